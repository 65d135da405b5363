/*
 * Closes a possibly null resource while holding a lock on the IoUtils class, and rethrows any
 * failure unchecked so callers need no throws clause.
 */
package app.sdk.core.util;

import java.io.Closeable;

public class IoUtils {

    public static final void close(Closeable closeable) {
        try {
            if (closeable != null) {
                synchronized (IoUtils.class) {
                    closeable.close();
                }
            }
        } catch (Throwable e) {

            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static<T extends Throwable>RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }

}
