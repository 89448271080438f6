/*
 * Command-line client that finds ConfigMgr and DeviceMgr through a CORBA naming service on the
 * local host. It takes a snapshot of every configured DSM and its polled state into static maps.
 * Those static fields are the state shared with every DevMgrCommand through the getters, so main
 * must fill them before any command executes. With arguments it runs one command and exits with 0
 * or 4 from its result. Without arguments it lists all DSMs and then, for each one, runs stop,
 * activate, attach and run in that order.
 */
import GWMGR.ConfigMgr;
import GWMGR.ConfigMgrHelper;
import GWMGR.DSInfo;
import GWMGR.DeviceMgr;
import GWMGR.DeviceMgrHelper;
import GWMGR.SEInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

public class sample {
    /**
     * Set in main from the naming-service lookup and null before that, so commands that use it can
     * only run after main's setup.
     */
    public static ConfigMgr confserver = null;

    public static final ConfigMgr getConfserver() {
        return confserver;
    }

    /**
     * Set in main from the naming-service lookup; it is used by every command that stops,
     * activates, attaches, detaches or synchronizes a DSM.
     */
    public static DeviceMgr server = null;

    public static final DeviceMgr getServer() {
        return server;
    }

    /**
     * The one active SE found at startup; main exits with status 3 unless exactly one exists.
     */
    public static SEInfo engine = null;

    public static final SEInfo getEngine() {
        return engine;
    }

    /**
     * Maps each DSM name to its state text. Every configured DSM starts as "offline" and polled
     * ones are overwritten with convert's name. validatestate and the list commands read this map.
     */
    public static Map dsmstates = new HashMap();

    public static final Map getDsmstates() {
        return dsmstates;
    }

    /**
     * Maps each DSM name to the DSInfo from ConfigMgr's list of defined DSMs.
     */
    public static Map dsmconfigs = new HashMap();

    public static final Map getDsmconfigs() {
        return dsmconfigs;
    }

    /**
     * Maps each DSM name to the DSInfo returned by PollDevices, filled only for DSMs that
     * ConfigMgr also lists.
     */
    public static Map dsmactives = new HashMap();

    public static final Map getDsmactives() {
        return dsmactives;
    }

    /**
     * Maps a numeric DSM state to its display name.
     */
    public static String convert(int state) {
        // Values 0 to 9 map to fixed names, and any other value, including a negative one, gives
        // "unknown state". Case 0 returns the text "null", not a null reference. "offline" is
        // never produced here; main sets it only for DSMs that are not polled.
        switch (state) {
            case 0:
                return "null";

            case 1:
                return "detached";

            case 2:
                return "ready";

            case 3:
                return "sync";

            case 4:
                return "running";

            case 5:
                return "paused";

            case 6:
                return "device error";

            case 7:
                return "router error";

            case 8:
                return "invalid";

            case 9:
                return "busy";

            default:
                return "unknown state";
        }
    }

    /**
     * Collects the distinct values of the key=value lines that follow the
     * "_publish_" line, up to the next section header.
     */
    public static String[] getTypes(String[] dsparams) {
        // Used as a set keyed by the value, so duplicates collapse. For example, the lines
        // "_publish_", "a=x", "b=x", "c=y", "[next]" give {x, y}.
        Map retme = new HashMap();
        boolean nextislines = false;

        for (int i = 0; i < dsparams.length; i++) {
            // Any line containing "_publish_" starts collection, and that line itself is not
            // collected. Lines before it are ignored even if they hold "=".
            if (dsparams[i].indexOf("_publish_") >= 0) {
                nextislines = true;
            } else if (nextislines && (dsparams[i].indexOf("[") >= 0)) {
                break;
            } else if (nextislines) {
                int currentpos = dsparams[i].indexOf("=");

                // A line needs an "=" after its first character. The value is everything after the
                // first "=", so "k=v=w" yields "v=w", while "=v" or a line without "=" is skipped.
                if (currentpos > 0) {
                    String currline = dsparams[i].substring(currentpos + 1);
                    retme.put(currline, currline);
                }
            }
        }

        // The array order follows the HashMap, not the configuration. Input with no "_publish_"
        // line, or an empty array, gives an empty result.
        String[] retval = new String[retme.size()];
        int counter = 0;

        for (Iterator i = retme.keySet().iterator(); i.hasNext(); counter++) {
            retval[counter] = (String)i.next();
        }

        return retval;
    }

