// Stand-in for the network SDK's interceptor chain (outside SDK, not served): the request in flight, its callback, and the next step.
package anetwork.channel.interceptor;

import anet.channel.request.Request;

import java.util.concurrent.Future;

public interface InterceptorChain {

    Request getRequest();

    ResponseCallback2 getCallback();

    /**
     * Hands the (possibly rebuilt) request and callback to the next interceptor, or to the sender
     * after the last one.
     */
    Future proceed(Request request, ResponseCallback2 callback);
}
