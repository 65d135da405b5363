/*
 * Checks the arguments, picks a batching or paging delegate for each call through ServiceFactory2
 * from the request's result type string, and forwards the call to it. A new delegate is made on
 * every call, so the returned Cancelable belongs to that call alone and concurrent calls share no
 * subscription.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;

public class MultiNetworkService implements NetworkService {

  private ServiceConfig config;

  /**
   * Wraps the service and page size in a ServiceConfig. failOnError keeps the Builder's default of
   * false, and a pageSize of 0 later reads as 100.
   */
  public MultiNetworkService(NetworkService service, int pageSize) {
    ServiceConfig.Builder builder = new ServiceConfig.Builder();
    builder.setService(service).setPageSize(pageSize);
    config = builder.build();
  }

  public MultiNetworkService(ServiceConfig config) {
    this.config = config;
  }

  @Override
  public <T> Cancelable executeAsyncWithCallback(final NetworkRequest request,
      final Type resultType, final SimpleNetworkCallback<T> listener) {
    // Any null argument throws before a delegate is chosen.
    if (request == null || resultType == null || listener == null) {
      throw new RuntimeException("params can't be null");
    }
    // The delegate is picked on every call and kept local to that call.
    NetworkService service = ServiceFactory2.create(request.getResultType(), config);
    // Only the result types List and PageList yield a delegate; any other value, including null,
    // throws here.
    if (service == null) {
      throw new RuntimeException("result type must be List or pageList");
    }
    // The delegate returns itself, so cancelling the result disposes that delegate's subscription.
    return service.executeAsyncWithCallback(request, resultType, listener);
  }

  @Override
  public <T> SignResponse<T> execute3(NetworkRequest networkRequest, Type resultType) {
    if (networkRequest == null || resultType == null) {
      throw new RuntimeException("params can't be null");
    }
    NetworkService service = ServiceFactory2.create(networkRequest.getResultType(), config);
    if (service == null) {
      throw new RuntimeException("result type must be List or pageList");
    }
    return service.execute3(networkRequest, resultType);
  }

  @Override
  public <T> Cancelable executeSilently(NetworkRequest request, Type resultType,
      SimpleNetworkCallback<T> listener) {
    return null;
  }

  @Override
  public <T> Cancelable executeAsync(NetworkRequest request, Type resultType, SignCallback<T> callback) {
    if (request == null || resultType == null || callback == null) {
      throw new RuntimeException("params can't be null");
    }
    NetworkService service = ServiceFactory2.create(request.getResultType(), config);
    if (service == null) {
      throw new RuntimeException("result type must be List or pageList");
    }
    return service.executeAsync(request, resultType, callback);
  }

  @Override
  public void registerListener(RequestResolver requestResolver) {

  }
}
