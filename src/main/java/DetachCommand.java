/*
 * Detaches the wrapped DSM through sample's DeviceMgr and returns the server's answer. A false
 * answer is simply returned, while an exception ends the process with status 3.
 */
import GWMGR.DSInfo;
import GWMGR.DeviceMgr;

class DetachCommand extends DevMgrCommand {
    /**
     * Creates a new DetachCommand object.
     */
    DetachCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        DeviceMgr server = sample.getServer();
        boolean detached = false;
        
        try {
            detached = server.DetachDS(thisdsm, false);
        } catch(Exception e) {
            System.out.println("Error in detach");
            e.printStackTrace();
            System.exit(3);
        }
        
        return detached;
    }
}
