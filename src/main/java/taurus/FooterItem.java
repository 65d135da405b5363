/*
 * Holds one footer's view, the tag passed to its click callback, and an optional click listener,
 * all read by FooterAdapter2.
 */
package taurus;

import android.view.View;

public class FooterItem {
    private View view;
    private String tag;
    private ItemClickListener2 listener;

    public FooterItem(View view, String tag, ItemClickListener2 listener) {
        this.view = view;
        this.tag = tag;
        this.listener = listener;
    }
    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public ItemClickListener2 getListener() {
        return listener;
    }
}
