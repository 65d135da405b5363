/*
 * Forwards calls to a wrapped BridgeHandler, wrapping the callback in JsApiCallBackImpl so
 * interceptor results get the same delivery and logging.
 */
package taurus;

public class JsApiHandlerWrapper implements BridgeHandler {
  private final BridgeHandler delegate;

  public JsApiHandlerWrapper(BridgeHandler wrapped) {
    delegate = wrapped;
  }

  @Override
  public boolean handle(String apiName, BridgeRequest params, WebCallback callback) {
    return delegate.handle(apiName, params, new JsApiCallBackImpl(apiName, params, callback));
  }
}
