// Stand-in for the outside GWMGR servers, which can't be had here: a CosNaming name service at
// this host's address, port 10013, holding a ConfigMgr and a DeviceMgr that keep DSMs, their
// configurations and states and the active SEs in memory, loaded from a data folder:
//   ses.txt     one active SE name a line
//   dsms.txt    one DSM a line: name configurationID state (offline, or a DSState member
//               without its DS_ prefix, such as running or device_error)
//   <configurationID>.cfg   the configuration lines that GetConfigurationExp returns
// Start: java -cp "target/classes:target/test-classes:target/lib/*" StandInServer [data folder]
import GWMGR.ConfigMgrPOA;
import GWMGR.DSInfo;
import GWMGR.DSState;
import GWMGR.DeviceClass;
import GWMGR.DeviceMgrPOA;
import GWMGR.SEInfo;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.sun.corba.ee.impl.naming.cosnaming.TransientNameService;

public class StandInServer {
    static ORB orb = null;

    /**
     * Maps dsmName to its DSInfo, whose state is the current one; DS_null stands for offline.
     */
    static Map dsms = new LinkedHashMap();

    /**
     * Maps configurationID to the configuration lines.
     */
    static Map configs = new LinkedHashMap();

    static List ses = new ArrayList();

    /**
     * Replaces everything held with the contents of the data folder.
     */
    static synchronized void load(Path dir) throws Exception {
        dsms.clear();
        configs.clear();
        ses.clear();

        for (Iterator i = Files.readAllLines(dir.resolve("ses.txt")).iterator(); i.hasNext();) {
            String se = ((String)i.next()).trim();

            if (se.length() > 0) {
                ses.add(new SEInfo(se));
            }
        }

        for (Iterator i = Files.readAllLines(dir.resolve("dsms.txt")).iterator(); i.hasNext();) {
            String[] fields = ((String)i.next()).trim().split("\\s+");

            if (fields.length < 3) {
                continue;
            }

            DSState state = DSState.DS_null;

            if (!fields[2].equals("offline")) {
                state = (DSState)DSState.class.getField("DS_" + fields[2]).get(null);
            }

            dsms.put(fields[0], new DSInfo(fields[0], fields[1], state));
            configs.put(fields[1], Files.readAllLines(dir.resolve(fields[1] + ".cfg")).toArray(new String[0]));
        }
    }

    /**
     * Starts the ORB, its name service and the two servers, once; they serve in the ORB's threads.
     */
    static synchronized void start() throws Exception {
        if (orb != null) {
            return;
        }

        Properties props = new Properties();
        props.put("com.sun.corba.ee.ORBServerHost", InetAddress.getLocalHost().getHostAddress());
        props.put("com.sun.corba.ee.ORBServerPort", "10013");
        orb = ORB.init(new String[0], props);
        new TransientNameService((com.sun.corba.ee.spi.orb.ORB)orb);

        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();

        NamingContextExt names = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
        names.rebind(names.to_name("ConfigMgr"), poa.servant_to_reference(new Config()));
        names.rebind(names.to_name("DeviceMgr"), poa.servant_to_reference(new Devices()));
    }

    public static void main(String[] argv) throws Exception {
        load(Path.of(argv.length > 0 ? argv[0] : "stubs/data"));
        start();
        System.out.println("GWMGR stand-in serving on port 10013");
        orb.run();
    }

    /**
     * Moves the named DSM to the next state when it is in one of the given states.
     */
    static synchronized boolean move(DSInfo dsm, DSState next, DSState[] from) {
        DSInfo held = (DSInfo)dsms.get(dsm.dsmName);

        if (held == null || !Arrays.asList(from).contains(held.state)) {
            return false;
        }

        held.state = next;

        return true;
    }

    static class Config extends ConfigMgrPOA {
        public DSInfo[] ListDefinedDS() {
            synchronized (StandInServer.class) {
                return (DSInfo[])dsms.values().toArray(new DSInfo[0]);
            }
        }

        public String[] GetConfigurationExp(String configurationID, DeviceClass devclass) {
            synchronized (StandInServer.class) {
                String[] lines = (String[])configs.get(configurationID);

                return lines == null ? new String[0] : lines;
            }
        }
    }

    static class Devices extends DeviceMgrPOA {
        public SEInfo[] ListActiveSE() {
            synchronized (StandInServer.class) {
                return (SEInfo[])ses.toArray(new SEInfo[0]);
            }
        }

        /**
         * Gives the DSMs that are not offline.
         */
        public DSInfo[] PollDevices() {
            synchronized (StandInServer.class) {
                List polled = new ArrayList();

                for (Iterator i = dsms.values().iterator(); i.hasNext();) {
                    DSInfo dsm = (DSInfo)i.next();

                    if (dsm.state != DSState.DS_null) {
                        polled.add(dsm);
                    }
                }

                return (DSInfo[])polled.toArray(new DSInfo[0]);
            }
        }

        public boolean StopDS(DSInfo dsm) {
            synchronized (StandInServer.class) {
                DSInfo held = (DSInfo)dsms.get(dsm.dsmName);

                return held != null && held.state != DSState.DS_null
                       && move(dsm, DSState.DS_null, new DSState[] { held.state });
            }
        }

        public boolean StartInitDS(DSInfo dsm) {
            return move(dsm, DSState.DS_detached, new DSState[] { DSState.DS_null });
        }

        public boolean AttachDS(DSInfo dsm, SEInfo engine) {
            synchronized (StandInServer.class) {
                for (Iterator i = ses.iterator(); i.hasNext();) {
                    if (((SEInfo)i.next()).seName.equals(engine.seName)) {
                        return move(dsm, DSState.DS_ready, new DSState[] { DSState.DS_detached });
                    }
                }

                return false;
            }
        }

        public boolean RunDS(DSInfo dsm) {
            return move(dsm, DSState.DS_running, new DSState[] { DSState.DS_ready, DSState.DS_paused });
        }

        public boolean DetachDS(DSInfo dsm, boolean force) {
            return move(dsm, DSState.DS_detached,
                        new DSState[] { DSState.DS_ready, DSState.DS_running, DSState.DS_paused });
        }

        /**
         * True for a running DSM when every type asked for is published in its configuration.
         */
        public boolean Synchronize(DSInfo dsm, String[] types, boolean full, boolean wait) {
            synchronized (StandInServer.class) {
                DSInfo held = (DSInfo)dsms.get(dsm.dsmName);

                if (held == null || held.state != DSState.DS_running) {
                    return false;
                }

                String[] publishtypes = sample.getTypes((String[])configs.get(held.configurationID));
                List published = new ArrayList();

                for (int i = 0; i < publishtypes.length; i++) {
                    published.add(publishtypes[i].toLowerCase());
                }

                // Types are matched ignoring case, as the client matches them.
                for (int i = 0; i < types.length; i++) {
                    if (!published.contains(types[i].toLowerCase())) {
                        return false;
                    }
                }

                return true;
            }
        }
    }
}
