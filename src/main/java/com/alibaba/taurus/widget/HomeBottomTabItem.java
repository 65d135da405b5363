/*
 * A tab item for the home bottom bar made of a title, an icon-font view, a badge, a tip, a
 * selected marker and an image icon kept behind a ViewStub. The XML constructor inflates the
 * children through initViews, then applies the styled attributes through the public setters.
 * setIconImageDrawable or setIconUrl inflates the stub on first use, and extractStateDrawables
 * splits a StateListDrawable into selected and normal drawables. setSelected swaps those
 * drawables, hides the title, shows the marker and plays a scale animation; setBadge switches
 * between the tip, a count and an overflow symbol.
 */
package com.alibaba.taurus.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.IconFontStateList;
import taurus.TaurusLogger;
import taurus.StringUtil;
import taurus.HomeUiResources;
import taurus.FileService;
import taurus.HomeLoggerHelper;

/**
 * 首页tabItem
 *
 */
public class HomeBottomTabItem extends RelativeLayout {

    private static final String TAG = "HomeBottomTabItem";

    /**
     * Source-only marker for the int codes that setBadge switches on; any other value hides both
     * badge views.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeType {
        int CLEAR = 0;
        int TIP = 1;
        int TEXT = 2;
        int TOO_MUCH = 3;
    }

    /**
     * A ViewStub can be inflated only once, so setIconUrl and setIconImageDrawable inflate it only
     * while iconImage is still null and keep the result.
     */
    private ViewStub iconStub;
    private TextView titleText;
    private TextView badgeText;
    private TextView tipText;
    private IconFontImageView iconFontImage;
    private TUrlImageView iconImage;
    private ImageView selectedPoint;
    /**
     * Filled by extractStateDrawables. updateSelectedState pushes one of them into iconImage on
     * each selection change.
     */
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private String iconUrl;

    /**
     * Loads the icon from a URL normalised by FileService; if that service is missing, it only
     * logs and loads nothing. The selected and normal drawables stay unchanged, and
     * updateSelectedState still applies them on the next selection change.
     */
    public void setIconUrl(String url){
        this.iconUrl=url;
        if(iconImage==null){
            iconImage=(TUrlImageView)iconStub.inflate();
        }
        if(iconImage!=null){
            FileService mediaService= TaurusSdk.getService(FileService.class);
            if(mediaService!=null){
                String normalUrl=mediaService.normalizeUrl(url);
                iconImage.setImageUrl(normalUrl);
            }else{
                HomeLoggerHelper.getInstance().logError(TAG,"mediaService is null!");
            }
        }
    }



    /**
     * Set from the icon_image_animation attribute, default true. It gates the scale animation in
     * updateSelectedState.
     */
    private boolean animateIcon = true;

    public HomeBottomTabItem(Context context) {
        this(context, null);
    }

    public HomeBottomTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the attributes are read, because every setter below writes into the
        // child views it looks up.
        initViews();

        TypedArray a = getContext().obtainStyledAttributes(attrs, HomeUiResources.styleable.HomeBottomTabItem);
        // 设置title
        String title = a.getString(HomeUiResources.styleable.HomeBottomTabItem_text);
        setText(title);

        // 设置title text color
        ColorStateList textColorStateList = a.getColorStateList(HomeUiResources.styleable.HomeBottomTabItem_text_color);
        setTextColor(textColorStateList);

        // 设置icon font
        ColorStateList iconfontColor = a.getColorStateList(HomeUiResources.styleable.IconFontImageView_taurus_icon_font_src);
        // The icon font comes from an XML state list named by icon_font_text. Without one, the
        // icon_font_img drawable is used; if neither is set, an error is logged.
        IconFontStateList iconFontStateList = null;
        try {
            int textIconfontId = a.getResourceId(HomeUiResources.styleable.HomeBottomTabItem_icon_font_text, 0);
            if (textIconfontId != 0) {
                XmlResourceParser parser = a.getResources().getXml(textIconfontId);
                try {
                    iconFontStateList = IconFontStateList.createFromXml(a.getResources(), parser, context.getTheme());
                } finally {
                    // Closed in finally, so the parser is released even when parsing throws.
                    parser.close();
                }
            } else {
                int imageFont = a.getResourceId(HomeUiResources.styleable.HomeBottomTabItem_icon_font_img, 0);
                if (imageFont != 0) {
                    Drawable drawable1 = a.getDrawable(HomeUiResources.styleable.HomeBottomTabItem_icon_font_img);
                    iconFontImage.setImageDrawable(drawable1);
                } else {
                    TaurusLogger.error("UIKit", TAG, "not found icon src yet!");
                }
            }

        } catch (Exception e) {
            // Any failure is only logged; iconFontStateList then stays null, and setIconFontText
            // below ignores it.
            TaurusLogger.errorWithThrowable("UIKit", TAG, "IconFontStateList.createFromXml:", e);
        }
        setIconFontColor(iconfontColor);
        setIconFontText(iconFontStateList);

