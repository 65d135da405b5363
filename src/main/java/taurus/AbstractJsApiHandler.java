/*
 * Base JsApiHandler2 giving empty onStart and onStop hooks for subclasses to override.
 */
package taurus;

public abstract class AbstractJsApiHandler implements JsApiHandler2 {

  public void onStart() {

  }

  public void onStop() {

  }
}
