/*
 * Wraps an OutputStream so that bytes and whole input streams can be written without checked
 * IOExceptions, which are rethrown unchanged as unchecked.
 */
package com.obvivex.emmsdk.core.upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OutputWriter {

    private OutputStream output;

    public OutputWriter(final OutputStream output) {
        this.output = output;
    }

    public final void writeStream(final InputStream input) {

        final byte[] buffer   = new byte[4096];
        int          position = 0;
        try {
            // Copies in 4096-byte chunks and flushes after each one; the loop ends when read
            // returns -1 at the end of input, and the input is not closed here.
            while ((position = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, position);
                output.flush();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void writeBytes(final byte[] bytes) {
        try {
            output.write(bytes);
        } catch (IOException e) {
            throw sneakyThrow(e);
        };
    }

    public void flush() {
        try {
            output.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        };
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
