package com.alibaba.android.dingtalkbase.widgets.views.emoji;

/**
 * Told when the user picks cut, copy or paste in an edit text's context menu; true handles it.
 */
public interface OnTextContextMenuClickListener {

    enum Menu {
        CUT,
        COPY,
        PASTE
    }

    boolean onMenuItemClick(Menu menu);
}
