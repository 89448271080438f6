/*
 * Asks sample's DeviceMgr to stop the wrapped DSM and returns its answer. main uses it for the
 * "stop" argument and as the first step of the restart loop. Exceptions exit with status 3.
 */
import GWMGR.DSInfo;
import GWMGR.DeviceMgr;

class StopCommand extends DevMgrCommand {
    /**
     * Creates a new StopCommand object.
     */
    StopCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        DeviceMgr server = sample.getServer();
        boolean stopped = false;

        try {
            stopped = server.StopDS(thisdsm);
        } catch (Exception e) {
            System.out.println("Error in stop");
            e.printStackTrace();
            System.exit(3);
        }

        return stopped;
    }
}
