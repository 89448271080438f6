/*
 * Fetches the DS configuration lines for the wrapped DSM's configuration ID from ConfigMgr and
 * reduces them with sample.getTypes to the distinct published type names. It prints one name per
 * line and returns true, unless an exception ends the process with status 3.
 */
import GWMGR.ConfigMgr;
import GWMGR.DSInfo;
import GWMGR.DeviceClass;

class ListtypesCommand extends DevMgrCommand {
    /**
     * Creates a new ListtypesCommand object.
     */
    ListtypesCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        ConfigMgr cfgmgr = sample.getConfserver();
        
        try {
            String[] dsparams = cfgmgr.GetConfigurationExp(thisdsm.configurationID, DeviceClass.ds);
            String[] dstypes = sample.getTypes(dsparams);
            
            // The names come out in the order of getTypes' HashMap, not the order in the
            // configuration.
            for(int i = 0; i < dstypes.length; i++) {
                System.out.println(dstypes[i]);
            }
        } catch(Exception e) {
            System.out.println("Error in listtypes");
            e.printStackTrace();
            System.exit(3);
        }
        
        return true;
    }
}
