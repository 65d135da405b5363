/*
 * Abstract base for list-row views: each subclass supplies a layout resource, which the
 * constructor inflates straight into the cell through the inner ViewHolder, then pads, gives a
 * background and makes clickable. The ViewHolder caches child lookups by id and offers setters
 * that skip missing views, for text, images, avatars, edit fields, listeners and the indicator
 * badge, so subclasses bind data through it. Top and bottom divider lines are drawn in onDraw from
 * two bits of the flags field, an alignment for each and one shared Paint. The XML constructor
 * reads the divider and indicator attributes first, then the subclass's own styleable. Subclasses
 * do their own measuring and layout, using margin-aware helpers that assume every child has
 * MarginLayoutParams.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.Locale;

import taurus.AdsModel;
import taurus.AppResources;

public abstract class BaseCell extends ViewGroup implements Cell {
    private static final int defaultHorizontalPadding;
    private static final int defaultVerticalPadding;
    private static final int dividerColor;

    private DividerAlign bottomDivider;
    /**
     * X offset where AlignContent dividers start drawing; it stays 0 until a subclass calls
     * setContentCoordinate.
     */
    private int contentCoordinate;
    private Paint dividerPaint;
    /**
     * Bit 2 hides the top divider and bit 8 hides the bottom one; a clear bit means onDraw draws
     * that line.
     */
    private int flags;
    protected ImageMagician mMagician;
    protected ViewHolder mViewHolder;
    private DividerAlign topDivider;

    public class ViewHolder {
        /**
         * Maps view ids to views already found, so repeated binds skip the tree search.
         */
        private final SparseArray<View> viewCache;
        private ImageMagician imageMagician;
        private View rootView;

        /**
         * Inflating with attachToRoot true adds the layout's views to parent and returns parent,
         * so rootView is the cell itself and lookups cover the whole cell.
         */
        public ViewHolder(Context context, int cellLayout, ViewGroup parent) {
            this.viewCache = new SparseArray();
            this.rootView = LayoutInflater.from(context).inflate(cellLayout, parent, true);
            this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }

        /**
         * A missing id is searched again on every call, because the stored null reads back as
         * absent. The cast is unchecked, so a wrong target type fails at the caller's assignment,
         * not here.
         */
        public <T extends View> T findView(int viewId) {
            View childView = this.viewCache.get(viewId);
            if (childView == null) {
                childView = this.rootView.findViewById(viewId);
                this.viewCache.put(viewId, childView);
            }
            return (T) childView;
        }

        /** Adds a view of the caller's own to the cell, after the views of its layout. */
        public void addView(View view, ViewGroup.LayoutParams params) {
            ((ViewGroup) this.rootView).addView(view, params);
        }

        /**
         * Delegates to the image loader fetched in the constructor, passing the list view and the
         * numeric code chosen by setImage as the fourth argument.
         */
        private void loadImage(ImageView view, String url, int errorResId, AbsListView adapterView) {
            this.imageMagician.setImageDrawable(view, url, adapterView, errorResId, false, false, null);
        }

        protected void setDrawables(int viewId, int left, int right) {
            TextView textView = (TextView) findView(viewId);
            if (textView != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
            }
        }

        protected void setImage(int viewId, int placeHolderResId, String url, AbsListView parentView) {
            ImageView imageView = (ImageView) findView(viewId);
            if (imageView != null) {
                // The view stays visible if it has either a placeholder or a URL; with neither it
                // is hidden but the load call below still runs.
                if (placeHolderResId > 0 || !TextUtils.isEmpty(url)) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                if (placeHolderResId > 0) {
                    imageView.setImageResource(placeHolderResId);
                }
                // The code is 2 when the URL ends in ".GIF" in any letter case, and 9 otherwise,
                // including for an empty or null URL; for example "a/b.gif" gives 2.
                loadImage(imageView, url, (TextUtils.isEmpty(url) || !url.toUpperCase(Locale.ROOT).endsWith(".GIF")) ? 9 : 2, parentView);
            }
        }

        /**
         * A null drawable hides the view instead of clearing its image.
         */
        protected void setImageDrawable(int viewId, Drawable drawable) {
            ImageView imageView = (ImageView) findView(viewId);
            if (imageView != null) {
                if (drawable != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(drawable);
                    return;
                }
                imageView.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing if either argument is null; otherwise it sizes the view as a square of the
         * pixel size for the enum value.
         */
        protected void setImageSize(ImageView imageView, ImageSize imageSize) {
            if (imageView != null && imageSize != null) {
                applyImageSize(imageView, getImageSizePx(imageSize));
            }
        }

        /**
         * Unlike the other setters, this one requires the layout to contain cell_left_avatar and
         * throws if it does not. The view is hidden only when both the URL and the fallback text
         * are empty.
         */
        protected void setAvatar(String avatarUrl, String imageText, AbsListView parentView) {
            AvatarImageView imageView = (AvatarImageView) findView(AppResources.id.cell_left_avatar);
            if (imageView == null) {
                throw new UnsupportedOperationException(getClass().getName() + " The cell has no cell_left_avatar.");
            } else if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(imageText)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setAvatar(avatarUrl, imageText, parentView);
            }
        }

        protected void setAvatarSize(AvatarImageView avatarImageView, float size, ImageSize imageSize) {
            if (avatarImageView != null && imageSize != null) {
                int targetSize = getImageSizePx(imageSize);
                // A size of 0 or less derives the text size from the avatar size: for example 120
                // px at density 2 gives 120 / (2 × 3) = 20.
                float textSize = (size <= 0.0f ? ((float) targetSize) / (BaseCell.this.getResources().getDisplayMetrics().density * 3.0f) : size);
                avatarImageView.setTextSize(textSize);
                // Both the loaded image size and the view's layout size follow the same pixel
                // value.
                avatarImageView.setTFSImageSize(targetSize);
                applyImageSize(avatarImageView, targetSize);
            }
        }

        /**
         * Null or empty text hides the view, so an empty field does not leave a blank gap in the
         * row.
         */
        protected void setText(int viewId, String text) {
            TextView view = (TextView) findView(viewId);
            if (view != null) {
                if (TextUtils.isEmpty(text)) {
                    view.setVisibility(View.GONE);
                    return;
                }
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }

        protected void setTextStyle(int viewId, int textSize, int textColor) {
            TextView tvView = (TextView) findView(viewId);
            if (tvView == null) {
                return;
            }
            if (textSize > 0) {
                // A size of 0 or less keeps the current size, while the colour is always
                // applied.
                tvView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) textSize);
            }
            tvView.setTextColor(textColor);
        }

        protected void setTextClickListener(int viewId, OnClickListener clickListener) {
            TextView textView = (TextView) findView(viewId);
            if (textView != null) {
                textView.setOnClickListener(clickListener);
            }
        }

        protected void setTextSize(int viewId, float sizePx) {
            if (sizePx >= 0.0f) {
                TextView view = (TextView) findView(viewId);
                if (view != null) {
                    // Negative sizes are ignored.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
                }
            }
        }

        protected void setSingleLine(int viewId, boolean single) {
            TextView view = (TextView) findView(viewId);
            if (view != null) {
                view.setSingleLine(single);
            }
        }

        protected void setTextColor(int viewId, ColorStateList color) {
            if (color != null) {
                TextView view = (TextView) findView(viewId);
                if (view != null) {
                    view.setTextColor(color);
                }
            }
        }

        protected void setEditText(int viewId, String text) {
            EditText editText = (EditText) findView(viewId);
            if (editText != null) {
                editText.setText(text);
            }
        }

        /**
         * Returns an empty string, never null, when the view is missing or has no text.
         */
        protected String getEditText(int textId) {
            EditText editText = (EditText) findView(textId);
            if (editText == null || editText.getText() == null) {
                return "";
            }
            return editText.getText().toString();
        }

        protected void setEditTextSize(int viewId, float sizePx) {
            if (sizePx >= 0.0f) {
                EditText editView = (EditText) findView(viewId);
                if (editView != null) {
                    editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
                }
            }
        }

        protected void setEditTextColor(int viewId, ColorStateList color) {
            if (color != null) {
                EditText editView = (EditText) findView(viewId);
                if (editView != null) {
                    editView.setTextColor(color);
                }
            }
        }

        protected void setEditHint(int viewId, String hint) {
            EditText editView = (EditText) findView(viewId);
            if (editView != null) {
                editView.setHint(hint);
            }
        }

        protected void setEditHintColorStateList(int viewId, ColorStateList hintColor) {
            if (hintColor != null) {
                EditText editView = (EditText) findView(viewId);
                if (editView != null) {
                    editView.setHintTextColor(hintColor);
                }
            }
        }

        protected void setEditHintColor(int viewId, int textColor) {
            EditText editView = (EditText) findView(viewId);
            if (editView != null) {
                editView.setHintTextColor(textColor);
            }
        }

        /**
         * Same rule as setTextStyle: a size of 0 or less leaves the size as it is, while the
         * colour is always applied.
         */
        protected void setEditTextStyle(int viewId, int textSize, int textColor) {
            EditText editView = (EditText) findView(viewId);
            if (editView != null) {
                if (textSize > 0) {
                    editView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) textSize);
                }
                editView.setTextColor(textColor);
            }
        }

        /**
         * Replaces all existing input filters with one length filter; 0 blocks all input, and a
         * negative length changes nothing.
         */
        protected void setEditTextMaxLen(int viewId, int maxLength) {
            if (maxLength >= 0) {
                EditText editView = (EditText) findView(viewId);
                if (editView != null) {
                    editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            }
        }

        public void setOnClickListener(int viewId, OnClickListener clickListener) {
            View view = findView(viewId);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }

        public void setOnFocusChangeListener(int viewId, OnFocusChangeListener listener) {
            View view = findView(viewId);
            if (view != null) {
                view.setOnFocusChangeListener(listener);
            }
        }

        /**
         * New params get a square size and a right margin of cell_margin_size; existing params
         * keep their margins and only change width and height.
         */
        private void applyImageSize(View imageView, int sizePx) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new MarginLayoutParams(sizePx, sizePx);
                layoutParams.setMargins(0, 0, BaseCell.this.getResources().getDimensionPixelOffset(AppResources.dimen.cell_margin_size), 0);
            } else {
                layoutParams.width = sizePx;
                layoutParams.height = sizePx;
            }
            imageView.setLayoutParams(layoutParams);
        }

        /**
         * Throws when the layout has no cell_indicator; setIndicator and initIndicatorStyleable
         * both route through here.
         */
        protected void updateIndicator(AdsModel ads) {
            AdsView adsView = (AdsView) findView(AppResources.id.cell_indicator);
            if (adsView == null) {
                throw new UnsupportedOperationException(getClass().getName() + " not support this operate for it has no any indicator.");
            }
            adsView.updateContent(ads);
        }

        /**
         * Throws when the layout has no cell_custom_content container; a null view is ignored. The
         * container is made visible before each add, and null params let the container pick its
         * default params.
         */
        protected void addCustomContent(View view, LayoutParams layoutParams) {
            ViewGroup container = (ViewGroup) findView(AppResources.id.cell_custom_content);
            if (container == null) {
                throw new UnsupportedOperationException(getClass().getName() + " The cell has no cell_custom_content.");
            } else if (view != null) {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (layoutParams == null) {
                    container.addView(view);
                } else {
                    container.addView(view, layoutParams);
                }
            }
        }

        /**
         * Each listed enum value maps to its own dimension; the default branch falls back to the
         * small size.
         */
        private int getImageSizePx(ImageSize size) {
            switch (size) {
                case SIZE_XXS:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_xxs);
                case SIZE_XS:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_xs);
                case SIZE_S:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_s);
                case SIZE_M:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_m);
                case SIZE_L:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_l);
                case SIZE_XL:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_xl);
                case SIZE_XXL:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_xxl);
                default:
                    return BaseCell.this.getResources().getDimensionPixelSize(AppResources.dimen.uidic_cell_image_size_s);
            }
        }
    }

    /**
     * Called from the constructor before subclass field initializers have run, so it must return a
     * constant layout id and not read instance fields.
     */
    protected abstract int getLayout();

    /**
     * Read only by the attribute-taking constructor, after the base divider and indicator
     * attributes.
     */
    protected abstract int[] getStyleable();

    /**
     * The array is recycled right after this returns, so values must be copied out here, not kept
     * by reference.
     */
    protected abstract void initStyleable(TypedArray typedArray);

    static {
        // These values are read once, at class load, from the global context, so they do not
        // follow the cell's own context, theme or configuration changes.
        Resources res = Doraemon.getContext().getResources();
        dividerColor = res.getColor(AppResources.color.ui_common_line_hard_color);
        defaultVerticalPadding = res.getDimensionPixelSize(AppResources.dimen.uidic_cell_horizontal_padding);
        defaultHorizontalPadding = res.getDimensionPixelSize(AppResources.dimen.uidic_cell_horizontal_padding);
    }

    /**
     * Returning false shows pressed state on children at once instead of after the tap delay used
     * in scrolling containers.
     */
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Code-built cells skip all XML attributes, so both dividers stay hidden and no indicator is
     * set until the setters are called.
     */
    public BaseCell(Context context) {
        super(context);
        this.contentCoordinate = 0;
        this.topDivider = DividerAlign.AlignParent;
        this.bottomDivider = DividerAlign.AlignParent;
        initViews();
    }

    public BaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.contentCoordinate = 0;
        this.topDivider = DividerAlign.AlignParent;
        this.bottomDivider = DividerAlign.AlignParent;
        // Views are inflated first so that initIndicatorStyleable can find cell_indicator, and
        // initStyleable can reach subclass views.
        initViews();
        TypedArray baseTa = context.obtainStyledAttributes(attrs, AppResources.styleable.BaseCell);
        if (baseTa != null) {
            initDividerStyleable(baseTa);
            initIndicatorStyleable(baseTa);
            baseTa.recycle();
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, getStyleable());
        if (ta != null) {
            initStyleable(ta);
            ta.recycle();
        }
    }

    public BaseCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructors; in the XML path the super constructor has already applied XML
     * padding and background, so those are kept.
     */
    private void initViews() {
        int hPadding;
        int horizontalPadding;
        this.mViewHolder = new ViewHolder(getContext(), getLayout(), this);
        // Each side is handled alone: a padding of 0 takes the default and any other value is
        // kept, so for example left 0 and right 24 become default and 24.
        int verticalPadding = getPaddingTop() == 0 ? defaultVerticalPadding : getPaddingTop();
        int bottomPadding = getPaddingBottom() == 0 ? defaultVerticalPadding : getPaddingBottom();
        if (getPaddingLeft() == 0) {
            hPadding = defaultHorizontalPadding;
        } else {
            hPadding = getPaddingLeft();
        }
        if (getPaddingRight() == 0) {
            horizontalPadding = defaultHorizontalPadding;
        } else {
            horizontalPadding = getPaddingRight();
        }
        setPadding(hPadding, verticalPadding, horizontalPadding, bottomPadding);
        // An XML or theme background takes priority; the cell background resource is used only
        // when none is set.
        if (getBackground() == null) {
            setBackgroundResource(AppResources.drawable.ui_common_cell_fg);
        }
        // Makes the whole row take taps, which shows its pressed background even without a
        // listener.
        setClickable(true);
        initFlags();
        initDividerPaint();
    }

    // Both dividers start hidden.
    private void initFlags() {
        this.flags |= 2;
        this.flags |= 8;
    }

    protected void initDividerStyleable(TypedArray ta) {
        // A missing visibility attribute defaults to 8 (View.GONE), keeping the divider hidden; a
        // missing align attribute keeps the current alignment.
        setTopDivider(ta.getInt(AppResources.styleable.BaseCell_topDividerVisibility, 8), DividerAlign.fromValue(ta.getInt(AppResources.styleable.BaseCell_topDividerAlign, this.topDivider.typeValue())));
        setBottomDivider(ta.getInt(AppResources.styleable.BaseCell_bottomDividerVisibility, 8), DividerAlign.fromValue(ta.getInt(AppResources.styleable.BaseCell_bottomDividerAlign, this.bottomDivider.typeValue())));
        if (this.dividerPaint == null) {
            initDividerPaint();
        }
        // The XML colour, if given, overrides the default line colour set in initDividerPaint.
        this.dividerPaint.setColor(ta.getColor(AppResources.styleable.BaseCell_dividerColor, dividerColor));
    }

    public void setDividerWidth(int lineWidth) {
        // Widths of 0 or less are ignored, and nothing happens if no paint exists yet.
        if (lineWidth > 0 && this.dividerPaint != null) {
            this.dividerPaint.setStrokeWidth((float) lineWidth);
            invalidate();
        }
    }

    protected void initIndicatorStyleable(TypedArray ta) {
        // Acts only when the indicator attribute is true and the layout has cell_indicator, so
        // cells without a badge ignore these attributes instead of throwing.
        if (ta.getBoolean(AppResources.styleable.BaseCell_indicator, false) && getView(AppResources.id.cell_indicator) != null) {
            AdsModel data = new AdsModel();
            data.setShow(true);
            // The style type defaults to 1; the branches below fill count, text or icon only for
            // the matching types, and any other type is sent with just the show flag and type.
            data.setStyleType(ta.getInteger(AppResources.styleable.BaseCell_indicator_type, 1));
            if (data.getStyleType() == AdsStyleType.STYLE_NUM.getValue()) {
                data.setCount(ta.getInt(AppResources.styleable.BaseCell_indicator_count, 0));
            } else if (data.getStyleType() == AdsStyleType.STYLE_TEXT_IN_RED.getValue()) {
                data.setText(ta.getString(AppResources.styleable.BaseCell_indicator_text));
            } else if (data.getStyleType() == AdsStyleType.STYLE_REDDOT_PIC_TEXT.getValue()) {
                data.setText(ta.getString(AppResources.styleable.BaseCell_indicator_text));
                data.setIconResId(ta.getResourceId(AppResources.styleable.BaseCell_indicator_icon, 0));
            }
            this.mViewHolder.updateIndicator(data);
        }
    }

    /**
     * Default look: anti-aliased 1.5 px stroke in the shared divider colour; XML attributes or
     * setters may change it later.
     */
    private void initDividerPaint() {
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setStyle(Paint.Style.STROKE);
        this.dividerPaint.setStrokeWidth(1.5f);
        this.dividerPaint.setColor(dividerColor);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A clear bit means the divider is drawn, which matches GONE setting the bit in
        // setTopDivider and setBottomDivider.
        if ((this.flags & 2) == 0) {
            drawTopDivider(canvas, getMeasuredWidth());
        }
        if ((this.flags & 8) == 0) {
            drawBottomDivider(canvas, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Lines always end at the right edge; only the start changes: left padding for AlignHeader,
     * contentCoordinate for AlignContent, and 0 for any other alignment.
     */
    private void drawTopDivider(Canvas canvas, int dividerWidth) {
        switch (topDivider) {
            case AlignHeader:
                canvas.drawLine((float) getPaddingLeft(), 0.0f, (float) dividerWidth, 0.0f, this.dividerPaint);
                return;
            case AlignContent:
                canvas.drawLine((float) this.contentCoordinate, 0.0f, (float) dividerWidth, 0.0f, this.dividerPaint);
                return;
            default:
                canvas.drawLine(0.0f, 0.0f, (float) dividerWidth, 0.0f, this.dividerPaint);
                return;
        }
    }

    /**
     * Same start rules as the top divider, drawn at y equal to the measured height.
     */
    private void drawBottomDivider(Canvas canvas, int dividerWidth, int bottomCoordinate) {
        switch (bottomDivider) {
            case AlignHeader:
                canvas.drawLine((float) getPaddingLeft(), (float) bottomCoordinate, (float) dividerWidth, (float) bottomCoordinate, this.dividerPaint);
                return;
            case AlignContent:
                canvas.drawLine((float) this.contentCoordinate, (float) bottomCoordinate, (float) dividerWidth, (float) bottomCoordinate, this.dividerPaint);
                return;
            default:
                canvas.drawLine(0.0f, (float) bottomCoordinate, (float) dividerWidth, (float) bottomCoordinate, this.dividerPaint);
                return;
        }
    }

    /**
     * Children inflated from XML get MarginLayoutParams, which every margin helper below relies on
     * when it casts.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Despite their names, right and bottom are a width and height added to the margin-shifted
     * origin: left 10, top 0, width 50, height 20, leftMargin 4 gives layout(14, 0, 64, 20).
     */
    protected void layoutView(View child, int left, int top, int right, int bottom) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        left += lp.leftMargin;
        top += lp.topMargin;
        child.layout(left, top, left + right, top + bottom);
    }

    protected void layoutView(View child, int left, int top) {
        layoutView(child, left, top, child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    /**
     * Uses the laid-out width, so it is only meaningful after layout; the measured variant below
     * works during onMeasure.
     */
    protected int getWidthWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return (child.getWidth() + lp.leftMargin) + lp.rightMargin;
    }

    protected int getHeightWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin;
    }

    protected int getMeasuredWidthWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin;
    }

    protected int getMeasuredHeightWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin;
    }

    protected UsedSize getMeasuredSizeWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        UsedSize size = new UsedSize();
        size.width = (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin;
        size.height = (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin;
        return size;
    }

    /**
     * A GONE child takes no space and is not measured at all. Otherwise widthPadding and
     * heightPadding count as space already used: a child 80 px wide with margins 8 and 8 returns
     * 96.
     */
    protected int getWidthUsedByMeasure(View child, int parentWidthMeasureSpec, int widthPadding, int parentHeightMeasureSpec, int heightPadding) {
        if (child.getVisibility() == View.GONE) {
            return 0;
        }
        measureChildWithMargins(child, parentWidthMeasureSpec, widthPadding, parentHeightMeasureSpec, heightPadding);
        return getMeasuredWidthWithMargins(child);
    }

    protected int getHeightUsedByMeasure(View child, int parentWidthMeasureSpec, int widthPadding, int parentHeightMeasureSpec, int heightPadding) {
        if (child.getVisibility() == View.GONE) {
            return 0;
        }
        measureChildWithMargins(child, parentWidthMeasureSpec, widthPadding, parentHeightMeasureSpec, heightPadding);
        return getMeasuredHeightWithMargins(child);
    }

    /**
     * A GONE child yields a fresh UsedSize without measuring; the width and height shown are all
     * that is set on it here.
     */
    protected UsedSize getUsedSizeByMeasure(View child, int parentWidthMeasureSpec, int widthPadding, int parentHeightMeasureSpec, int heightPadding) {
        if (child.getVisibility() == View.GONE) {
            return new UsedSize();
        }
        measureChildWithMargins(child, parentWidthMeasureSpec, widthPadding, parentHeightMeasureSpec, heightPadding);
        return getMeasuredSizeWithMargins(child);
    }

    protected <T extends View> T getView(int viewId) {
        return this.mViewHolder.findView(viewId);
    }

    protected final void setContentCoordinate(int coordinate) {
        this.contentCoordinate = coordinate;
    }

    /**
     * Centres vertically within the measured height: height 100 and view 40 give 30; a view taller
     * than the cell gives a negative top.
     */
    protected int calculateTopCoordinate(int viewHeight) {
        return (getMeasuredHeight() - viewHeight) >> 1;
    }

    // Replaces the bits selected by mask with those of flags; returns whether anything changed.
    private boolean updateFlags(int flags, int mask) {
        int old = this.flags;
        this.flags = (this.flags & (~mask)) | (flags & mask);
        return (this.flags ^ old) != 0;
    }

    public final void setTopDivider(int dividerVisibility, DividerAlign align) {
        // Shifting right by 2 maps View.GONE (8) to bit 2, which hides the line, and View.VISIBLE
        // (0) to 0, which shows it.
        boolean requestLayout = updateFlags(dividerVisibility >> 2, 2);
        if (this.topDivider != align) {
            this.topDivider = align;
            requestLayout = true;
        }
        // Only a change in visibility bit or alignment causes a redraw, so repeated identical
        // calls cost nothing.
        if (requestLayout) {
            invalidate();
        }
    }

    public final void setBottomDivider(int dividerVisibility, DividerAlign align) {
        // Unlike the top divider, the value is masked directly: View.GONE (8) sets bit 8 and hides
        // the line, and View.VISIBLE (0) clears it.
        boolean requestLayout = updateFlags(dividerVisibility, 8);
        if (this.bottomDivider != align) {
            this.bottomDivider = align;
            requestLayout = true;
        }
        if (requestLayout) {
            invalidate();
        }
    }

    public void setIndicator(AdsModel data) {
        this.mViewHolder.updateIndicator(data);
    }

    /**
     * Throws rather than returning null when the layout has no indicator.
     */
    public AdsView getIndicatorView() {
        AdsView adsView = (AdsView) this.mViewHolder.findView(AppResources.id.cell_indicator);
        if (adsView != null) {
            return adsView;
        }
        throw new UnsupportedOperationException(getClass().getName() + " not support this operate for it has no any indicator.");
    }

    /**
     * Changes the colour for both dividers at once, since they share one paint.
     */
    public void setDividerColor(int color) {
        this.dividerPaint.setColor(color);
        invalidate();
    }
}
