package com.tencent.open.log;

import java.io.IOException;
import java.io.Writer;

/**
 * Text collected for the log file until it is written out.
 */
public class LogBuffer {

    private final StringBuilder text = new StringBuilder();

    public synchronized void append(String line) {
        if (line != null) {
            text.append(line);
        }
    }

    /** Characters held. */
    public synchronized int size() {
        return text.length();
    }

    /** Writes the held text to writer through scratch, in pieces the size of scratch. */
    public synchronized void writeTo(Writer writer, char[] scratch) throws IOException {
        if (writer == null || scratch == null || scratch.length == 0) {
            return;
        }
        int length = text.length();
        for (int start = 0; start < length; start += scratch.length) {
            int end = Math.min(length, start + scratch.length);
            text.getChars(start, end, scratch, 0);
            writer.write(scratch, 0, end - start);
        }
        writer.flush();
    }

    public synchronized void clear() {
        text.setLength(0);
    }
}
