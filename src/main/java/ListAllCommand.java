/*
 * Prints every DSM name with the state text sample recorded, one "name -- state" line each, and
 * always returns true. It works on no single DSM, so it passes null to the base class.
 */
import java.util.Iterator;
import java.util.Map;

class ListAllCommand extends DevMgrCommand {
    /**
     * Creates a new ListAllCommand object.
     */
    ListAllCommand() {
        super(null);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        Map dsmstates = sample.getDsmstates();
        
        // The order follows the HashMap's iteration, so the output is not sorted.
        for(Iterator i = dsmstates.keySet().iterator(); i.hasNext();) {
            String currentdsm = (String)i.next();
            System.out.println(currentdsm + " -- " + dsmstates.get(currentdsm));
        }
        
        return true;
    }
}
