/*
 * A bar of three operation slots (left, middle, right), inflated from a layout. Each slot has an
 * icon-font view and a text view, and a tap on it is forwarded to an OperationListener.
 * setOperation controls a slot's visibility, text and icon. refreshDidivers decides which of the
 * two dividers to show from which text views are visible. Subclasses reach the protected view
 * fields directly.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources;
import taurus.ResourceUtils;

/**
 * 动态消息卡片操作支持控件
 * 
 */
public class MsgItemOperationsView extends RelativeLayout {
    protected TextView mTvLeft;
    protected View mDividerLeft;
    protected TextView mTvRight;
    protected View mDividerRight;
    protected TextView mTvMiddle;
    protected LinearLayout mLlLeft;
    protected LinearLayout mLlRight;
    protected LinearLayout mLlMiddle;
    protected OperationListener mOperationListener;
    protected IconFontTextView mIftvLeft;
    protected IconFontTextView mIftvRight;
    protected IconFontTextView mIftvMiddle;


    public MsgItemOperationsView(Context context) {
        this(context, null);
    }


    public MsgItemOperationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MsgItemOperationsView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Initial texts come from XML attributes; a missing attribute sets a null string on that
        // text view.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.MsgItemOperationsView);
        if (typedArray != null) {
            try {
                mTvLeft.setText(typedArray.getString(AppResources.styleable.MsgItemOperationsView_textLeft));
                mTvMiddle.setText(typedArray.getString(AppResources.styleable.MsgItemOperationsView_textMiddle));
                mTvRight.setText(typedArray.getString(AppResources.styleable.MsgItemOperationsView_textRight));

            } finally {
                typedArray.recycle();
            }
        }
    }


    protected void initView() {
        // Inflated with this view as root, so the layout's views become children of this
        // RelativeLayout.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.layout.msg_item_operations_view, this);
        mLlLeft = (LinearLayout) view.findViewById(AppResources.id.ll_left);
        mIftvLeft = (IconFontTextView) view.findViewById(AppResources.id.iftv_left);
        mTvLeft = (TextView) view.findViewById(AppResources.id.tv_left);
        // Each click handler reads mOperationListener at click time, so a listener set or replaced
        // later is used.
        mLlLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperationListener != null) {
                    mOperationListener.onLeftClick();
                }
            }
        });
        mDividerLeft = findViewById(AppResources.id.iv_horizontal_split_left);
        mLlMiddle = (LinearLayout) view.findViewById(AppResources.id.ll_middle);
        mIftvMiddle = (IconFontTextView) view.findViewById(AppResources.id.iftv_middle);
        mTvMiddle = (TextView) view.findViewById(AppResources.id.tv_middle);
        mLlMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperationListener != null) {
                    mOperationListener.onMiddleClick();
                }
            }
        });
        mDividerRight = findViewById(AppResources.id.iv_horizontal_split_right);
        mLlRight = (LinearLayout) view.findViewById(AppResources.id.ll_right);
        mIftvRight = (IconFontTextView) view.findViewById(AppResources.id.iftv_right);
        mTvRight = (TextView) view.findViewById(AppResources.id.tv_right);
        mLlRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperationListener != null) {
                    mOperationListener.onRightClick();
                }
            }
        });
    }


    /**
     * 设置竖向分割线背景
     * 
     * @param drawableRes
     */
    public void setVerticalDividerBg(int drawableRes) {
        if (mDividerLeft != null) {
            mDividerLeft.setBackgroundResource(drawableRes);
        }
        if (mDividerRight != null) {
            mDividerRight.setBackgroundResource(drawableRes);
        }
    }


    /**
     * 左侧操作栏字体颜色设置
     * 
     * @param textColorRes
     * @param iconColorRes
     */
    public void setLeftColor(int textColorRes, int iconColorRes) {
        setTextColors(mTvLeft, mIftvLeft, textColorRes, iconColorRes);
    }


    /**
     * 中间操作栏字体颜色设置
     * 
     * @param textColorRes
     * @param iconColorRes
     */
    public void setMidColor(int textColorRes, int iconColorRes) {
        setTextColors(mTvMiddle, mIftvMiddle, textColorRes, iconColorRes);
    }


    /**
     * 右侧操作栏字体颜色设置
     * 
     * @param textColorRes
     * @param iconColorRes
     */
    public void setRightColor(int textColorRes, int iconColorRes) {
        setTextColors(mTvRight, mIftvRight, textColorRes, iconColorRes);
    }


    private void setTextColors(TextView textView, IconFontTextView iconFontTextView, int textColorRes, int iconColorRes) {
        if (textView != null) {
            // setTextColor(int) takes a color value, so both arguments are applied as colors
            // exactly as given and are not resolved as resource ids.
            textView.setTextColor(textColorRes);
        }
        if (iconFontTextView != null) {
            iconFontTextView.setTextColor(iconColorRes);
        }
    }


    /**
     * 控制左侧操作栏展现
     * 
     * @param isVisible
     * @param textRes
     */
    public void showLeftOperation(boolean isVisible, int textRes) {
        setOperation(isVisible, mLlLeft, mTvLeft, textRes, mIftvLeft, 0);
    }


    public void showLeftOperation(boolean isVisible, String text) {
        setOperation(isVisible, mLlLeft, mTvLeft, text, mIftvLeft, 0);
    }


    public void showLeftOperation(boolean isVisible, String text, int iconRes) {
        setOperation(isVisible, mLlLeft, mTvLeft, text, mIftvLeft, iconRes);
    }

    /**
     * 控制中间操作栏展现
     *
     * @param isVisible
     * @param textRes
     */
    public void showMiddleOperation(boolean isVisible, int textRes) {
        setOperation(isVisible, mLlMiddle, mTvMiddle, textRes, mIftvMiddle, 0);
    }


    public void showMiddleOperation(boolean isVisible, String text) {
        setOperation(isVisible, mLlMiddle, mTvMiddle, text, mIftvMiddle, 0);
    }


    public void showMiddleOperation(boolean isVisible, String text, int iconRes) {
        setOperation(isVisible, mLlMiddle, mTvMiddle, text, mIftvMiddle, iconRes);
    }

    /**
     * 控制右侧操作栏展现
     *
     * @param isVisible
     * @param textRes
     */
    public void showRightOperation(boolean isVisible, int textRes) {
        setOperation(isVisible, mLlRight, mTvRight, textRes, mIftvRight, 0);
    }


    public void showRightOperation(boolean isVisible, String text) {
        setOperation(isVisible, mLlRight, mTvRight, text, mIftvRight, 0);
    }


    public void showRightOperation(boolean isVisible, String text, int iconRes) {
        setOperation(isVisible, mLlRight, mTvRight, text, mIftvRight, iconRes);
    }


    private static void setOperation(boolean isVisible, LinearLayout parentLayout, TextView textView, int textRes, IconFontTextView leftIcon, int iconRes) {
        // The string resource is resolved first, then the String overload does all the work.
        setOperation(isVisible, parentLayout, textView, ResourceUtils.getString(textRes), leftIcon, iconRes);
    }


    private static void setOperation(boolean isVisible, LinearLayout parentLayout, TextView textView, String text, IconFontTextView leftIcon, int iconRes) {
        // Without a slot layout nothing is changed.
        if (parentLayout == null) {
            return;
        }
        // The slot's visibility follows isVisible even when the text is empty below, so a visible
        // slot can hold no text.
        parentLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (textView == null) {
            if (leftIcon != null) {
                leftIcon.setVisibility(View.GONE);
            }
            return;
        }
        // A hidden slot, or one with null or empty text, hides both its text and its icon.
        if (!isVisible || TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);

            if (leftIcon != null) {
                leftIcon.setVisibility(View.GONE);
            }
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        if (leftIcon == null) {
            return;
        }

        // The icon shows only for a positive resource id, which setText treats as a string
        // resource. Example: showLeftOperation(true, "Like", 0) shows the text with no icon.
        if (iconRes > 0) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setText(iconRes);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 刷新分割线
     */
    public void refreshDidivers() {
        // Visibility is read from the text views, not the slot layouts, so a slot with empty text
        // counts as hidden.
        boolean left = mTvLeft.getVisibility() == VISIBLE;
        boolean middle = mTvMiddle.getVisibility() == VISIBLE;
        boolean right = mTvRight.getVisibility() == VISIBLE;
        // Left divider: left plus anything after it. Right divider: right plus anything before it.
        // Example: all three shown gives both dividers; middle and right gives only the right one.
        mDividerLeft.setVisibility((left && (middle || right)) ? VISIBLE : GONE);
        mDividerRight.setVisibility((left || middle) && right ? VISIBLE : GONE);
        // With only left and right shown, both rules above would hold, so the right divider is
        // dropped and the left divider alone separates them.
        if (left && !middle && right) {//左右布局时，隐藏右边的分割线
            mDividerRight.setVisibility(GONE);
        }
    }


    public void setOperationListener(OperationListener listener) {
        this.mOperationListener = listener;
    }

    public interface OperationListener {
        void onLeftClick();


        void onMiddleClick();


        void onRightClick();
    }
}