        // 设置icon image
        Drawable drawable = a.getDrawable(HomeUiResources.styleable.HomeBottomTabItem_icon_image_src);
        // The image stub is inflated only when the attribute supplies a drawable.
        if (drawable != null) {
            setIconImageDrawable(drawable);
        }
        int radius = a.getDimensionPixelSize(HomeUiResources.styleable.HomeBottomTabItem_icon_image_round_radius, -1);
        setIconImageRoundRadius(radius);
        animateIcon = a.getBoolean(HomeUiResources.styleable.HomeBottomTabItem_icon_image_animation, true);
        // No attribute reads may follow, because the TypedArray is recycled here.
        a.recycle();
    }

    private void initViews() {
        // Inflates with this view as the root, so the layout's children become direct children of
        // the tab item. The image icon is not looked up because it stays behind the stub until it
        // is needed.
        LayoutInflater.from(getContext()).inflate(HomeUiResources.layout.home_bottom_tab_item, this);
        iconStub = findViewById(HomeUiResources.id.tab_item_icon_stub);
        iconFontImage = findViewById(HomeUiResources.id.tab_item_icon_font);
        titleText = findViewById(HomeUiResources.id.tab_item_text);
        badgeText = findViewById(HomeUiResources.id.tab_item_unread_badge);
        tipText = findViewById(HomeUiResources.id.tab_item_unread_tip);
        selectedPoint = findViewById(HomeUiResources.id.iv_selected_point);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the selected state reaches the child views before the icon and
        // visibilities are updated.
        super.setSelected(selected);
        updateSelectedState(selected);
    }

    private void updateSelectedState(boolean selected) {
        if (iconImage != null) {
            iconImage.setImageDrawable(selected ? selectedDrawable : normalDrawable);
        }
        // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift when
        // the selection changes.
        titleText.setVisibility(selected ? INVISIBLE : VISIBLE);
        selectedPoint.setVisibility(selected ? VISIBLE : INVISIBLE);
        // Only a change to selected triggers the animation: 200 ms, both axes scaled from 0.7 to 1
        // together with an anticipate-overshoot curve. The icon-font view is never animated.
        if (selected && animateIcon) {
            if (iconImage == null) {
                return;
            }
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(iconImage, "scaleX", 0.7f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(iconImage, "scaleY", 0.7f, 1f);
            set.setDuration(200);
            set.setInterpolator(new AnticipateOvershootInterpolator());
            set.play(animatorX).with(animatorY);
            set.start();
        }
    }

    /**
     * The TEXT case falls back to the tip when the text is null, empty or only whitespace. Text
     * that StringUtil.isNumeric accepts and that parses above 99 becomes "99+", so "120" shows
     * "99+" and "42" shows "42". Non-numeric text is shown as it is.
     */
    public void setBadge(@BadgeType int type, String text) {
        switch (type) {
            case BadgeType.CLEAR: {
                tipText.setVisibility(GONE);
                badgeText.setVisibility(GONE);
                break;
            }
            case BadgeType.TIP: {
                tipText.setVisibility(VISIBLE);
                badgeText.setVisibility(GONE);
                break;
            }
            case BadgeType.TEXT: {
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    tipText.setVisibility(VISIBLE);
                    badgeText.setVisibility(GONE);
                } else {
                    tipText.setVisibility(GONE);
                    badgeText.setVisibility(VISIBLE);

                    String badgeNum = text;
                    if (StringUtil.isNumeric(text) && Integer.parseInt(badgeNum) > 99) {
                        badgeNum = "99+";
                    }
                    badgeText.setText(badgeNum);
                }
                break;
            }
            case BadgeType.TOO_MUCH: {
                tipText.setVisibility(GONE);
                badgeText.setVisibility(VISIBLE);
                // TOO_MUCH always shows this fixed symbol, whatever text is passed.
                badgeText.setText("\u22ef");
                break;
            }
            default:{
                tipText.setVisibility(GONE);
                badgeText.setVisibility(GONE);
            }
        }
    }

    public void setText(CharSequence text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setTextColor(ColorStateList textColor) {
        // Null colours are ignored, so a missing XML attribute leaves the layout's own colour.
        if (titleText != null && textColor != null) {
            titleText.setTextColor(textColor);
        }
    }

    public void setIconFontColor(ColorStateList color) {
        if (iconFontImage != null && color != null) {
            iconFontImage.setIconFontColor(color);
        }
    }

    public void setIconFontText(IconFontStateList text) {
        // Ignores null, which also covers a failed parse in the constructor.
        if (iconFontImage != null && text != null) {
            iconFontImage.setIconFont(text);
        }
    }

    public void setIconFontImage(Drawable drawable) {
        if (iconFontImage != null && drawable != null) {
            iconFontImage.setImageDrawable(drawable);
        }
    }

    /**
     * Shows the normal drawable whatever the current selection is; the selected drawable appears
     * only after the next setSelected(true).
     */
    public void setIconImageDrawable(Drawable drawable) {
        if(iconImage == null) {
            iconImage = (TUrlImageView) iconStub.inflate();
        }

        if (iconImage != null) {
            extractStateDrawables(drawable);
            iconImage.setImageDrawable(normalDrawable);
        }
    }

    public void setIconImageRoundRadius(int iconImageRoundRadius) {
        if (iconImage != null) {
        }
    }

    private void extractStateDrawables(Drawable drawable) {
        // Only a StateListDrawable is split. Any other drawable goes straight to the null check
        // below.
        if (iconImage != null && drawable instanceof StateListDrawable) {
            final StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final int[] statesSelected = {android.R.attr.state_selected};
                // A negative attribute id means the state must be absent, so this finds the
                // drawable for the unselected state.
                final int[] statesUnSelected = {-android.R.attr.state_selected};
                selectedDrawable = stateListDrawable.getStateDrawable(stateListDrawable.findStateDrawableIndex(statesSelected));
                normalDrawable = stateListDrawable.getStateDrawable(stateListDrawable.findStateDrawableIndex(statesUnSelected));
            } else {
                try {
                    final int[] statesSelected = {android.R.attr.state_selected};
                    final int[] statesUnSelected = {-android.R.attr.state_selected};
                    // Below API 29, the same lookups are reached through reflection by method
                    // name; any failure is logged and the fields are left as they were.
                    Method getStateDrawableIndexMethod = StateListDrawable.class.getMethod("getStateDrawableIndex", new Class[]{int[].class});
                    Method getStateDrawable = StateListDrawable.class.getMethod("getStateDrawable", new Class[]{int.class});
                    selectedDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, (int)getStateDrawableIndexMethod.invoke(stateListDrawable, statesSelected));
                    normalDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, (int)getStateDrawableIndexMethod.invoke(stateListDrawable, statesUnSelected));
                } catch (Exception e) {
                    TaurusLogger.errorWithThrowable("HOME", TAG, "getDrawables failed:", e);
                }
            }
        }
        // When either drawable is missing, debug builds throw IllegalArgumentException. Other
        // builds log the error and use the whole drawable for both states.
        if (normalDrawable == null || selectedDrawable == null) {
            if (TaurusManager.isDebug()) {
                throw new IllegalArgumentException("Please check the icon image drawable, you should provide a StateListDrawable!");
            } else {
                TaurusLogger.error("HOME", TAG, "getDrawables failed: Please check the icon image drawable, you should provide a StateListDrawable!");
                selectedDrawable = drawable;
                normalDrawable = drawable;
            }
        }
    }
}
