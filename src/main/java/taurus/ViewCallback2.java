/*
 * Callback handed a View, as WebContainer.init's initCallback is.
 */
package taurus;

import android.view.View;

/**
 * View Callback.
 */
public interface ViewCallback2 {
  void callBack(View view);
}
