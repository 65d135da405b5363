/*
 * Builds a header bar with six slots (left, main title, subtitle, right, more and extend) inside
 * an inflated layout. The slots are filled first from XML attributes during construction, and
 * later from DynamicViewVO configs that DynamicView.convertToView turns into views. A color passed
 * to setFontColor recolors the current text and icon-font children and is kept as the default font
 * color for configs set afterwards. Each config is stored in a field and as its slot's tag, so
 * onClick can open a "link" action through the UriOpener service or else report the slot name to
 * the ItemClickListener. Whenever a side item changes, a main-thread post re-measures the side
 * items and gives the title equal side margins so it stays centered.
 */
package com.alibaba.dinggov.ui.widget.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicView;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;
import com.alibaba.dinggov.ui.widget.header.model.Style;
import com.alibaba.dinggov.util.ThreadPool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import taurus.DensityUtil;
import taurus.R;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.UriOpener;
import taurus.ViewClickUtil;

/**
 * A config-driven top header widget
 */
public class HeaderWidget extends RelativeLayout implements View.OnClickListener {

    /**
     * Context given to the constructor; used to inflate layouts, build child views and resolve
     * default colors.
     */
    private Context context;

    /**
     * Slot containers found by id in the inflated layout. Every init and set method replaces or
     * appends children of one of them, and onClick tells the slots apart by comparing the clicked
     * view against these fields.
     */
    private FrameLayout mainTitleItem;
    private FrameLayout subTitleItem;
    /**
     * Container whose left and right margins updateTitleMargins sets; it is the only view whose
     * layout params that method writes.
     */
    private LinearLayout titleItem;
    private FrameLayout leftItem;
    private FrameLayout rightItem;
    private FrameLayout moreItem;
    private FrameLayout extendItem;

    /**
     * Constructor for code; it passes a null attribute set, so every attribute read in initView
     * falls back to its default.
     */
    public HeaderWidget(Context context) {
        this(context, null);
    }

    /**
     * Constructor for inflation; it uses 0 as the default style attribute.
     */
    public HeaderWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the slots are fully built before it returns, so the setters
     * can be called right after construction.
     */
    public HeaderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Inflation must come first because every findViewById and every init method needs the
     * containers to exist. The init methods then read from one TypedArray in the order left, main
     * title, subtitle, right, more, extend. Each one only touches its own container, so that order
     * does not change the result.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Inflates with this widget as the root, so the layout's views are attached directly to
        // it.
        LayoutInflater.from(this.context).inflate(R.layout.taurus_header_widget_layout, this);
        mainTitleItem = (FrameLayout) this.findViewById(R.id.main_title_item);
        subTitleItem = (FrameLayout) this.findViewById(R.id.sub_title_item);
        titleItem = (LinearLayout) this.findViewById(R.id.title_item);
        leftItem = (FrameLayout) this.findViewById(R.id.left_item);
        rightItem = (FrameLayout) this.findViewById(R.id.right_item);
        moreItem = (FrameLayout) this.findViewById(R.id.more_item);
        extendItem = (FrameLayout) this.findViewById(R.id.extend_item);
        titleItem.requestLayout();


        // defStyle is passed as the default style attribute and 0 as the default style resource.
        // Values therefore come from attrs, then from the theme attribute named by defStyle, then
        // from each read's own fallback.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HeaderWidget, defStyle, 0);
        // left icon
        initLeftItem(attributes);
        // main title
        initMainTitle(attributes);
        // sub title
        initSubTitle(attributes);
        // right icon
        initRightItem(attributes);
        // more icon
        initMoreItem(attributes);
        // extend icon
        initExtendItem(attributes);

        // Recycled only after the last init method has read from it; reading from a recycled
        // TypedArray fails.
        attributes.recycle();

