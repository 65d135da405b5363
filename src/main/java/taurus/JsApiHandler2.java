/*
 * Handler contract: lists the API names it serves and processes a call with a callback.
 */
package taurus;

import java.util.List;

public interface JsApiHandler2 {
  List<String> getApiNameList();

  boolean process(String localApiName, BridgeRequest apiCall, WebCallback callback);
}
