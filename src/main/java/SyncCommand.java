/*
 * Synchronizes one named type for one DSM. setSynctype must be called before execute, or execute
 * exits with status -3. execute then requires the DSM's recorded state to be "running" and checks
 * that the type is one of the published types in the DSM's configuration. Only then does it ask
 * DeviceMgr to synchronize that single type and report the outcome.
 */
import GWMGR.ConfigMgr;
import GWMGR.DSInfo;
import GWMGR.DeviceClass;
import GWMGR.DeviceMgr;

class SyncCommand extends DevMgrCommand {
    /**
     * Stays null until setSynctype is called; main sets it from the third command-line argument.
     */
    String synctype = null;

    public void setSynctype(String otherval) {
        synctype = otherval;
    }

    /**
     * Creates a new SyncCommand object.
     */
    SyncCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        ConfigMgr cfgmgr = sample.getConfserver();
        DeviceMgr server = sample.getServer();
        boolean synced = false;

        if (synctype == null) {
            System.out.println("error initializing this command");
            System.exit(-3);
        }

        // The state comes from sample's map as main filled it at startup; nothing in this command
        // polls the DSM again.
        if (!validatestate("running")) {
            System.out.println("dsm has to be running");

            return false;
        }

        try {
            String[] dsparams = cfgmgr.GetConfigurationExp(thisdsm.configurationID, DeviceClass.ds);
            String[] dstypes = sample.getTypes(dsparams);
            int i = 0;

            // This is a case-insensitive linear search, and i equal to the length afterwards means
            // no match. For example, with types {"a","b"} and synctype "c", i ends at 2.
            for (; i < dstypes.length; i++) {
                if (synctype.equalsIgnoreCase(dstypes[i])) {
                    break;
                }
            }

            if (i == dstypes.length) {
                System.out.println(synctype + " is not a known type available for sync");

                return false;
            }

            // Only the one validated type is passed, wrapped in a one-element array.
            String[] types = { synctype };
            synced = server.Synchronize(thisdsm, types, true, false);

            if (!synced) {
                System.out.println("Failed to synchronize " + synctype + " for DSM");
            } else {
                System.out.println("Sync for DSM: " + thisdsm.dsmName + " and type: " + synctype + " completed successfully");
            }
        } catch (Exception e) {
            System.out.println("Error in sync");
            e.printStackTrace();
            System.exit(3);
        }

        return synced;
    }
}
