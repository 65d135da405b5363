package taurus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a shell command and collects its output, giving up after a time limit.
 */
public class ProcessExecutor {

    private ProcessExecutor() {
    }

    /** What a finished command gave: its exit code and its standard output. */
    public static class ProcessResult {
        public final int exitCode;
        public final String output;

        public ProcessResult(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /**
     * Runs the command (split at spaces) and waits at most timeoutMillis for it to end; a command
     * still running then is killed and TimeoutException is thrown.
     */
    public static ProcessResult exec(long timeoutMillis, String command) throws IOException, InterruptedException, TimeoutException {
        final Process process = Runtime.getRuntime().exec(command.trim().split("\\s+"));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = process.getInputStream();
                byte[] buffer = new byte[1024];
                int n;
                try {
                    while ((n = in.read(buffer)) != -1) {
                        synchronized (out) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                    // The process ended or was killed; what was read so far is kept.
                }
            }
        }, "ProcessExecutor");
        reader.start();
        try {
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("command timed out after " + timeoutMillis + " ms: " + command);
            }
            reader.join(timeoutMillis);
            synchronized (out) {
                return new ProcessResult(process.exitValue(), out.toString("UTF-8"));
            }
        } finally {
            process.destroy();
        }
    }
}
