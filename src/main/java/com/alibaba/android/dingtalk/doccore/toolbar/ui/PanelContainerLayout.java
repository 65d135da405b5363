/*
 * A vertical container whose height switches between 0 and mHeight. mHeight starts at a minimum
 * keyboard dimension and takes each positive keyboard height reported later. Every show or hide is
 * reported through KeyBoardListener.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import taurus.AppResources12.DimenResources;

/**
 * 功能：功能面板容器基类<br />
 */
public class PanelContainerLayout extends LinearLayout {

    /**
     * The -1 initializer is always overwritten by both constructors.
     */
    protected int mHeight = -1;
    private final SparseArray<View> viewCache = new SparseArray<View>();
    private KeyBoardListener keyBoardListener;

    public PanelContainerLayout(Context context) {
        super(context);
        mHeight = getResources().getDimensionPixelSize(DimenResources.doc_min_keyboard_height);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public PanelContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeight = getResources().getDimensionPixelSize(DimenResources.doc_min_keyboard_height);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public int getFuncHeight() {
        return mHeight;
    }

    public void setCurrentPropertyPanel() {
        setVisible(true);
    }

    /**
     * Shows v at full width and wrapped height. A null v leaves the container empty but still
     * visible.
     */
    public void setCurrentPropertyPanel(View v) {
        removeAllViews();
        if (v != null) {
            addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisible(true);
    }

    /**
     * onPanelHidden fires only if the container was visible beforehand.
     */
    public void hideAllFuncView() {
        removeAllViews();
        if (this.getVisibility() == View.VISIBLE) {
            setVisible(false);
        }
    }

    /**
     * Needs layout params, so it must be called after the view has been added to a parent. The
     * listener is called before the new height is applied.
     */
    public void setVisible(boolean isVisible) {

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (isVisible) {
            this.setVisibility(VISIBLE);
            layoutParams.height = mHeight;
            if (keyBoardListener != null) {
                keyBoardListener.onPanelShown(layoutParams.height);
            }
        } else {
            this.setVisibility(GONE);
            layoutParams.height = 0;
            if (keyBoardListener != null) {
                keyBoardListener.onPanelHidden();
            }
        }

        this.setLayoutParams(layoutParams);
    }

    /**
     * For example, 0 is ignored and mHeight keeps its previous value.
     */
    public void updateHeight(int keyboardHeight) {
        if (keyboardHeight > 0) {
            mHeight = keyboardHeight;
        }
    }

    /**
     * Dropping the listener stops further show and hide callbacks.
     */
    public void releaseResource() {
        if (viewCache != null) {
            viewCache.clear();
        }
        keyBoardListener = null;
    }

    public interface KeyBoardListener {

        public void onPanelShown(int height);

        public void onPanelHidden();

    }

    public void setOnKeyBoardListener(KeyBoardListener listener) {
        keyBoardListener = listener;
    }
}
