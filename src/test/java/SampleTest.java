/*
 * Runs sample with no arguments against served data and checks the restart it performs and its
 * refusal when there isn't exactly one active SE. Also checks how sample.getTypes parses a
 * configuration's publish section.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GWMGR.DSInfo;
import GWMGR.DSState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class SampleTest {
    @Test
    public void restartsEveryDsmButAdapter() throws Exception {
        SampleRun.serve(SampleRun.DATA);
        SampleRun run = new SampleRun();

        assertEquals(run.output, 0, run.status);
        assertTrue(run.output.contains("ErrorDSM -- device error"));
        assertTrue(run.output.contains("OfflineDSM already offline"));
        assertTrue(run.output.contains("ErrorDSM shutdown sucessfully"));
        assertFalse(run.output.contains("Shutdown AdapterDSM"));
        for (Iterator i = StandInServer.dsms.values().iterator(); i.hasNext();) {
            DSInfo dsm = (DSInfo)i.next();
            // Every DSM but AdapterDSM is reported as running, and all of them, AdapterDSM
            // included, end in DS_running.
            assertEquals(!dsm.dsmName.equals("AdapterDSM"), run.output.contains(dsm.dsmName + " IS RUNNING..."));
            assertEquals(dsm.dsmName, DSState.DS_running, dsm.state);
        }
    }

    @Test
    public void needsOneActiveSe() throws Exception {
        Path data = Files.createTempDirectory("gwmgr");
        // Two active SEs make the count wrong; the empty dsms.txt gives load no DSMs and so no
        // .cfg files to read.
        Files.writeString(data.resolve("ses.txt"), "SE1\nSE2\n");
        Files.writeString(data.resolve("dsms.txt"), "");
        SampleRun.serve(data);
        SampleRun run = new SampleRun();

        assertEquals(3, run.status);
        assertTrue(run.output.contains("Needs to be one and only one active SE"));
    }

    @Test
    public void getTypesReadsThePublishSection() {
        String[] types = sample.getTypes(new String[] { "[general]", "x=before", "[_publish_]", "a=t1",
                                                        "noequals", "=nokey", "b=t2", "c=t1",
                                                        "[_subscribe_]", "d=after" });
        // The types are sorted because their order isn't checked.
        Arrays.sort(types);

        // Only lines inside [_publish_] count; lines without an '=' or with an empty key are
        // skipped, and t1 appears once.
        assertArrayEquals(new String[] { "t1", "t2" }, types);
        // Without a [_publish_] header nothing is collected.
        assertEquals(0, sample.getTypes(new String[] { "a=t1" }).length);
    }
}
