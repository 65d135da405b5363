/*
 * A FrameLayout-based button whose constructor inflates a subclass-supplied layout, finds the
 * subclass's TextView and applies android:enabled. A ButtonStyle passed to setStyle then drives
 * the background, text colour and size, padding, layout size, corner radius and stroke. onDraw
 * clips to a rounded rectangle built from that radius and strokes a border whose colour
 * updateStrokeColor picks from the enabled and pressed states. setTheme and setSize edit the
 * current style in place and re-apply it, so setStyle must already have run; subclasses call it
 * from their own constructors, after this class's initialization.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.ButtonSize;
import taurus.ButtonStyle;
import taurus.ButtonTheme;
import taurus.UiResource;

/**
 * 基础布局为{@link FrameLayout}。
 * <p>
 * <p/>
 * 该类实现了对button的基本操作，处理各种属性和状态。基本操作包括：
 *
 * <ol>
 * <li>设置按钮大小（{@link ButtonSize}）；
 * <li>设置按钮样式（{@link ButtonTheme}）；
 * <li>设置按钮文字；
 * <li>获取{@link ButtonStyle}，再次设置样式（{@link #setStyle(ButtonStyle)}）；
 * </ol>
 * <p>
 * 为了支持不同类型的按钮，该类按照模板模式设计，允许继承类提供具体的布局id和获取TextView的方法，以支持不同的布局。<br/>
 * <p><b>注意：该类不支持图标、进度等特殊功能</b></p>
 */
public abstract class AbstractButton extends FrameLayout {

    /**
     * style of button
     */
    protected ButtonStyle mStyle;

    /**
     * textview of this button, must obtained from {@link #getTextViewInParent()}
     */
    protected TextView mTextView;

    /**
     * corner radius
     */
    private int cornerRadius = 0;

    /**
     * button corner radius clip path
     */
    private Path clipPath = new Path();

    /**
     * Scratch rectangles reused on every draw so no allocation is needed: arcBounds holds each
     * corner's arc box, and strokeBounds holds the border inset by half the stroke width.
     */
    private RectF arcBounds = new RectF();
    private RectF strokeBounds = new RectF();

