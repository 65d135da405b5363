/*
 * Tracks the soft keyboard height by comparing the window's visible frame bottom with a remembered
 * screen height on each global layout. A change between layouts fires `onSoftKeyBoardPop` or
 * `onSoftKeyBoardClose` and the optional `ResizeListener`. Pop heights are saved through
 * `KeyboardUtils2` and passed to `onSoftKeyboardHeightChanged`, which also receives the stored
 * height once inflation finishes. `addView` arranges at most two children: the first is pinned to
 * the bottom and the second is placed above it. `onDestroy` detaches the layout listener and drops
 * the context and listener references.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import taurus.AppResources12;
import taurus.KeyboardUtils2;

/**
 * 监听软键盘高度变化的 layout
 * layout处于底部，适合跟随键盘一起变化
 */

public abstract class BaseSoftKeyboardSizeWatchLayout extends RelativeLayout {
    protected Context mContext;
    /**
     * 记录处于活动状态的键盘的高度
     */
    protected int mSoftKeyboardHeight;

    /**
     * 当前键盘弹出高度
     */
    private int lastKeyboardHeight = -1, keyboardHeight = -1;
    /**
     * 配置是否发生修改
     */
    private boolean configChanged = false;
    /**
     * 记录屏幕的高度
     */
    protected int mScreenHeight = 0;
    /**
     * 键盘弹出状态
     */
    protected boolean mIsSoftKeyboardPop = false;

    public BaseSoftKeyboardSizeWatchLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseSoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A null context leaves `mContext` null and registers no layout listener.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        mSoftKeyboardHeight = KeyboardUtils2.getSoftKeyboardHeight(mContext);//此时状态不一定正确，但是作为虚拟键盘高度字段存储
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measuring needs an `Activity` window; any other context makes every callback a
                // no-op.
                if (mContext == null || !(mContext instanceof Activity)) {
                    return;
                }
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The baseline is taken on the first layout, or on the first layout after a
                // configuration change, so the keyboard is assumed hidden at that moment.
                if (mScreenHeight == 0 || configChanged) {
                    mScreenHeight = r.bottom;
                    configChanged = false;
                }

                // Example: with a baseline of 1920 and a visible bottom of 1100, the keyboard
                // height is 820.
                keyboardHeight = Math.abs(mScreenHeight - r.bottom);
                // The first layout only records the height. Events fire only when the height
                // differs from the previous layout, so repeated layouts at the same height stay
                // silent.
                if (lastKeyboardHeight != -1) {
                    if (keyboardHeight != lastKeyboardHeight) {
                        // Any change to a nonzero height counts as a pop, including an already
                        // open keyboard changing size.
                        if (keyboardHeight > 0) {
                            mIsSoftKeyboardPop = true;
                            onSoftKeyBoardPop(keyboardHeight);
                            if (resizeListener != null) {
                                resizeListener.onKeyboardPop(keyboardHeight);
                            }
                        } else {
                            mIsSoftKeyboardPop = false;
                            onSoftKeyBoardClose();
                            if (resizeListener != null) {
                                resizeListener.onKeyboardClose();
                            }
                        }
                    }
                }
                lastKeyboardHeight = keyboardHeight;
            }
        };
        try {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            // The next `onGlobalLayout` sees this flag and takes a fresh baseline, for example
            // after a rotation.
            configChanged = true;
        }
        super.onConfigurationChanged(newConfig);
    }

    protected void onSoftKeyBoardPop(int keyboardHeight) {
        mSoftKeyboardHeight = keyboardHeight;

        // Only positive heights are persisted and forwarded to the subclass.
        if (mSoftKeyboardHeight > 0) {
            KeyboardUtils2.saveSoftKeyboardHeight(mContext, mSoftKeyboardHeight);
            onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
        }
    }

    protected void onSoftKeyBoardClose() {

    }

    /**
     * 键盘view的ID, 用于设置layoutParams中的addRule(ABOVE)
     */
    private static final int keyboardViewId = AppResources12.IdResources.doc_keyboardview;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int childCount = getChildCount();

        // `childCount` is the count before this add, so a third child is rejected. The check runs
        // before `super.addView`, so the rejected child is never attached.
        if (childCount > 1) {
            throw new IllegalStateException("can host only one direct child");
        }
        super.addView(child, index, params);

        if (childCount == 0) {
            // A child with no id (negative) is given `keyboardViewId`, so the second child's ABOVE
            // rule can find it.
            if (child.getId() < 0) {
                child.setId(keyboardViewId);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(layoutParams);
        } else if (childCount == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            // The second child is anchored above the view whose id is `keyboardViewId`.
            layoutParams.addRule(RelativeLayout.ABOVE, keyboardViewId);
            child.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Subclasses get the stored height right after inflation, before any keyboard appears.
        onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
    }

    public abstract void onSoftKeyboardHeightChanged(int softKeyboardHeight);

    public void onDestroy() {
        resizeListener = null;
        if (mContext != null) {
            mContext = null;
        }

        if (globalLayoutListener != null) {
            try {
                // The listener is removed only on JELLY_BEAN and later, but the field is cleared
                // either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            globalLayoutListener = null;
        }
    }

    /**
     * Reflects the last pop or close seen by the layout listener.
     */
    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public interface ResizeListener {
        public void onKeyboardPop(int keyboardHeight);

        public void onKeyboardClose();
    }

    private ResizeListener resizeListener;

    public void setOnResizeListener(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }
}
