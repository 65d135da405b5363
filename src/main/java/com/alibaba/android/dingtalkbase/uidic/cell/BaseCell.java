/*
 * Base class for list cells: a custom ViewGroup that inflates a subclass layout into itself,
 * supplies shared padding, background, divider drawing and text, image and indicator helpers, and
 * holds the cell's model. Subclasses supply the layout, the styleable array, view lookup and
 * attribute parsing through abstract methods, which the constructors call in a fixed order.
 * Measurement and layout helpers assume every child carries MarginLayoutParams, which the
 * overridden generateLayoutParams methods guarantee for inflated children. Dividers are painted in
 * onDraw using the alignment mode and the content x that subclasses record during layout.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import taurus.AppResources;
import taurus.ActivityUtils;
import taurus.CellModel;
import taurus.CellModelImpl;
import taurus.DotUnreadIndicator;
import taurus.TabUnreadIndicator;

public abstract class BaseCell extends ViewGroup implements Cell {
    protected static final float STROKE_WIDTH = 3.0f;
    /**
     * Evaluated once when the class loads, through the context returned by Doraemon.getContext();
     * BOUND_SIZE is the square size of the red-dot drawable.
     */
    protected static final int BOUND_SIZE = ActivityUtils.dp2px(Doraemon.getContext(), 8.0f);
    protected static final int PADDING = ActivityUtils.dp2px(Doraemon.getContext(), 12.0f);
    /**
     * x position of the text column, set by subclasses during layout and read only by AlignContent
     * dividers.
     */
    private int contentCoordinate = 0;
    protected CellModel mCellModel;
    /**
     * Compared against View.VISIBLE in onDraw, so INVISIBLE hides a divider just as GONE does.
     */
    private int topDividerVisibility = View.GONE;
    private int bottomDividerVisibility = View.GONE;
    private Paint dividerPaint;
    private Cell.DividerAlign topDividerAlign = Cell.DividerAlign.AlignParent;
    private Cell.DividerAlign bottomDividerAlign = Cell.DividerAlign.AlignParent;
    protected ImageMagician mMagician;

    public BaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: the layout is inflated before initView looks up children, and initView
        // runs before initStyleable writes to those children.
        initLayout(context);
        initView();
        // The typed array is recycled right after use, so initStyleable must not keep a reference
        // to it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, getStyleable());
        if (typedArray != null) {
            initStyleable(typedArray);
            typedArray.recycle();
        }
    }

    public BaseCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This code-only constructor never calls initStyleable, so the cell keeps its layout defaults
     * and GONE dividers.
     */
    public BaseCell(Context context) {
        super(context);
        initLayout(context);
        initView();
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        initPaint();
        mCellModel = new CellModelImpl();
        mMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // A padding of 0 on top, bottom or left is replaced by PADDING (12dp), so an explicit zero
        // cannot be kept through XML; right padding is kept as given.
        int top = getPaddingTop() == 0 ? PADDING : getPaddingTop();
        int bottom = getPaddingBottom() == 0 ? PADDING : getPaddingBottom();
        int left = getPaddingLeft() == 0 ? PADDING : getPaddingLeft();
        int right = getPaddingRight();
        setPadding(left, top, right, bottom);
        // A white background is set only when the inflated view has none.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(AppResources.color.pure_white));
        }
    }

    private void initPaint() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(STROKE_WIDTH);
        dividerPaint.setColor(getResources().getColor(AppResources.color.ui_common_line_light_color));
    }

    protected abstract int getLayout();

    protected abstract void initStyleable(TypedArray typedArray);

    protected abstract void initView();

    protected void initDividerStyleable(TypedArray typedArray, int showTopDividerResId, int topDividerAlignResId, int showBottomDividerResId, int bottomDividerAlignResId) {
        // The current fields serve as defaults, so a missing attribute keeps the GONE visibility
        // and AlignParent alignment set in the field initialisers.
        topDividerVisibility = typedArray.getInteger(showTopDividerResId, topDividerVisibility);
        bottomDividerVisibility = typedArray.getInteger(showBottomDividerResId, bottomDividerVisibility);
        topDividerAlign = Cell.DividerAlign.fromValue(typedArray.getInteger(topDividerAlignResId, topDividerAlign.typeValue()));
        bottomDividerAlign = Cell.DividerAlign.fromValue(typedArray.getInteger(bottomDividerAlignResId, bottomDividerAlign.typeValue()));
    }

    protected abstract int[] getStyleable();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividers are painted after the children, using the measured size; each stroke is
        // STROKE_WIDTH pixels wide.
        if (topDividerVisibility == View.VISIBLE) {
            drawTopDivider(canvas, getMeasuredWidth());
        }
        if (bottomDividerVisibility == View.VISIBLE) {
            drawBottomDivider(canvas, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void drawTopDivider(Canvas canvas, int endX) {
        // AlignHeader starts the line at the left padding, AlignContent at the recorded
        // text-column x, and any other alignment at the left edge.
        switch (topDividerAlign) {
            case AlignHeader:
                canvas.drawLine(getPaddingLeft(), 0, endX, 0, dividerPaint);
                break;
            case AlignContent:
                canvas.drawLine(contentCoordinate, 0, endX, 0, dividerPaint);
                break;
            default:
                canvas.drawLine(0, 0, endX, 0, dividerPaint);
                break;
        }
    }

    private void drawBottomDivider(final Canvas canvas, final int endX, final int y) {
        switch (bottomDividerAlign) {
            case AlignHeader:
                canvas.drawLine(getPaddingLeft(), y, endX, y, dividerPaint);
                break;
            case AlignContent:
                canvas.drawLine(contentCoordinate, y, endX, y, dividerPaint);
                break;
            default:
                canvas.drawLine(0, y, endX, y, dividerPaint);
                break;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        // Inflated children get MarginLayoutParams, which the casts in the helpers below depend
        // on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * left and top are the outer position; the child's left and top margins are added here, so
     * callers must not add them again.
     */
    protected void layoutView(final View view, final int left, int top, final int width, final int height) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        int l = left + lp.leftMargin;
        int t = top + lp.topMargin;
        view.layout(l, t, l + width, t + height);
    }

    protected void layoutView(final View view, final int left, int top) {
        layoutView(view, left, top, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Reads the laid-out width rather than the measured one, so it is valid only after the view
     * has been laid out.
     */
    protected int getWidthWithMargins(final View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getWidth() + lp.leftMargin + lp.rightMargin;
    }

    protected int getHeightWithMargins(final View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    protected int getMeasuredWidthWithMargins(final View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    protected int getMeasuredHeightWithMargins(final View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * A GONE view is neither measured nor counted and returns 0; any earlier measurement is left
     * as it was, and the layout code skips GONE views.
     */
    protected int getWidthUsedByMeasure(final View view, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        if (view.getVisibility() != View.GONE) {
            measureChildWithMargins(view, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
            return getMeasuredWidthWithMargins(view);
        } else {
            return 0;
        }
    }

    protected int getHeightUsedByMeasure(final View view, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        if (view.getVisibility() != View.GONE) {
            measureChildWithMargins(view, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
            return getMeasuredHeightWithMargins(view);
        } else {
            return 0;
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    protected final void setContentCoordinate(int coordinate) {
        contentCoordinate = coordinate;
    }

    /**
     * Centres within the full measured height, without padding or margins; for example, a 94px
     * cell and a 48px view give (94 - 48) >> 1 = 23.
     */
    protected int calculateTopCoordinate(final int viewHeight) {
        return (getMeasuredHeight() - viewHeight) >> 1;
    }

    protected void setUnreadIndicator(TextView indicatorView, UnreadIndicator indicator) {
    }

    /**
     * Delegates to the image service fetched in initLayout, which must not be null when this runs.
     */
    protected void loadImage(ImageView imageView, String url, int width) {
        mMagician.setImageDrawable(imageView, url, null, width, false, false, null);
    }

    /**
     * Only a positive resource id counts as an image; 0 or a negative id hides the view.
     */
    protected void setImage(ImageView imageView, int resId) {
        if (resId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility depends only on whether the url is empty; the load request is sent in both cases.
     */
    protected void setImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        loadImage(imageView, url, 9);
    }

    /**
     * Empty or null text hides the view and leaves its previous text in place rather than clearing
     * it.
     */
    protected void setText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    protected void setIndicatorView(TextView indicatorView, UnreadIndicator indicator) {
        if (indicator == null || !indicator.shouldShow()) {
            indicatorView.setVisibility(View.GONE);
            return;
        }
        indicatorView.setVisibility(View.VISIBLE);
        // Dot indicators show a red dot as a right compound drawable; its bounds must be set
        // because setCompoundDrawables uses them as given. Other indicators show their text on a
        // tab or default background.
        if (indicator instanceof DotUnreadIndicator) {
            Drawable drawable = getResources().getDrawable(AppResources.drawable.red_dot_icon);
            if (drawable != null) {
                drawable.setBounds(0, 0, BOUND_SIZE, BOUND_SIZE);
            }
            indicatorView.setCompoundDrawables(null, null, drawable, null);
        } else {
            if (indicator instanceof TabUnreadIndicator) {
                indicatorView.setBackgroundResource(AppResources.drawable.tab_remind);
            } else {
                indicatorView.setBackgroundResource(AppResources.drawable.new_bg);
            }
            indicatorView.setText(indicator.getText());
        }
    }

    /**
     * The int overload takes dp and the float overload takes pixels; in both, a negative size
     * leaves the current size unchanged.
     */
    protected void setTextSize(TextView textView, int textSize) {
        if (textSize >= 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    protected void setTextSize(TextView textView, float textSize) {
        if (textSize >= 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    protected void setTextColor(TextView textView, ColorStateList colorStateList) {
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
    }

    public CellModel getModel() {
        return mCellModel;
    }

    /**
     * Replaces the model reference only; no view is refreshed here.
     */
    public void update(CellModel model) {
        mCellModel = model;
    }

    /**
     * invalidate triggers onDraw so the new divider settings appear without a new layout pass.
     */
    public final void setTopDivider(int visibility, DividerAlign align) {
        topDividerVisibility = visibility;
        topDividerAlign = align;
        invalidate();
    }

    public final void setBottomDivider(int visibility, DividerAlign align) {
        bottomDividerVisibility = visibility;
        bottomDividerAlign = align;
        invalidate();
    }
}
