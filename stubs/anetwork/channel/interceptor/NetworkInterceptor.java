// Stand-in for the network SDK's request interceptor (outside SDK, not served): sees each request and passes it on through the chain.
package anetwork.channel.interceptor;

import java.util.concurrent.Future;

public interface NetworkInterceptor {

    Future intercept(InterceptorChain chain);
}
