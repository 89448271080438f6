/*
 * Asks the DeviceMgr that sample stored at startup to start and initialize the wrapped DSM, and
 * returns the server's boolean answer. Any exception from the remote call ends the whole process
 * with status 3.
 */
import GWMGR.DSInfo;
import GWMGR.DeviceMgr;

class ActivateCommand extends DevMgrCommand {
    /**
     * Creates a new ActivateCommand object.
     */
    ActivateCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        DeviceMgr server = sample.getServer();
        
        boolean activated = false;
        
        try {
            activated = server.StartInitDS(thisdsm);
        } catch(Exception e) {
            System.out.println("Error in activate");
            e.printStackTrace();
            System.exit(3);
        }
        
        return activated;
    }
}