    /**
     * Finds the DSInfo of a DSM: the polled one, else the configured one, else null.
     */
    public static DSInfo getDsinfo(String dsmname) {
        // The polled DSInfo is preferred over the configured one. The result is null when the name
        // is in neither map, as with an unknown or differently cased name.
        if (sample.getDsmactives().containsKey(dsmname)) {
            return (DSInfo)sample.getDsmactives().get(dsmname);
        }

        return (DSInfo)sample.getDsmconfigs().get(dsmname);
    }

    public static void main(String[] argv) {
        InetAddress current_interface = null;

        try {
            // The local address is needed to locate the naming service; if it cannot be found, the
            // process exits with status 2.
            current_interface = InetAddress.getLocalHost();
        } catch (Exception e) {
            System.out.println("Cannot get local ip address; no network?");
            System.exit(2);
        }

        // Points the ORB's NameService initial reference at port 10013 on this host through a
        // corbaloc URL, so the name service must be reachable there.
        ORB orb = org.omg.CORBA_2_3.ORB.init(new String[] { "-ORBInitRef",
                                                            "NameService=" +
                                                           "corbaloc:iiop:" +
                                                           current_interface.getHostAddress() +
                                                           ":10013/NameService" },
                                             null);

        org.omg.CORBA.Object obj = null;

        try {
            obj = orb.resolve_initial_references("NameService");
        } catch (Exception e) {
            System.out.println("Error in client while resolving Name Service.");
            System.out.println("Check if name service is active");
            System.exit(1);
        }

        NamingContext inc = NamingContextHelper.narrow(obj);

        NameComponent[] configmgrname = new NameComponent[1];
        configmgrname[0] = new NameComponent("ConfigMgr", "");

        DSInfo[] dslist = null;

        // Every configured DSM is seeded as "offline" before polling, so DSMs that the poll does
        // not return keep that state.
        try {
            obj = inc.resolve(configmgrname);

            if (obj == null) {
                System.out.println("resolve null ConfigMgr");
                System.exit(2);
            }

            confserver = ConfigMgrHelper.narrow(obj);

            dslist = confserver.ListDefinedDS();

            for (int i = 0; i < dslist.length; i++) {
                dsmstates.put(dslist[i].dsmName, "offline");
                dsmconfigs.put(dslist[i].dsmName, dslist[i]);
            }
        } catch (Exception e) {
            System.out.println("problem reading list of configured dsms");
            e.printStackTrace();
            System.exit(2);
        }

        NameComponent[] devicemgrname = new NameComponent[1];
        devicemgrname[0] = new NameComponent("DeviceMgr", "");

        try {
            obj = inc.resolve(devicemgrname);

            if (obj == null) {
                System.out.println("resolve null DeviceMgr");
                System.exit(2);
            }

            server = DeviceMgrHelper.narrow(obj);
        } catch (Exception e) {
            System.out.println("failed to resolve DeviceMgr");
            e.printStackTrace();
            System.exit(3);
        }

        // Exactly one active SE is required because AttachCommand attaches every DSM to it.
        SEInfo[] engines = server.ListActiveSE();

        if (engines.length != 1) {
            System.out.println("Needs to be one and only one active SE");
            System.exit(3);
        } else {
            engine = engines[0];
        }

        try {
            // Poll results overwrite the seeded state. A polled DSM that ConfigMgr does not list
            // is only reported and is added to neither map.
            dslist = server.PollDevices();

            for (int j = 0; j < dslist.length; j++) {
                if (!dsmstates.containsKey(dslist[j].dsmName)) {
                    System.out.println("dsm '" + dslist[j].dsmName + "' is unknown to ConfigMgr?");
                } else {
                    dsmstates.put(dslist[j].dsmName, sample.convert(dslist[j].state.value()));
                    dsmactives.put(dslist[j].dsmName, dslist[j]);
                }
            }
        } catch (Exception e) {
            System.out.println("failed to collect dsm states");
            e.printStackTrace();
            System.exit(3);
        }

        // A command given as arguments runs alone on the DSM named; its result is the exit status.
        if (argv.length > 0) {
            DevMgrCommand devcmd = null;
            DSInfo thisdsm = null;

            // argv[1] is looked up as the DSM name before the command is chosen; an unknown name
            // exits with status 5 even for "listall".
            if (argv.length > 1) {
                thisdsm = sample.getDsinfo(argv[1]);

                if (thisdsm == null) {
                    System.out.println("Could not find DSinfo for '" + argv[1] + "'");
                    System.exit(5);
                }
            }

            // Only "listall" works without a DSM, and "sync" also needs argv[2]. An unknown word,
            // a missing DSM, or sync without a type leaves devcmd null, which leads to the usage
            // text and exit status 5.
            if (argv[0].equals("listall")) {
                devcmd = new ListAllCommand();
            } else if (thisdsm == null) {
                // Every other command needs a DSM.
            } else if (argv[0].equals("list")) {
                devcmd = new ListCommand(thisdsm);
            } else if (argv[0].equals("listtypes")) {
                devcmd = new ListtypesCommand(thisdsm);
            } else if (argv[0].equals("stop")) {
                devcmd = new StopCommand(thisdsm);
            } else if (argv[0].equals("activate")) {
                devcmd = new ActivateCommand(thisdsm);
            } else if (argv[0].equals("attach")) {
                devcmd = new AttachCommand(thisdsm);
            } else if (argv[0].equals("detach")) {
                devcmd = new DetachCommand(thisdsm);
            } else if (argv[0].equals("run")) {
                devcmd = new RunCommand(thisdsm);
            } else if (argv[0].equals("sync") && (argv.length > 2)) {
                SyncCommand synccmd = new SyncCommand(thisdsm);
                synccmd.setSynctype(argv[2]);
                devcmd = synccmd;
            }

            if (devcmd == null) {
                System.out.println("usage: sample [listall | list|listtypes|stop|activate|attach|detach|run DSM | sync DSM TYPE]");
                System.exit(5);
            }

            // true becomes 0 and false becomes 4. Commands that hit an exception have already
            // exited with their own status.
            System.exit(devcmd.execute() ? 0 : 4);
        }

        // Reached only when no arguments were given.
        System.out.println("Preparing to list all DSMs...");

        ListAllCommand lc = new ListAllCommand();
        lc.execute();

        // Restart every known DSM: stop, activate, attach, then run.
        for (Iterator i = sample.getDsmstates().keySet().iterator(); i.hasNext();) {
            boolean activatesuccess = false;
            boolean attachsuccess = false;
            boolean runsuccess = false;

            String currentdsm = (String)i.next();

            // A DSM named "AdapterDSM", in any letter case, is skipped entirely.
            if (currentdsm.equalsIgnoreCase("AdapterDSM")) {
                continue;
            }

            DSInfo thisdevice = sample.getDsinfo(currentdsm);

            if (thisdevice == null) {
                System.out.println("Could not find DSinfo for '" +
                                   currentdsm +
                                   "'");

                continue;
            }

            System.out.println("\r\n");
            System.out.println("\r\n");

            System.out.println("Attempting to Shutdown " +
                               thisdevice.dsmName +
                               "...");

            DevMgrCommand devcmd = new StopCommand(thisdevice);

            // Stop runs only when the startup state is not "offline". Its result does not gate
            // what follows, so activation is tried either way.
            if (!(devcmd.validatestate("offline"))) {
                if (devcmd.execute()) {
                    System.out.println(thisdevice.dsmName +
                                       " shutdown sucessfully");
                }
            } else {
                System.out.println(thisdevice.dsmName + " already offline");
            }

            System.out.println("Attempting to Activate " +
                               thisdevice.dsmName +
                               "...");

            devcmd = new ActivateCommand(thisdevice);
            // Each later step runs only if every earlier one succeeded; the flags start false, so
            // a step that is skipped counts as failed.
            activatesuccess = devcmd.execute();

            if (activatesuccess) {
                System.out.println("Attempting to Attach " +
                                   thisdevice.dsmName +
                                   "...");

                devcmd = new AttachCommand(thisdevice);
                attachsuccess = devcmd.execute();
            }

            if (attachsuccess && activatesuccess) {
                System.out.println("Attempting to Run " +
                                   thisdevice.dsmName +
                                   "...");

                devcmd = new RunCommand(thisdevice);
                runsuccess = devcmd.execute();
            }

            // Failure messages cascade: if activation fails, the attach and run messages also
            // print because those steps were never tried, giving three lines for that DSM.
            if (!activatesuccess) {
                System.out.println(thisdevice.dsmName +
                                   " could not be put into activated state");
            }

            if (!attachsuccess) {
                System.out.println(thisdevice.dsmName +
                                   " could not be put into attached state");
            }

            if (!runsuccess) {
                System.out.println(thisdevice.dsmName +
                                   " could not be put into run state");

                continue;
            }

            if (runsuccess) {
                System.out.println(thisdevice.dsmName + " IS RUNNING...");
            }
        }
    }
}
