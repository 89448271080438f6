/*
 * Attaches the wrapped DSM to the single active SE that sample.main stored, and returns the
 * DeviceMgr's answer. main must have filled both the server and the engine before execute runs,
 * and any exception exits the process with status 3.
 */
import GWMGR.DSInfo;
import GWMGR.DeviceMgr;
import GWMGR.SEInfo;

class AttachCommand extends DevMgrCommand {
    /**
     * Creates a new AttachCommand object.
     */
    AttachCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        DeviceMgr server = sample.getServer();
        SEInfo engine = sample.getEngine();
        boolean attached = false;
        
        try {
            attached = server.AttachDS(thisdsm, engine);
        } catch(Exception e) {
            System.out.println("Error in attach");
            e.printStackTrace();
            System.exit(3);
        }
        
        return attached;
    }
}