        // Both run after the slots are filled. The right margins are set once, and the posted
        // title update measures the items built above.
        updateRightMargins();
        requestWidthUpdate();
    }

    /**
     * Gives moreItem and extendItem the same right margin, taken from the common-margin dimension,
     * to space them inside the RelativeLayout.
     */
    private void updateRightMargins(){
        // The dimension is taken in pixels, divided by DensityUtil.getDensity() and passed to
        // DensityUtil.dpToPx, then truncated to int. For example, 24 px at density 2.0 reaches
        // dpToPx as 12. Every icon size below goes through the same round trip.
        int margin = (int)(DensityUtil.dpToPx(getResources().getDimensionPixelSize(R.dimen.taurus_header_widget_common_margin) / DensityUtil.getDensity()));

        ((RelativeLayout.LayoutParams) moreItem.getLayoutParams()).rightMargin = margin;
        ((RelativeLayout.LayoutParams) extendItem.getLayoutParams()).rightMargin = margin;

    }

    /**
     * Fills the left slot from attributes. A custom layout resource wins; otherwise the icon type
     * picks an icon-font glyph, a drawable or a web image, each sized from left_icon_width and
     * left_icon_height. The slot is set VISIBLE only when something was added, but its throttled
     * click listener is set in every case.
     */
    private void initLeftItem(TypedArray attributes) {
        // left icon
        int leftCustomViewId = attributes.getResourceId(R.styleable.HeaderWidget_left_custom_view, -1);
        // getResourceId returns the -1 default when the attribute is absent, so a positive id
        // means a custom layout was given.
        if(leftCustomViewId > 0){
            // Inflating with leftItem as the root attaches the layout, so its root becomes child
            // 0, whose gravity is then set to vertical center.
            LayoutInflater.from(context).inflate(leftCustomViewId, leftItem);
            ((FrameLayout.LayoutParams)(leftItem.getChildAt(0).getLayoutParams())).gravity = Gravity.CENTER_VERTICAL;
        }else {
            String leftIconType = attributes.getString(R.styleable.HeaderWidget_left_icon_type);
            // A missing or empty type falls back to "localImage", so the left_icon_src drawable is
            // used by default.
            if (TextUtils.isEmpty(leftIconType)) {
                leftIconType = "localImage";
            }
            if (!TextUtils.isEmpty(leftIconType)) {
                if ("iconfont".equals(leftIconType)) {
                    // For "iconfont" the source attribute is read as a string and handed to
                    // setIconFont.
                    String leftIconString = attributes.getString(R.styleable.HeaderWidget_left_icon_src);
                    if (!TextUtils.isEmpty(leftIconString)) {
                        // Width and height default to DensityUtil.dipToPixels(context, 24) when
                        // the attribute is absent, then go through the same density round trip as
                        // updateRightMargins.
                        int leftIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        int leftIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        IconFontImageView iconFontImageView = new IconFontImageView(context);
                        iconFontImageView.setIconFont(leftIconString);
                        int leftIconColor = attributes.getColor(R.styleable.HeaderWidget_left_icon_color, context.getResources().getColor(R.color.header_widget_item));
                        // The glyph size is read from left_text_size rather than from an icon
                        // attribute, and it is used only when the width or height is not positive.
                        int leftIconSize = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_text_size, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        iconFontImageView.setIconFontColor(leftIconColor);
                        // Positive width and height are applied to the view directly; if either is
                        // zero or negative, the computed font size sets the glyph size instead.
                        if (leftIconWidth > 0 && leftIconHeight > 0) {
                            iconFontImageView.setWidth(leftIconWidth);
                            iconFontImageView.setHeight(leftIconHeight);
                        } else {
                            iconFontImageView.setIconFontSize(leftIconSize);
                        }
                        leftItem.addView(iconFontImageView);
                        leftItem.setVisibility(VISIBLE);
                    }
                } else if ("localImage".equals(leftIconType)) {
                    // getDrawable returns null when left_icon_src is absent. In that case nothing
                    // is added and the slot keeps the visibility the layout gave it.
                    Drawable leftIconDrawable = attributes.getDrawable(R.styleable.HeaderWidget_left_icon_src);
                    if (leftIconDrawable != null) {
                        int leftIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        int leftIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        ImageView leftIconImage = new ImageView(context);
                        // CENTER_INSIDE scales a larger drawable down to fit the view and leaves a
                        // smaller one at its own size.
                        leftIconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        leftIconImage.setImageDrawable(leftIconDrawable);
                        // The view is added before the sizing block because getLayoutParams
                        // returns null until a view has a parent. Once added, FrameLayout supplies
                        // its default FrameLayout.LayoutParams, which the cast below relies on.
                        leftItem.addView(leftIconImage);
                        if (leftIconWidth > 0 && leftIconHeight > 0) {
                            // The params are edited in place without calling setLayoutParams. The
                            // new width, height and gravity are read on the next measure, which
                            // has not happened yet during construction.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftIconImage.getLayoutParams();
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.width = leftIconWidth;
                            layoutParams.height = leftIconHeight;
                        }

                        leftItem.setVisibility(VISIBLE);
                    }
                } else if ("webImage".equals(leftIconType)) {
                    String leftIconString = attributes.getString(R.styleable.HeaderWidget_left_icon_src);
                    if (!TextUtils.isEmpty(leftIconString)) {
                        int leftIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        int leftIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                        // TUrlImageView loads its image from the URL given to setImageUrl.
                        TUrlImageView tUrlImageView = new TUrlImageView(context);
                        tUrlImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        tUrlImageView.setImageUrl(leftIconString);
                        // Same order as in the drawable case: the view is added first so the cast
                        // below finds FrameLayout params.
                        leftItem.addView(tUrlImageView);

                        if (leftIconWidth > 0 && leftIconHeight > 0) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tUrlImageView.getLayoutParams();
                            layoutParams.width = leftIconWidth;
                            layoutParams.height = leftIconHeight;
                            layoutParams.gravity = Gravity.CENTER;
                        }


                        leftItem.setVisibility(VISIBLE);
                    }
                }
            } else {
                // Text form of the left slot: a plain TextView built from left_text,
                // left_text_size and left_text_color.
                String leftTextString = attributes.getString(R.styleable.HeaderWidget_left_text);
                if (!TextUtils.isEmpty(leftTextString)) {
                    TextView leftTextView = new TextView(context);
                    // getDimensionPixelSize already returns pixels, with
                    // DensityUtil.dipToPixels(context, 17) as the fallback, so setTextSize uses
                    // COMPLEX_UNIT_PX to avoid scaling a second time.
                    int textSize = attributes.getDimensionPixelSize(R.styleable.HeaderWidget_left_text_size, DensityUtil.dipToPixels(context, 17));
                    int fontColor = attributes.getColor(R.styleable.HeaderWidget_left_text_color, context.getResources().getColor(R.color.header_widget_item));
                    leftTextView.setTextColor(fontColor);
                    leftTextView.setText(leftTextString);
                    leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    leftTextView.setGravity(Gravity.CENTER);
                    leftItem.addView(leftTextView);
                    leftItem.setVisibility(VISIBLE);
                }
            }
        }

        // The throttled listener goes on the container itself, so onClick receives the container
        // and can match it against the slot fields.
        ViewClickUtil.setThrottledClickListener(leftItem, this);
    }

    /**
     * Fills the main title slot from a custom layout resource or, failing that, from
     * main_title_text as a centered TextView. With neither attribute, the slot gets no children.
     */
    private void initMainTitle(TypedArray attributes) {
        // mainTitle
        int mainTitleCustomViewid = attributes.getResourceId(R.styleable.HeaderWidget_main_title_custom_view, -1);
        if(mainTitleCustomViewid > 0){
            LayoutInflater.from(context).inflate(mainTitleCustomViewid, mainTitleItem);
        }else {
            String mainTitleTextString = attributes.getString(R.styleable.HeaderWidget_main_title_text);
            if (!TextUtils.isEmpty(mainTitleTextString)) {
                TextView mainTitleTextView = new TextView(context);
                // The size falls back to DensityUtil.dipToPixels(context, 17) and is applied in
                // pixels below.
                int textSize = attributes.getDimensionPixelSize(R.styleable.HeaderWidget_main_title_text_size, DensityUtil.dipToPixels(context, 17));
                int fontColor = attributes.getColor(R.styleable.HeaderWidget_main_title_text_color, context.getResources().getColor(R.color.header_widget_main_title));
                mainTitleTextView.setTextColor(fontColor);
                mainTitleTextView.setText(mainTitleTextString);
                mainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mainTitleTextView.setGravity(Gravity.CENTER);
                mainTitleItem.addView(mainTitleTextView);
                mainTitleItem.setVisibility(VISIBLE);
            }
        }
        ViewClickUtil.setThrottledClickListener(mainTitleItem, this);
    }

    /**
     * Same pattern as the main title, using the sub_title attributes and the sub-title default
     * color.
     */
    private void initSubTitle(TypedArray attributes) {
        // subTitle
        int subTitleCustomViewid = attributes.getResourceId(R.styleable.HeaderWidget_sub_title_custom_view, -1);
        if(subTitleCustomViewid > 0){
            LayoutInflater.from(context).inflate(subTitleCustomViewid, subTitleItem);
        }else {
            String subTitleTextString = attributes.getString(R.styleable.HeaderWidget_sub_title_text);
            if (!TextUtils.isEmpty(subTitleTextString)) {
                TextView subTitleTextView = new TextView(context);
                // The fallback 10 is passed without the dipToPixels conversion the main title
                // uses, so it is 10 px at every density.
                int textSize = attributes.getDimensionPixelSize(R.styleable.HeaderWidget_sub_title_text_size, 10);
                int fontColor = attributes.getColor(R.styleable.HeaderWidget_sub_title_text_color, context.getResources().getColor(R.color.header_widget_sub_title));
                subTitleTextView.setTextColor(fontColor);
                subTitleTextView.setText(subTitleTextString);
                subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                subTitleTextView.setGravity(Gravity.CENTER);
                subTitleItem.addView(subTitleTextView);
                subTitleItem.setVisibility(VISIBLE);
            }
        }
        ViewClickUtil.setThrottledClickListener(subTitleItem, this);
    }

    /**
     * Same icon-type dispatch as the left slot, but without a custom-layout option. Image views
     * here keep ImageView's default FIT_CENTER scale type.
     */
    private void initRightItem(TypedArray attributes){
        // right icon
        String rightIconType = attributes.getString(R.styleable.HeaderWidget_right_icon_type);
        // A missing type becomes "localImage", so right_icon_src is read as a drawable.
        if(TextUtils.isEmpty(rightIconType)){
            rightIconType = "localImage";
        }
        if(!TextUtils.isEmpty(rightIconType)){
            if("iconfont".equals(rightIconType)){
                String rightIconString = attributes.getString(R.styleable.HeaderWidget_right_icon_src);
                if(!TextUtils.isEmpty(rightIconString)) {
                    int rightIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int rightIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    IconFontImageView rightIconFontImageView = new IconFontImageView(context);
                    rightIconFontImageView.setIconFont(rightIconString);
                    int rightIconColor = attributes.getColor(R.styleable.HeaderWidget_right_icon_color, context.getResources().getColor(R.color.header_widget_item));
                    // As on the left, the glyph size comes from the text-size attribute and is
                    // used only when the width or height is not positive.
                    int rightIconSize = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_text_size, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    rightIconFontImageView.setIconFontColor(rightIconColor);

                    if (rightIconWidth > 0 && rightIconHeight > 0) {
                        rightIconFontImageView.setWidth(rightIconWidth);
                        rightIconFontImageView.setHeight(rightIconHeight);
                    } else {
                        rightIconFontImageView.setIconFontSize(rightIconSize);
                    }
                    rightItem.addView(rightIconFontImageView);

                    rightItem.setVisibility(VISIBLE);
                }
            }else if("localImage".equals(rightIconType)){
                Drawable rightIconDrawable = attributes.getDrawable(R.styleable.HeaderWidget_right_icon_src);
                if(rightIconDrawable != null) {
                    int rightIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int rightIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    ImageView rightIconImage = new ImageView(context);
                    rightIconImage.setImageDrawable(rightIconDrawable);
                    // The view is added before its params are read, so getLayoutParams returns the
                    // FrameLayout params the cast needs. Showing the slot before sizing has no
                    // effect on the sizing.
                    rightItem.addView(rightIconImage);
                    rightItem.setVisibility(VISIBLE);
                    if (rightIconWidth > 0 && rightIconHeight > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightIconImage.getLayoutParams();
                        layoutParams.width = rightIconWidth;
                        layoutParams.height = rightIconHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
            }else if("webImage".equals(rightIconType)){
                String rightIconString = attributes.getString(R.styleable.HeaderWidget_right_icon_src);
                if(!TextUtils.isEmpty(rightIconString)) {
                    int rightIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int rightIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    TUrlImageView tUrlImageView = new TUrlImageView(context);
                    tUrlImageView.setImageUrl(rightIconString);
                    rightItem.addView(tUrlImageView);
                    rightItem.setVisibility(VISIBLE);
                    if (rightIconWidth > 0 && rightIconHeight > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tUrlImageView.getLayoutParams();
                        layoutParams.width = rightIconWidth;
                        layoutParams.height = rightIconHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
            }
        }else {
            // Text form of the right slot, from right_text, with DensityUtil.dipToPixels(context,
            // 17) as the default size.
            String rightTextString = attributes.getString(R.styleable.HeaderWidget_right_text);
            if(!TextUtils.isEmpty(rightTextString)) {
                TextView rightTextView = new TextView(context);
                int textSize = attributes.getDimensionPixelSize(R.styleable.HeaderWidget_right_text_size, DensityUtil.dipToPixels(context, 17));
                int fontColor = attributes.getColor(R.styleable.HeaderWidget_right_text_color, context.getResources().getColor(R.color.header_widget_item));
                rightTextView.setTextColor(fontColor);
                rightTextView.setText(rightTextString);
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                rightItem.addView(rightTextView);
                rightTextView.setGravity(Gravity.CENTER);
                rightItem.setVisibility(VISIBLE);
            }
        }
        // The listener is set even when the slot stays empty.
        ViewClickUtil.setThrottledClickListener(rightItem, this);
    }

    /**
     * Same dispatch as the right slot, applied to the more slot with the more_ attributes.
     */
    private void initMoreItem(TypedArray attributes) {
        // more
        String moreIconType = attributes.getString(R.styleable.HeaderWidget_more_icon_type);
        if(TextUtils.isEmpty(moreIconType)){
            moreIconType = "localImage";
        }
        if(!TextUtils.isEmpty(moreIconType)){
            if("iconfont".equals(moreIconType)){
                String moreString = attributes.getString(R.styleable.HeaderWidget_more_icon_src);
                if(!TextUtils.isEmpty(moreString)) {
                    int moreWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int moreHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    IconFontImageView moreFontImageView = new IconFontImageView(context);
                    moreFontImageView.setIconFont(moreString);
                    int moreIconColor = attributes.getColor(R.styleable.HeaderWidget_more_icon_color, context.getResources().getColor(R.color.header_widget_item));
                    // The glyph size comes from more_text_size and is used only when the width or
                    // height is not positive.
                    int moreIconSize = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_text_size, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    moreFontImageView.setIconFontColor(moreIconColor);

                    if (moreWidth > 0 && moreHeight > 0) {
                        moreFontImageView.setWidth(moreWidth);
                        moreFontImageView.setHeight(moreHeight);
                    } else {
                        moreFontImageView.setIconFontSize(moreIconSize);
                    }
                    moreItem.addView(moreFontImageView);
                    moreItem.setVisibility(VISIBLE);
                }
            }else if("localImage".equals(moreIconType)){
                Drawable moreIconDrawable = attributes.getDrawable(R.styleable.HeaderWidget_more_icon_src);
                if(moreIconDrawable != null) {
                    int moreWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int moreHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    ImageView moreIrightImage = new ImageView(context);
                    moreIrightImage.setImageDrawable(moreIconDrawable);
                    // Added before its params are read, for the same reason as in the left slot.
                    moreItem.addView(moreIrightImage);
                    moreItem.setVisibility(VISIBLE);
                    if (moreWidth > 0 && moreHeight > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreIrightImage.getLayoutParams();
                        layoutParams.width = moreWidth;
                        layoutParams.height = moreHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
            }else if("webImage".equals(moreIconType)){
                String moreIconString = attributes.getString(R.styleable.HeaderWidget_more_icon_src);
                if(!TextUtils.isEmpty(moreIconString)) {
                    int moreWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int moreHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    TUrlImageView tUrlImageView = new TUrlImageView(context);
                    tUrlImageView.setImageUrl(moreIconString);
                    moreItem.addView(tUrlImageView);
                    moreItem.setVisibility(VISIBLE);
                    if (moreWidth > 0 && moreHeight > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tUrlImageView.getLayoutParams();
                        layoutParams.width = moreWidth;
                        layoutParams.height = moreHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
            }
        }else {
            // Text form of the more slot, from more_text.
            String moreTextString = attributes.getString(R.styleable.HeaderWidget_more_text);
            if(!TextUtils.isEmpty(moreTextString)) {
                TextView moreTextView = new TextView(context);
                int textSize = attributes.getDimensionPixelSize(R.styleable.HeaderWidget_more_text_size, DensityUtil.dipToPixels(context, 17));
                int fontColor = attributes.getColor(R.styleable.HeaderWidget_more_text_color, context.getResources().getColor(R.color.header_widget_item));
                moreTextView.setTextColor(fontColor);
                moreTextView.setText(moreTextString);
                moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                moreTextView.setGravity(Gravity.CENTER);
                moreTextView.setGravity(Gravity.CENTER);
                moreItem.addView(moreTextView);
                moreItem.setVisibility(VISIBLE);
            }
        }
        ViewClickUtil.setThrottledClickListener(moreItem, this);
    }

    /**
     * Same dispatch applied to the extend slot with the extend_ attributes.
     */
    private void initExtendItem(TypedArray attributes) {
        // extend
        String extendIconType = attributes.getString(R.styleable.HeaderWidget_extend_icon_type);
        if(TextUtils.isEmpty(extendIconType)){
            extendIconType = "localImage";
        }
        if(!TextUtils.isEmpty(extendIconType)) {
            if ("iconfont".equals(extendIconType)) {
                String extendRightIconString = attributes.getString(R.styleable.HeaderWidget_extend_icon_src);
                if (!TextUtils.isEmpty(extendRightIconString)) {
                    int extendRightIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int extendRightIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    IconFontImageView extendRightIconFontImageView = new IconFontImageView(context);
                    extendRightIconFontImageView.setIconFont(extendRightIconString);
                    int extendRightIconColor = attributes.getColor(R.styleable.HeaderWidget_extend_icon_color, context.getResources().getColor(R.color.header_widget_item));
                    // The glyph size comes from extend_text_size and is used only when the width
                    // or height is not positive.
                    int extendRightIconSize = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_text_size, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    extendRightIconFontImageView.setIconFontColor(extendRightIconColor);

                    if (extendRightIconWidth > 0 && extendRightIconHeight > 0) {
                        extendRightIconFontImageView.setWidth(extendRightIconWidth);
                        extendRightIconFontImageView.setHeight(extendRightIconHeight);
                    } else {
                        extendRightIconFontImageView.setIconFontSize(extendRightIconSize);
                    }
                    extendItem.addView(extendRightIconFontImageView);

                    extendItem.setVisibility(VISIBLE);
                }
            } else if ("localImage".equals(extendIconType)) {
                Drawable extendIconDrawable = attributes.getDrawable(R.styleable.HeaderWidget_extend_icon_src);
                if (extendIconDrawable != null) {
                    int extendIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int extendIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    ImageView extendIconImage = new ImageView(context);
                    extendIconImage.setImageDrawable(extendIconDrawable);
                    // Added before its params are read, as in the other slots.
                    extendItem.addView(extendIconImage);
                    extendItem.setVisibility(VISIBLE);
                    if (extendIconWidth > 0 && extendIconHeight > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) extendIconImage.getLayoutParams();
                        layoutParams.width = extendIconWidth;
                        layoutParams.height = extendIconHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
            }else if("webImage".equals(extendIconType)){
                String extendIconString = attributes.getString(R.styleable.HeaderWidget_extend_icon_src);
                if(!TextUtils.isEmpty(extendIconString)) {
                    int extendIconWidth = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_icon_width, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    int extendIconHeight = (int) DensityUtil.dpToPx(attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_icon_height, DensityUtil.dipToPixels(context, 24)) / DensityUtil.getDensity());
                    TUrlImageView tUrlImageView = new TUrlImageView(context);
                    tUrlImageView.setImageUrl(extendIconString);
                    extendItem.addView(tUrlImageView);
                    extendItem.setVisibility(VISIBLE);
                    if (extendIconWidth > 0 && extendIconHeight > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tUrlImageView.getLayoutParams();
                        layoutParams.width = extendIconWidth;
                        layoutParams.height = extendIconHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
            }
        }else {
            // Text form of the extend slot, from extend_text. Unlike the other slots, it adds the
            // TextView without setting extendItem VISIBLE, so the text shows only if the layout
            // already makes the slot visible.
            String extendTextString = attributes.getString(R.styleable.HeaderWidget_extend_text);
            if(!TextUtils.isEmpty(extendTextString)) {
                TextView extendTextView = new TextView(context);
                int textSize = attributes.getDimensionPixelSize(R.styleable.HeaderWidget_extend_text_size, DensityUtil.dipToPixels(context, 17));
                int fontColor = attributes.getColor(R.styleable.HeaderWidget_extend_text_color, context.getResources().getColor(R.color.header_widget_item));
                extendTextView.setTextColor(fontColor);
                extendTextView.setText(extendTextString);
                extendTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                extendTextView.setGravity(Gravity.CENTER);
                extendItem.addView(extendTextView);
            }
        }
        // Throttled click listener for the extend slot, set whether or not anything was added.
        ViewClickUtil.setThrottledClickListener(extendItem, this);
    }

    /**
     * Recolors the current content. For the first five slots only child 0 is checked: a TextView
     * gets setTextColor, an IconFontImageView gets setIconFontColor, and other view types keep
     * their colors. Color.parseColor accepts forms such as "#RRGGBB" or a color name and throws
     * IllegalArgumentException otherwise. The catch below prints that exception, leaving earlier
     * slots recolored and later ones untouched.
     */
    public void setFontColor(String color){
        try {
            // Stored before any parsing, so even a color that fails to parse becomes the default
            // that setTitle and the other set methods copy into configs that have no color of
            // their own.
            fontColor = color;
            View v = leftItem.getChildAt(0);
            if(v instanceof TextView){
                ((TextView)v).
                        setTextColor(Color.parseColor(color));
            } else if(v instanceof IconFontImageView){
                ((IconFontImageView)v).
                        setIconFontColor(Color.parseColor(color));
            }

            v = mainTitleItem.getChildAt(0);
            if(v instanceof TextView){
                ((TextView)v).
                        setTextColor(Color.parseColor(color));
            } else if(v instanceof IconFontImageView){
                ((IconFontImageView)v).
                        setIconFontColor(Color.parseColor(color));
            }

            v = subTitleItem.getChildAt(0);
            if(v instanceof TextView){
                ((TextView)v).
                        setTextColor(Color.parseColor(color));
            } else if(v instanceof IconFontImageView){
                ((IconFontImageView)v).
                        setIconFontColor(Color.parseColor(color));
            }

            v = rightItem.getChildAt(0);
            if(v instanceof TextView){
                ((TextView)v).
                        setTextColor(Color.parseColor(color));
            } else if(v instanceof IconFontImageView){
                ((IconFontImageView)v).
                        setIconFontColor(Color.parseColor(color));
            }

            v = moreItem.getChildAt(0);
            if(v instanceof TextView){
                ((TextView)v).
                        setTextColor(Color.parseColor(color));
            } else if(v instanceof IconFontImageView){
                ((IconFontImageView)v).
                        setIconFontColor(Color.parseColor(color));
            }

            // The extend slot is handled one level deeper: child 0 must itself be a ViewGroup, and
            // each of that group's direct children is recolored. A TextView or icon placed
            // directly in extendItem is not reached.
            v = extendItem.getChildAt(0);
            if(v instanceof ViewGroup){
                // Visits every direct child of the grouped extend view; nested groups inside it
                // are not visited.
                for(int i = 0; i < ((ViewGroup)v).getChildCount(); ++i){
                    View view = ((ViewGroup)v).getChildAt(i);
                    if(view instanceof TextView){
                        ((TextView)view).
                                setTextColor(Color.parseColor(color));
                    } else if(view instanceof IconFontImageView){
                        ((IconFontImageView)view).
                                setIconFontColor(Color.parseColor(color));
                    }
                }
            }
        }catch (Exception e){
            // Catches a parse failure from any slot, so the method always returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Last color passed to setFontColor, null until then; copied into configs whose style has no
     * fontColor.
     */
    private String fontColor;
    /**
     * Last config passed to each setter, including any defaults the setter wrote into it; returned
     * unchanged by the getters below.
     */
    private DynamicViewVO titleVO;
    private DynamicViewVO subTitleVO;
    private DynamicViewVO leftVO;
    private DynamicViewVO rightVO;
    private DynamicViewVO moreVO;
    private DynamicViewVO extendVO;

    /**
     * Replaces the main title with a view built from the config. The config must be non-null
     * because attr is read at once; a null attr leaves the slot untouched, though the config is
     * still stored. The passed object is changed in place: a missing style is created and zero
     * fields get defaults. No width update is posted, since the title margins depend only on the
     * side slots.
     */
    public void setTitle(DynamicViewVO titleVO) {
        this.titleVO = titleVO;
        if(titleVO.attr != null) {
            if (titleVO.attr.show) {
                if(titleVO.style == null){
                    titleVO.style = new Style();
                }
                // Zero counts as unset, so a font size of 17 and a maxLength of 10 are filled in;
                // an explicit 0 cannot be kept.
                if(titleVO.style.fontSize == 0){
                    titleVO.style.fontSize = 17;
                }
                if(titleVO.style.maxLength == 0){
                    titleVO.style.maxLength = 10;
                }
                // The config's own color wins; the setFontColor value is used only when the config
                // has none.
                if(TextUtils.isEmpty(titleVO.style.fontColor) && !TextUtils.isEmpty(fontColor)){
                    titleVO.style.fontColor = fontColor;
                }
                mainTitleItem.setVisibility(VISIBLE);
                // Old children are removed before the new view is added, so the slot holds at most
                // the one converted view.
                mainTitleItem.removeAllViews();
                View view = DynamicView.convertToView(titleVO, context);
                // A TextView result is drawn with a synthetic bold stroke through its Paint.
                if(view instanceof TextView){
                    ((TextView)view).getPaint().setFakeBoldText(true);
                }
                // If convertToView returns null, the slot stays VISIBLE but empty, and its tag and
                // listener keep their earlier values.
                if(view != null) {
                    // onClick reads this tag to find the slot's action.
                    mainTitleItem.setTag(titleVO);
                    ViewClickUtil.setThrottledClickListener(mainTitleItem, this);
                    // The title fills its slot, while the side items wrap their content.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    mainTitleItem.addView(view, layoutParams);
                }
            } else {
                // A hidden title is set GONE, and its old children stay in place.
                mainTitleItem.setVisibility(GONE);
            }
        }

    }

    /**
     * Same flow as setTitle for the subtitle: a font size of 0 becomes 10, no maxLength default is
     * set and no bold is applied.
     */
    public void setSubTitle(DynamicViewVO subTitleVO) {
        this.subTitleVO = subTitleVO;
        if(subTitleVO.attr != null) {
            if (subTitleVO.attr.show) {
                if(subTitleVO.style == null){
                    subTitleVO.style = new Style();
                }
                if(subTitleVO.style.fontSize == 0){
                    subTitleVO.style.fontSize = 10;
                }
                if(TextUtils.isEmpty(subTitleVO.style.fontColor) && !TextUtils.isEmpty(fontColor)){
                    subTitleVO.style.fontColor = fontColor;
                }
                subTitleItem.setVisibility(VISIBLE);
                subTitleItem.removeAllViews();
                View view = DynamicView.convertToView(subTitleVO, context);
                if(view != null) {
                    subTitleItem.setTag(subTitleVO);
                    ViewClickUtil.setThrottledClickListener(subTitleItem, this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    subTitleItem.addView(view, layoutParams);
                }
            } else {
                subTitleItem.setVisibility(GONE);
            }
        }
    }

    /**
     * Same flow as setTitle for the left slot, but with no size defaults; the view wraps its
     * content and is centered. A width update is posted even when attr is null, because the left
     * slot's width feeds the title margins.
     */
    public void setLeftItem(DynamicViewVO leftVO) {
        this.leftVO = leftVO;
        if(leftVO.attr != null) {
            if (leftVO.attr.show) {
                if(leftVO.style == null){
                    leftVO.style = new Style();
                }
                if(TextUtils.isEmpty(leftVO.style.fontColor) && !TextUtils.isEmpty(fontColor)){
                    leftVO.style.fontColor = fontColor;
                }
                leftItem.setVisibility(VISIBLE);
                leftItem.removeAllViews();

                View view = DynamicView.convertToView(leftVO, context);
                if(view != null) {
                    leftItem.setTag(leftVO);
                    ViewClickUtil.setThrottledClickListener(leftItem, this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    leftItem.addView(view, layoutParams);
                }
            } else {
                leftItem.setVisibility(GONE);
            }
        }
        requestWidthUpdate();
    }

    /**
     * Clears only the right slot's children. Its visibility, tag, listener and the stored rightVO
     * stay as they were, and no width update is posted, so the title margins change only on the
     * next update.
     */
    public void removeRightView() {
        rightItem.removeAllViews();
    }

    /**
     * Same flow as setLeftItem for the right slot; its width is added to those of moreItem and
     * extendItem on the right side of the margin calculation.
     */
    public void setRightItem(DynamicViewVO rightVO) {
        this.rightVO = rightVO;
        if(rightVO.attr != null) {
            if (rightVO.attr.show) {
                if(rightVO.style == null) {
                    rightVO.style = new Style();
                }
                if(TextUtils.isEmpty(rightVO.style.fontColor) && !TextUtils.isEmpty(fontColor)){
                    rightVO.style.fontColor = fontColor;
                }
                rightItem.setVisibility(VISIBLE);
                rightItem.removeAllViews();

                View view = DynamicView.convertToView(rightVO, context);
                if(view != null) {
                    rightItem.setTag(rightVO);
                    ViewClickUtil.setThrottledClickListener(rightItem, this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    rightItem.addView(view, layoutParams);
                }
            } else {
                rightItem.setVisibility(GONE);
            }
        }
        requestWidthUpdate();
    }

    /**
     * Puts a caller-built view in the left slot, centered and wrapping its content. A null child
     * changes nothing except posting a width update, and the slot's visibility and tag are never
     * changed here.
     */
    public void setLeftCustomView(View child){
        if(child != null){
            leftItem.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            leftItem.addView(child, layoutParams);
            final FrameLayout.LayoutParams finalLayoutParams = layoutParams;
            // The post defers reading child.getWidth() to a later main-thread turn. The width then
            // becomes the smaller of that value and a third of the screen width: for example, 420
            // px on a 1080 px screen becomes min(420, 360) = 360. The margins are then recomputed
            // with the capped width.
            post(()
                    -> {
                finalLayoutParams.width = Math.min(child.getWidth(),DensityUtil.getScreenWidth() / 3);
                child.setLayoutParams(finalLayoutParams);
                requestWidthUpdate();
            });
        }
        // Also posted right away, so the margins update once for the newly added child and again
        // after the cap.
        requestWidthUpdate();
    }

    /**
     * Same flow as setRightItem for the more slot.
     */
    public void setMoreItem(DynamicViewVO moreVO){
        this.moreVO = moreVO;
        if(moreVO.attr != null) {
            if (moreVO.attr.show) {
                if(moreVO.style == null) {
                    moreVO.style = new Style();
                }
                if(TextUtils.isEmpty(moreVO.style.fontColor) && !TextUtils.isEmpty(fontColor)){
                    moreVO.style.fontColor = fontColor;
                }
                moreItem.setVisibility(VISIBLE);
                moreItem.removeAllViews();
                View view = DynamicView.convertToView(moreVO, context);
                if(view != null) {
                    moreItem.setTag(moreVO);
                    ViewClickUtil.setThrottledClickListener(moreItem, this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    moreItem.addView(view, layoutParams);
                }
            } else {
                moreItem.setVisibility(GONE);
            }
        }
        requestWidthUpdate();
    }

    /**
     * Same flow for the extend slot, the last of the three items summed on the right side.
     */
    public void setExtendItem(DynamicViewVO extendVO){
        this.extendVO = extendVO;
        if(extendVO.attr != null) {
            if (extendVO.attr.show) {
                if(extendVO.style == null) {
                    extendVO.style = new Style();
                }
                if(TextUtils.isEmpty(extendVO.style.fontColor) && !TextUtils.isEmpty(fontColor)){
                    extendVO.style.fontColor = fontColor;
                }
                extendItem.setVisibility(VISIBLE);
                extendItem.removeAllViews();
                View view = DynamicView.convertToView(extendVO, context);
                if(view != null) {
                    extendItem.setTag(extendVO);
                    ViewClickUtil.setThrottledClickListener(extendItem, this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    extendItem.addView(view, layoutParams);
                }
            } else {
                extendItem.setVisibility(GONE);
            }
        }
        requestWidthUpdate();
    }

    /**
     * Each getter returns the object passed to the matching setter, with any defaults that setter
     * filled in, or null before the setter has run.
     */
    public DynamicViewVO getSubTitleVO() {
        return subTitleVO;
    }

    public DynamicViewVO getTitleVO() {
        return titleVO;
    }

    public DynamicViewVO getLeftVO() {
        return leftVO;
    }

    public DynamicViewVO getRightVO() {
        return rightVO;
    }

    public DynamicViewVO getMoreVO() {
        return moreVO;
    }

    public DynamicViewVO getExtendVO() {
        return extendVO;
    }

    /**
     * Config-driven clicks come first. If a slot's tag is a DynamicViewVO with actionType "link"
     * and a non-empty actionValue, the value is opened as a Uri through the UriOpener service, and
     * a successful open ends handling. In every other case, including a missing service or a
     * failed open, the registered listener receives the slot name.
     */
    @Override
    public void onClick(View v) {
        // Slots never given a config by a setter carry no DynamicViewVO tag and go straight to the
        // listener.
        Object tag = v.getTag();
        if(tag instanceof DynamicViewVO){
            DynamicViewVO dynamicViewVO = (DynamicViewVO)tag;
            if("link".equals(dynamicViewVO.action.actionType) && !TextUtils.isEmpty(dynamicViewVO.action.actionValue)){
                // TaurusSdk.getService looks up the UriOpener; a null result lets the click fall
                // through to the listener.
                UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
                if (uriOpener != null) {
                    try{
						uriOpener.open(getContext(), Uri.parse(((DynamicViewVO)tag).action.actionValue));
                        // Returning here skips the listener, so a handled link is not also
                        // reported as an item click.
                        return;
                    }catch (Exception e){
                        // A failed open is logged with its target, and the click is then reported
                        // to the listener like a plain click.
                        TaurusLogger.errorWithThrowable("UiKit", "HeaderWidget", "navigation to " + dynamicViewVO.action.actionValue + " failed:", e);
                    }
                }
            }
        }

        // Maps the clicked container to a fixed name: "left", "title", "subtitle", "right", "more"
        // or "extend". Without a listener the click is dropped.
        if (itemClickListener != null) {
            if (v.equals(leftItem)) {
                itemClickListener.onItemClick(v, "left");
            } else if(v.equals(mainTitleItem)){
                itemClickListener.onItemClick(v, "title");
            } else if(v.equals(subTitleItem)){
                itemClickListener.onItemClick(v, "subtitle");
            } else if (v.equals(rightItem)) {
                itemClickListener.onItemClick(v, "right");
            }  else if (v.equals(moreItem)) {
                itemClickListener.onItemClick(v, "more");
            }  else if (v.equals(extendItem)) {
                itemClickListener.onItemClick(v, "extend");
            }
        }


    }

    /**
     * Receives the clicked container and one of the six slot names chosen in onClick.
     */
    public interface ItemClickListener {
        boolean onItemClick(View v, String item);
    }

    /**
     * Defers the margin update to the main thread through ThreadPool.getMainHandler, so it runs
     * after the caller's current work. Each call posts its own update; repeats cost little because
     * updateTitleMargins writes params only when the width has changed.
     */
    private void requestWidthUpdate(){
        ThreadPool.getMainHandler().post(() -> {updateTitleMargins();});
    }

    /**
     * Last margin written to titleItem, starting at 0; a computed width equal to it skips the
     * write.
     */
    private int lastItemsWidth;
    /**
     * Gives the title equal left and right margins, sized to the wider of the left item
     * and the combined visible right-side items, so it stays centered.
     */
    private void updateTitleMargins(){
        // Equal left and right margins keep the title centered across the whole header, so each
        // side reserves the larger of the two sides. The left side counts only leftItem. The right
        // side adds rightItem, moreItem and extendItem. Each counts only while VISIBLE. Example:
        // left 96 px against right 72 + more 72 + extend 0 = 144, so both margins become 144 px
        // and the title keeps the header width minus 288.
        // The items are measured here for their own width: a post can run before the next layout,
        // when getWidth() still holds 0 or the width of the content they had before.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View item : new View[]{leftItem, rightItem, moreItem, extendItem}) {
            item.measure(unbounded, unbounded);
        }
        int max = Math.max(leftItem.getVisibility() == VISIBLE ? leftItem.getMeasuredWidth() : 0,
                (rightItem.getVisibility() == VISIBLE ? rightItem.getMeasuredWidth() : 0) +
                        (moreItem.getVisibility() == VISIBLE ? moreItem.getMeasuredWidth() : 0) +
                        (extendItem.getVisibility() == VISIBLE ? extendItem.getMeasuredWidth() : 0));

        // Writing only on change avoids a layout request on every call. Because the field starts
        // at 0, a first result of 0 leaves the layout's own margins in place.
        if(max != lastItemsWidth){
            MarginLayoutParams layoutParams = (MarginLayoutParams)titleItem.getLayoutParams();
            layoutParams.rightMargin = max;
            layoutParams.leftMargin = max;
            lastItemsWidth = max;
            // setLayoutParams requests a new layout, which applies the reserved margins to the
            // title.
            titleItem.setLayoutParams(layoutParams);
        }
    }

    /**
     * Optional receiver of slot clicks that no link action handled; while it is null, those clicks
     * are ignored.
     */
    private ItemClickListener itemClickListener;

    /**
     * Replaces any previous listener; passing null stops slot clicks from being reported.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
