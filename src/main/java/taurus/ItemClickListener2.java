package taurus;

import android.view.View;

/**
 * Click callback that passes the clicked view together with a string tag identifying the item.
 */
public interface ItemClickListener2 {
    void onItemClick(View view, String tag);
}