    /**
     * Border paint; its style and width come from setStyle and its colour from updateStrokeColor.
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbstractButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public AbstractButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public AbstractButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    /**
     * 从属性表中取出属性，并配置button；
     * <p/>
     * 注意，属性并不是这个类全部拥有的，如果不存在恰当的属性，此类提供默认值，以下是关于button的属性表：<br/>
     * android_enabled:button是否可用; <br/>
     *
     * @param attrs 从xml中取到的属性表
     */
    private void initFromAttributes(AttributeSet attrs) {

        // 填充布局
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        // The layout must be inflated first so the subclass can find its TextView. mTextView must
        // be set before setEnabled below, because the override forwards the state to it.
        mTextView = getTextViewInParent();

        setClickable(true);
        setEnabled(true);
        // 获取属性值
        boolean enabled = true;
        // Code-created buttons pass null attrs and keep enabled as true.
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbstractButton);
            enabled = a.getBoolean(UiResource.styleable.AbstractTextView_android_enabled, true);
            a.recycle();
        }
        setEnabled(enabled);

        // Below API 18 the button uses a software layer, because onDraw depends on
        // canvas.clipPath, which hardware acceleration does not support on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(FrameLayout.LAYER_TYPE_SOFTWARE, null);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Path path = clipPath;
        RectF bounds = arcBounds;
        // Worked example: width 200, height 80, radius 10 gives rectWidth 20. The path starts at
        // (0,10), arcs through the box (0,0,20,20) from 180° for 90°, runs to (190,0), arcs in
        // (180,0,200,20), goes down to (200,70), arcs in (180,60,200,80), goes left to (10,80),
        // arcs in (0,60,20,80) and closes.
        int rectWidth = cornerRadius * 2;

        /**
         * 移除路径，设置矩形圆弧顶点坐标
         */
        path.reset();
        bounds.set(0f, 0f, rectWidth, rectWidth);
        path.moveTo(0f, cornerRadius);
        path.arcTo(bounds, 180f, 90f);
        path.lineTo(width - cornerRadius, 0f);
        bounds.set(width - rectWidth, 0f, width, rectWidth);
        path.arcTo(bounds, 270f, 90f);
        path.lineTo(width, height - cornerRadius);
        bounds.set(width - rectWidth, height - rectWidth, width, height);
        path.arcTo(bounds, 0f, 90f);
        path.lineTo(cornerRadius, height);
        bounds.set(0f, height - rectWidth, rectWidth, height);
        path.arcTo(bounds, 90f, 90f);
        path.close();

        // If clipping throws, the error is swallowed and drawing continues unclipped instead of
        // crashing.
        try {//有些机器不支持，会抛出UnsupportedOperationException
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
        }

        // The border is inset by half the stroke width because a stroke is centred on its outline.
        // With stroke width 2 in a 200x80 view the rectangle is (1,1,199,79), which keeps the
        // whole line inside the view. This reads mStyle, so setStyle must run before the first
        // draw.
        strokeBounds.set(mStyle.getStrokeWidth() / 2f, mStyle.getStrokeWidth() / 2f,
                width - mStyle.getStrokeWidth() / 2f, height - mStyle.getStrokeWidth() / 2f);
        canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius, strokePaint);
    }

    /**
     * 设置button文字
     *
     * @param text 文字
     */
    public void setText(final String text) {
        // Null and empty text both become an empty string. The text view is re-laid out because
        // the new text can change its measured size.
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        } else {
            mTextView.setText("");
        }
        mTextView.requestLayout();
    }

    /**
     * 设置按钮显示；<br/>
     * 此处进行了一些初始化的缓存，如果要重置按钮属性，不建议使用此方法，建议使用{@link #getStyle()}后进行属性重置，最后在调用该方法刷新view;
     *
     * @param style {@link ButtonStyle}
     */
    public void setStyle(final ButtonStyle style) {
        // The style object is kept, not copied, so setTheme and setSize later mutate this same
        // instance before re-applying it.
        mStyle = style;

        // 设置背景 ， 此处有区分版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(style.getBackground());
        } else {
            this.setBackgroundDrawable(style.getBackground());
        }


        // 设置文本颜色
        mTextView.setTextColor(style.getTextColor());

        // 设置字体大小
        float textSize = style.getTextSize();
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 设置forground
        setForeground(style.getForeground());


        // The size is applied later through post, by which time the view is expected to sit in a
        // parent with layout params. The style's width and height are copied as-is and may be
        // pixel values or layout constants such as WRAP_CONTENT.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams viewParams = getLayoutParams();
                viewParams.height = style.getHeight();
                viewParams.width = style.getWidth();

                setLayoutParams(viewParams);
            }
        });

        final int padding = style.getTextPadding();
        mTextView.setPadding(padding, 0, padding, 0);

        cornerRadius = style.getCornerRadius();

        // The stroke colour is refreshed here because there may be no drawable-state change to
        // trigger it. invalidate then redraws with the new radius and stroke.
        updateStrokeColor();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(style.getStrokeWidth());
        invalidate();
    }

    public ButtonStyle getStyle() {
        return mStyle;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateStrokeColor();
    }

    private void updateStrokeColor() {
        // drawableStateChanged can fire before any style is set, for example during construction,
        // and then there is nothing to colour yet.
        if (mStyle == null) {
            return;
        }
        // Disabled takes priority over pressed, and pressed over normal.
        if (!isEnabled()) {
            strokePaint.setColor(mStyle.getDisabledStrokeColor());
        } else if (isPressed()) {
            strokePaint.setColor(mStyle.getPressedStrokeColor());
        } else {
            strokePaint.setColor(mStyle.getStrokeColor());
        }
        invalidate();
    }

    /**
     * Mutates the current style, recomputes it with refresh and re-applies it through setStyle.
     * getStyle must be non-null.
     */
    public void setTheme(ButtonTheme theme) {
        ButtonStyle style = getStyle();
        style.setTheme(theme);
        style.refresh();
        setStyle(style);
    }

    public ButtonTheme getTheme() {
        return getStyle().getTheme();
    }

    /**
     * Same sequence as setTheme, applied to the size. Subclass overrides of setStyle receive the
     * mutated style.
     */
    public void setSize(ButtonSize size) {
        ButtonStyle style = getStyle();
        style.setSize(size);
        style.refresh();
        setStyle(style);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The text view mirrors the button's enabled state, so anything it derives from that state
        // follows the button.
        mTextView.setEnabled(enabled);
    }

    /**
     * 写死的布局;
     *
     * @return id
     */
    protected abstract int getLayoutId();

    /**
     * button中的文字控件；
     *
     * @return textview
     */
    protected abstract TextView getTextViewInParent();
}
