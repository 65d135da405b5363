/*
 * Supplies JsApiHandler2 instances; NullHandlerProvider shows the list may be null.
 */
package taurus;

import java.util.List;

public interface JsApiHandlerProvider {
  List<JsApiHandler2> getHandlers();
}
