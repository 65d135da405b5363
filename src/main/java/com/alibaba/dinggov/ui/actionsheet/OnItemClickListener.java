package com.alibaba.dinggov.ui.actionsheet;

import android.view.View;

/**
 * Told when an action-sheet item is tapped: the item's view, its tag (the title it was created
 * with) and its index in the sheet.
 */
public interface OnItemClickListener {

    void onClick(View view, String tag, int position);
}
