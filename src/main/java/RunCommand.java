/*
 * Asks the DeviceMgr returned by sample.getServer() to run the DSM passed at construction, and
 * returns the server's answer; any exception prints a trace and ends the JVM with status 3.
 */
import GWMGR.DSInfo;
import GWMGR.DeviceMgr;

class RunCommand extends DevMgrCommand {
    /**
     * Creates a new RunCommand object.
     */
    RunCommand(DSInfo thisdsm) {
        super(thisdsm);
    }

    /*
     * @see DevMgrCommand#execute()
     */
    public boolean execute() {
        DeviceMgr server = sample.getServer();
        // Stays false only when the call throws, and exit comes before the return.
        boolean running = false;

        try {
            running = server.RunDS(thisdsm);
        } catch (Exception e) {
            System.out.println("Error in run");
            e.printStackTrace();
            System.exit(3);
        }

        return running;
    }
}
