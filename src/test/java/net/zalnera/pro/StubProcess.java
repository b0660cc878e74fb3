package net.zalnera.pro;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the stand-in server (stubs/server, net.zalnera.stub.StubServer) in its own JVM: inside
 * Robolectric's sandbox the JDK's TLS server cannot start, because the sandbox puts Conscrypt first
 * among the security providers. Arguments after the port are the server's test hooks
 * (--refuse PATH, --grant USER:DAYS).
 */
public final class StubProcess implements AutoCloseable {
    private final Process process;
    private final String baseUrl;

    private StubProcess(Process process, String baseUrl) {
        this.process = process;
        this.baseUrl = baseUrl;
    }

    public static StubProcess start(String... hooks) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dzalnera.stub.dir=" + System.getProperty("zalnera.stub.dir", "stubs/server"),
                "net.zalnera.stub.StubServer", "0"));
        command.addAll(Arrays.asList(hooks));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("https://")) {
            process.destroy();
            throw new IOException("the stand-in server did not start: " + line);
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the rest of the server's output is not needed
                }
            } catch (IOException ignored) {
                // the process has ended
            }
        });
        drain.setDaemon(true);
        drain.start();
        return new StubProcess(process, line.trim());
    }

    /** "https://localhost:PORT/". */
    public String baseUrl() {
        return baseUrl;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
