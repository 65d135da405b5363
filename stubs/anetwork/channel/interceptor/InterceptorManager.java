// Stand-in for the network SDK's interceptor list (outside SDK, not served): interceptors run in the order added, then the sender.
package anetwork.channel.interceptor;

import anet.channel.request.Request;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public final class InterceptorManager {

    /**
     * The last step of a chain: sends the request as the interceptors left it.
     */
    public interface Sender {
        Future send(Request request, ResponseCallback2 callback);
    }

    private static final CopyOnWriteArrayList<NetworkInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private InterceptorManager() {
    }

    public static void addInterceptor(NetworkInterceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public static void removeInterceptor(NetworkInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /**
     * Runs request through every added interceptor, then hands it to sender.
     */
    public static Future execute(Request request, ResponseCallback2 callback, Sender sender) {
        return new Chain(0, request, callback, sender).proceed(request, callback);
    }

    private static final class Chain implements InterceptorChain {
        private final int index;
        private final Request request;
        private final ResponseCallback2 callback;
        private final Sender sender;

        Chain(int index, Request request, ResponseCallback2 callback, Sender sender) {
            this.index = index;
            this.request = request;
            this.callback = callback;
            this.sender = sender;
        }

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public ResponseCallback2 getCallback() {
            return callback;
        }

        @Override
        public Future proceed(Request request, ResponseCallback2 callback) {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, request, callback, sender));
            }
            return sender.send(request, callback);
        }
    }
}
