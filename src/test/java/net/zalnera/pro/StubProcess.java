/*
 * Starts the test server as a child java process on the test classpath and talks to it over its
 * standard streams. The first line the server prints must be its https base URL. After that, a
 * daemon thread keeps reading its output and queues each line starting with "= " as a hook answer.
 * hook writes one command line to the server's input and takes the next queued answer. The child's
 * stderr goes to this JVM's stderr, and close destroys the process.
 */
package net.zalnera.pro;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server (stubs/server, net.zalnera.stub.StubServer) in its own JVM: inside
 * Robolectric's sandbox the JDK's TLS server cannot start, because the sandbox puts Conscrypt first
 * among the security providers. Arguments after the port are the server's test hooks
 * (--refuse PATH, --grant USER:DAYS); {@link #hook} calls the others while it runs.
 */
public final class StubProcess implements AutoCloseable {
    private final Process process;
    private final String baseUrl;
    /**
     * Filled only by the drain thread, with the text after "= ", and emptied only by hook.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private StubProcess(Process process, String baseUrl) {
        this.process = process;
        this.baseUrl = baseUrl;
    }

    public static StubProcess start(String... hooks) throws IOException {
        // The port argument is 0; the actual address comes back as the first line of output.
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dzalnera.stub.dir=" + System.getProperty("zalnera.stub.dir", "stubs/server"),
                "-Dzalnera.stub.exitWithInput=true",
                "net.zalnera.stub.StubServer", "0"));
        command.addAll(Arrays.asList(hooks));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the child prints its first line. null means the process ended before
        // printing anything.
        String line = out.readLine();
        if (line == null || !line.startsWith("https://")) {
            process.destroy();
            throw new IOException("the stand-in server did not start: " + line);
        }
        StubProcess stub = new StubProcess(process, line.trim());
        // Reads from the same reader, so it picks up right after the URL line. Draining the output
        // also keeps the child from blocking once its output pipe fills.
        Thread drain = new Thread(() -> {
            try {
                for (String next; (next = out.readLine()) != null; ) {
                    if (next.startsWith("= ")) {
                        stub.answers.add(next.substring(2));
                    }
                }
            } catch (IOException ignored) {
                // the process has ended
            }
        });
        // A daemon thread, so a reader left running never keeps the test JVM alive.
        drain.setDaemon(true);
        drain.start();
        return stub;
    }

    /**
     * Calls one of the server's test hooks at run time ("grant tester 30", "revoke tester",
     * "expire-tokens", "log"...; StubServer.hook) and returns its answer, one line of JSON.
     */
    public synchronized String hook(String... words) throws IOException, InterruptedException {
        // synchronized keeps concurrent calls from interleaving their commands or taking each
        // other's answers. For example, hook("slow", FILM, "1000") sends the single line "slow
        // videos/movie/101/720.mp4 1000".
        process.getOutputStream().write((String.join(" ", words) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().flush();
        String answer = answers.poll(10, TimeUnit.SECONDS);
        // Both a line starting with "!" and no answer within 10 s count as failure.
        if (answer == null || answer.startsWith("!")) {
            throw new IOException("stand-in hook " + String.join(" ", words) + ": " + answer);
        }
        return answer;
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
