import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Serves a data folder from the stand-in server in this JVM, and runs sample as users run it,
 * in a JVM of its own.
 */
class SampleRun {
    static final Path DATA = Path.of("src/test/data");

    int status;
    String output;

    static void serve(Path data) throws Exception {
        StandInServer.load(data);
        StandInServer.start();
    }

    SampleRun(String... args) throws Exception {
        String[] command = new String[4 + args.length];
        command[0] = "java";
        command[1] = "-cp";
        command[2] = "target/classes" + File.pathSeparator + "target/lib/*";
        command[3] = "sample";
        System.arraycopy(args, 0, command, 4, args.length);

        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        status = p.waitFor();
    }
}
