/*
 * Checks each sample command end to end. Before every test the data folder is reloaded into
 * StandInServer, then sample runs in a child JVM with the test's arguments. Each test reads the
 * child's exit status and printed output, or, for a state change, the DSM state held in this JVM,
 * so no test depends on another's order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GWMGR.DSInfo;
import GWMGR.DSState;

import org.junit.Before;
import org.junit.Test;

public class CommandTest {
    @Before
    public void serve() throws Exception {
        // load clears and rereads every map, which undoes state moves made by earlier tests, while
        // start only takes effect the first time.
        SampleRun.serve(SampleRun.DATA);
    }

    /**
     * Runs the command, checks that it succeeded, and returns what it printed.
     */
    static String ok(String... args) throws Exception {
        SampleRun run = new SampleRun(args);
        // The output is the failure message, so a nonzero exit shows what the child printed.
        assertEquals(run.output, 0, run.status);
        return run.output;
    }

    /**
     * Runs the command on the DSM and checks the state that the stand-in then holds for it.
     */
    static void moves(String command, String dsmname, DSState expected) throws Exception {
        ok(command, dsmname);
        // The child's call is served by this JVM's ORB threads, so the map already holds the new
        // state once the child has exited.
        assertEquals(expected, ((DSInfo)StandInServer.dsms.get(dsmname)).state);
    }

    @Test
    public void listall() throws Exception {
        String output = ok("listall");
        assertTrue(output.contains("OfflineDSM -- offline"));
        assertTrue(output.contains("ErrorDSM -- device error"));
        // trim drops the trailing newline so the split counts only printed lines.
        assertEquals(6, output.trim().split("\n").length);
    }

    @Test
    public void list() throws Exception {
        assertEquals("ReadyDSM -- ready", ok("list", "ReadyDSM").trim());
    }

    @Test
    public void listtypes() throws Exception {
        String output = ok("listtypes", "RunningDSM");
        assertTrue(output.contains("temperature") && output.contains("pressure"));
        assertFalse(output.contains("setpoint"));
    }

    @Test
    public void stop() throws Exception {
        moves("stop", "ErrorDSM", DSState.DS_null);
    }

    @Test
    public void activate() throws Exception {
        moves("activate", "OfflineDSM", DSState.DS_detached);
    }

    @Test
    public void attach() throws Exception {
        moves("attach", "DetachedDSM", DSState.DS_ready);
    }

    @Test
    public void run() throws Exception {
        moves("run", "ReadyDSM", DSState.DS_running);
    }

    @Test
    public void detach() throws Exception {
        moves("detach", "RunningDSM", DSState.DS_detached);
    }

    @Test
    public void sync() throws Exception {
        // The capitalised Pressure still matches, since Synchronize compares types lowercased.
        assertTrue(ok("sync", "RunningDSM", "Pressure").contains("completed successfully"));
    }

    @Test
    public void refusals() throws Exception {
        SampleRun run = new SampleRun("sync", "ReadyDSM", "pressure");
        // Exit status 4 marks a refused sync, unlike the status 3 that RunCommand uses for a
        // thrown exception.
        assertEquals(4, run.status);
        assertTrue(run.output.contains("dsm has to be running"));

        run = new SampleRun("sync", "RunningDSM", "setpoint");
        assertEquals(4, run.status);
        assertTrue(run.output.contains("setpoint is not a known type available for sync"));

        run = new SampleRun("list", "NoSuchDSM");
        assertTrue(run.status != 0);
        assertTrue(run.output.contains("Could not find DSinfo for 'NoSuchDSM'"));

        run = new SampleRun("sync", "RunningDSM");
        assertTrue(run.status != 0);
        assertTrue(run.output.startsWith("usage:"));
    }
}
