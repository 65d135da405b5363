/*
 * Extends the base button with a loading view and a content container, which subclasses look up in
 * the inflated layout. The lookup runs in this constructor, after the base class has inflated that
 * layout. setStyle re-applies the base style, clears the text view's own background and padding,
 * and, when the style's width is WRAP_CONTENT, sizes the button to the measured text plus the
 * style's padding on both sides.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingViewIft;

import taurus.ButtonStyle;
import taurus.ProgressButton;

/**
 * {@link AbstractButton}的扩展,实现{@link ProgressButton}接口，用于带加载框的按钮。
 * <p>
 * <p>
 * 同{@link AbstractButton}，为了支持不同的布局，使用模板模式进行设计，需要重载获取加载框的方法等。<br/>
 */
public abstract class AbstractProgressButton extends AbstractButton implements ProgressButton {

    /**
     * 进度环，应该优先使用{@link DtLoadingViewIft}替代;
     *
     * @see DtLoadingViewIft
     */
    protected DtLoadingViewIft mLoadingView;

    /**
     * 内容容器，中心内容（加载框和文字）的布局容器；
     */
    protected View mContentContainer;


    /**
     * constructor with app custom attributes.
     *
     * @param context context stack
     * @param attrs   attrs
     */
    public AbstractProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }


    /**
     * constructor with normal use.
     *
     * @param context application use
     */
    public AbstractProgressButton(Context context) {
        super(context);
        initFromAttributes(null);
    }


    public AbstractProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * 从布局中取出加载框和内容容器；
     *
     * @param attrs 从xml中取到的属性表
     */
    private void initFromAttributes(AttributeSet attrs) {
        // Both lookups rely on AbstractButton's constructor having already inflated the layout.
        // They finish before any subclass constructor calls setStyle.
        mLoadingView = getLoadingViewInParent();
        mContentContainer = getContentContainerInParent();
    }

    /**
     * 设置样式；宽度为自适应时按文字宽度重设宽度；
     *
     * @param style
     */
    @Override
    public void setStyle(final ButtonStyle style) {
        super.setStyle(style);

        // 设置背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(style.getBackground());
            mTextView.setBackground(null);
        } else {
            this.setBackgroundDrawable(style.getBackground());
            mTextView.setBackgroundDrawable(null);
        }

        // 设置padding
        final int padding = style.getTextPadding();
        // Text padding is zeroed here; the style's padding is instead added to the button width
        // below.
        mTextView.setPadding(0, 0, 0, 0);

        // Worked example: text measuring 60.5px with padding 16 gives a width of (int)(60.5 + 32)
        // = 92. The text is measured at this point, so text changed later needs another setStyle
        // call to resize the button.
        if (ViewGroup.LayoutParams.WRAP_CONTENT == style.getWidth()) {
            final Paint paint = mTextView.getPaint();
            float textWidth = 0;
            if (mTextView.getText() != null) {
                textWidth = paint.measureText(mTextView.getText().toString());
            }
            final float finalWidth = textWidth;
            // Posted after the base class's runnable, so it runs later and its computed width
            // replaces the WRAP_CONTENT value set there.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams viewParams = getLayoutParams();
                    viewParams.height = style.getHeight();
                    viewParams.width = (int) (finalWidth + padding * 2);

                    setLayoutParams(viewParams);
                }
            });
        }
    }

}
