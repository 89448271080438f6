/*
 * Prints the "name -- state" line for the wrapped DSM by scanning sample's state map for a key
 * equal to its name, ignoring case. It returns true even when no key matches and nothing is
 * printed.
 */
import GWMGR.DSInfo;

import java.util.Iterator;
import java.util.Map;

class ListCommand extends DevMgrCommand {
    /**
     * Creates a new ListCommand object.
     */
    ListCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        Map dsmstates = sample.getDsmstates();
        
        for(Iterator i = dsmstates.keySet().iterator(); i.hasNext();) {
            String currentdsm = (String)i.next();
            
            // Scanning every key, rather than calling get, is what makes the match
            // case-insensitive. Keys that differ only in case would each be printed.
            if(!currentdsm.equalsIgnoreCase(thisdsm.dsmName)) {
                continue;
            }
            
            System.out.println(currentdsm + " -- " + dsmstates.get(currentdsm));
        }
        
        return true;
    }
}
