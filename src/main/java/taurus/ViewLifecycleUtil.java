/*
 * Stores a LifecycleOwner on a view as a tag under the view_tree_lifecycle_owner id, so getTag
 * with that id returns it.
 */
package taurus;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

public class ViewLifecycleUtil {
  private ViewLifecycleUtil(){}

  public static void setLifecycleOwner(View view, LifecycleOwner lifecycleOwner) {
    view.setTag(AppResources11.IdRes.view_tree_lifecycle_owner, lifecycleOwner);
  }


}
