/*
 * Provider that returns null rather than an empty handler list.
 */
package taurus;

import java.util.List;

public class NullHandlerProvider implements JsApiHandlerProvider {
  @Override
  public List<JsApiHandler2> getHandlers() {
    return null;
  }
}
