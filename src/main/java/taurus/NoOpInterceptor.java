/*
 * Interceptor that never handles a call and always returns false.
 */
package taurus;

public class NoOpInterceptor implements BridgeHandler {
  @Override
  public boolean handle(String apiName, BridgeRequest params, WebCallback callback) {
    return false;
  }
}
