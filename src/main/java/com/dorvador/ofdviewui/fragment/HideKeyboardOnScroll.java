package com.dorvador.ofdviewui.fragment;

import android.widget.AbsListView;

import taurus.HideKeyboardListener;

/**
 * Asks for the keyboard to be hidden when the user starts to scroll a search list.
 */
final class HideKeyboardOnScroll implements AbsListView.OnScrollListener {
    private HideKeyboardListener listener;

    void setListener(HideKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listener != null) {
            listener.onHideKeyboard();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
