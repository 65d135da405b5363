/*
 * A two-button form of MsgItemOperationsView that hides the middle slot and the right divider and
 * uses the left divider as the only separator. The constructor installs an OperationListener that
 * relays left and right taps to an OperationViewListener. The show and hide methods show the
 * divider only while both sides are visible.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class MsgItemTwoOperationsView extends MsgItemOperationsView {
    private OperationViewListener operationViewListener;
    private View dividerView;
    public MsgItemTwoOperationsView(Context context) {
        this(context,null);
    }


    public MsgItemTwoOperationsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public MsgItemTwoOperationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLlMiddle.setVisibility(GONE);
        mDividerRight.setVisibility(GONE);
        dividerView=mDividerLeft;
        // Overwrites the parent's listener field; a later setOperationListener call would replace
        // this relay and stop OperationViewListener callbacks.
        mOperationListener = new OperationListener() {
            @Override
            public void onLeftClick() {
                if (operationViewListener != null) {
                    operationViewListener.onLeftClick();
                }
            }


            @Override
            public void onMiddleClick() {
            }


            @Override
            public void onRightClick() {
                if (operationViewListener != null) {
                    operationViewListener.onRightClick();
                }
            }
        };
    }


    /**
     * 隐藏左边
     */
    @Deprecated
    public void hideLeftOperation() {
        // Hiding either side hides the single divider, since nothing is left to separate.
        mLlLeft.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }


    /**
     * 隐藏右边
     */
    @Deprecated
    public void hideRightOperation() {
        mLlRight.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }


    /**
     * 显示左边
     */
    @Deprecated
    public void showLeftOperation() {
        mLlLeft.setVisibility(View.VISIBLE);
        // The divider comes back only when the right side is visible too; showRightOperation
        // mirrors this.
        dividerView.setVisibility(mLlRight.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }


    /**
     * 显示右边
     */
    @Deprecated
    public void showRightOperation() {
        mLlRight.setVisibility(View.VISIBLE);
        dividerView.setVisibility(mLlLeft.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }


    /**
     * 修改左边文本
     * 
     * @param hint
     */
    @Deprecated
    public void changeTextLeft(int hint) {
        // Takes a string resource id through TextView.setText(int).
        mTvLeft.setText(hint);
    }


    /**
     * 修改右边文本
     * 
     * @param hint
     */
    @Deprecated
    public void changeTextRight(int hint) {
        mTvRight.setText(hint);
    }


    @Deprecated
    public void changeTextLeft(String hint) {
        mTvLeft.setText(hint);
    }


    @Deprecated
    public void changeTextRight(String hint) {
        mTvRight.setText(hint);
    }


    @Deprecated
    public void setOperationViewListener(OperationViewListener listener) {
        this.operationViewListener = listener;
    }
    @Deprecated
    public interface OperationViewListener {
        void onLeftClick();


        void onRightClick();
    }
}
