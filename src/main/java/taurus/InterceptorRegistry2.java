/*
 * Keeps one process-wide, ordered list of RequestResolver interceptors. Both add methods skip an
 * interceptor equal to one already listed, and the copy-on-write list lets readers index it while
 * others add.
 */
package taurus;

import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorRegistry2 {
    private static final CopyOnWriteArrayList<RequestResolver> interceptors =
            new CopyOnWriteArrayList<>();

    private InterceptorRegistry2() {
        //NO OP
    }

    public static void addInterceptorFirst(RequestResolver interceptor) {
        if (!interceptors.contains(interceptor)) {
            // Index 0, so each later addInterceptorFirst call lands ahead of the earlier ones.
            interceptors.add(0, interceptor);
        }
    }

    static void addInterceptor(RequestResolver interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public static int getInterceptorCount() {
        return interceptors.size();
    }

    public static RequestResolver getInterceptor(int index) {
        return interceptors.get(index);
    }
}
