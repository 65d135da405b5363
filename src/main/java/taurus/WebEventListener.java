/*
 * Listener for a WebContainer's events, loaded page titles and received page icons; each call
 * passes the source container.
 */
package taurus;

import android.graphics.Bitmap;

public interface WebEventListener {

  /**
   * 网页上报的事件回调
   */
  void onEvent(WebContainer container, int eventType, String extra, String extra1);

  void onPageLoaded(WebContainer container, String title);

  void onIconReceived(WebContainer container, String pageUrl, Bitmap icon);
}
