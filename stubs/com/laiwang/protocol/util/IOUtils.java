/*
 * Stand-in for the RPC protocol library's IO helper: closes streams without throwing.
 */
package com.laiwang.protocol.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** A null closeable is ignored; an error while closing is swallowed. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
