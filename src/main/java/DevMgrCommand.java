import GWMGR.DSInfo;

class DevMgrCommand {
    DSInfo thisdsm;

    /**
     * Creates a new DevMgrCommand object.
     */
    DevMgrCommand(DSInfo thisdsm) {
        this.thisdsm = thisdsm;
    }

    /**
     * The base version does nothing and always reports failure.
     */
    public boolean execute() {
        return false;
    }

    /**
     * Checks whether the last known state of this DSM matches the given state name.
     */
    public final boolean validatestate(String expectedstate) {
        // Reads the cached state name kept in sample, not the server; case is ignored.
        String thisdsmstate = (String)sample.getDsmstates().get(thisdsm.dsmName);
        
        if(!thisdsmstate.equalsIgnoreCase(expectedstate)) {
            return false;
        }
        
        return true;
    }
}
