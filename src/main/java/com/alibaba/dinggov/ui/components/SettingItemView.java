/*
 * Inflates one settings-list row into this LinearLayout, keeps references to its child views, then
 * reads the XML attributes and applies each one through the same public setters that callers use
 * later. Most text, image and icon-font setters only ever switch a child to VISIBLE and never hide
 * it, so the inflated layout's own visibility decides what shows when no value is given. The red
 * dot, toggle and right icon are the exceptions: they switch between VISIBLE and GONE. Order
 * matters: children must be found before readAttributes calls the setters, and the left views must
 * be shown before setLeftImgGravity, which adjusts only views already visible.
 */
package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import taurus.DensityUtil;
import taurus.LoadingResources;
import taurus.ViewUtils;

/**
 * 设置页面公用的 item
 */
@SuppressWarnings("unused")
public class SettingItemView extends LinearLayout {

  /**
   * Values accepted by setTextTitlePrimaryStyle; the title_primary_style attribute is read as a
   * plain int, so any value other than MEDIUM or BOLD takes the normal branch.
   */
  public @interface Style {
    int NORMAL = 0; // 文本正常
    int MEDIUM = 1; // 文本稍粗 -- 伪
    int BOLD = 2; // 文本加粗
  }

  private TUrlImageView leftImg;
  private TextView titlePrimary;
  private TextView titleSecondary;
  private TextView titleThird;
  private TextView explain;
  private ImageView redDot;
  private IconFontImageView rightIcon;
  private IconFontImageView leftIcon;
  private ToggleButton btnToggle;
  private RelativeLayout customView;
  /**
   * Fallback left icon font color, used when the left_img_icon_font_color attribute is absent.
   */
  private int defaultLeftIconColor = Color.parseColor("#3296FA");
  /**
   * Fallback right icon font color, used when the right_img_icon_font_color attribute is absent.
   */
  private int defaultRightIconColor = Color.parseColor("#4D1F1F1F");

  public SettingItemView(Context context) {
    // Passes no attribute set, so readAttributes falls back to its coded defaults for every value.
    this(context, null);
  }

  /**
   * initViews must run first, because readAttributes applies every value through setters that
   * dereference the cached child views.
   */
  public SettingItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    readAttributes(context, attrs);
  }

  private void initViews() {
    // attachToRoot is true, so the children become this view's own and the findViewById calls
    // below search this view's hierarchy.
    LayoutInflater.from(getContext()).inflate(LoadingResources.layout.view_setting_item, this, true);
    leftImg = (TUrlImageView) findViewById(LoadingResources.id.left_img);
    leftIcon = (IconFontImageView) findViewById(LoadingResources.id.left_icon);
    titlePrimary = (TextView) findViewById(LoadingResources.id.titlePrimary);
    explain = (TextView) findViewById(LoadingResources.id.tv_explain);
    titleSecondary = (TextView) findViewById(LoadingResources.id.titleSecondary);
    titleThird = (TextView) findViewById(LoadingResources.id.titleThird);
    redDot = (ImageView) findViewById(LoadingResources.id.right_red_dot);
    btnToggle = (ToggleButton) findViewById(LoadingResources.id.btn_toggle);
    rightIcon = (IconFontImageView) findViewById(LoadingResources.id.right_icon);
    customView = (RelativeLayout) findViewById(LoadingResources.id.customView);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, LoadingResources.styleable.SettingItemView);

    // -1 marks "no image"; setLeftImg(int) checks for exactly this value and then leaves leftImg
    // untouched.
    int leftImgSrc = a.getResourceId(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img, -1);

    // getDimension returns pixels, and the dp defaults go through dp2px so that both paths hand
    // pixel sizes to setters that apply them as px.
    float leftImgWidth = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img_width,
        DensityUtil.dp2px(context, 36.0F));
    float leftImgHeight = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img_height,
        DensityUtil.dp2px(context, 36.0F));
    // Defaults to true, so the left image and icon are centered vertically unless the attribute
    // says false.
    boolean leftImgCenter = a.getBoolean(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img_center, true);


    String titlePrimaryText = a.getString(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_primary);

    int titlePrimaryColor = a.getColor(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_primary_color,
        ContextCompat.getColor(context, LoadingResources.color.taurusColorDark));

    float titlePrimarySize = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_primary_size,
        DensityUtil.dp2px(context, 17.0F));

    // The default 0 equals Style.NORMAL.
    int titlePrimaryStyle = a.getInt(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_primary_style, 0);


    String titleSecondary = a.getString(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_secondary);

    int titleSecondaryColor = a.getColor(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_secondary_color,
        ContextCompat.getColor(context, LoadingResources.color.taurusColorDarkTrans40));

    float titleSecondarySize = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_secondary_size,
        DensityUtil.dp2px(context, 14.0F));


    String titleThird = a.getString(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_third);

    int titleThirdColor = a.getColor(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_third_color,
        ContextCompat.getColor(context, LoadingResources.color.taurusColorDarkTrans40));

    float titleThirdSize = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_third_size,
        DensityUtil.dp2px(context, 14.0F));

    String explain = a.getString(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_explain);

    int explainColor = a.getColor(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_explain_color,
        ContextCompat.getColor(context, LoadingResources.color.taurusColorDarkTrans40));

    float explainSize = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_title_explain_size,
        DensityUtil.dp2px(context, 16.0F));


    boolean redDot = a.getBoolean(LoadingResources.styleable.SettingItemView_taurus_setting_item_red_dot, false);

    // The right arrow shows by default, while the red dot and toggle stay hidden unless their
    // attributes are true.
    boolean rightArrow = a.getBoolean(LoadingResources.styleable.SettingItemView_taurus_setting_item_right_arrow, true);

    boolean btnToggle = a.getBoolean(LoadingResources.styleable.SettingItemView_taurus_setting_item_btn_toggle, false);



    String leftIconFontId = a.getString(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img_icon_font);
    int leftIconFontColor = a.getColor(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img_icon_font_color,
        defaultLeftIconColor);
    float leftIconFontSize = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_left_img_icon_font_size,
        DensityUtil.dp2px(context, 24.0F));


    String rightIconFontId = a.getString(LoadingResources.styleable.SettingItemView_taurus_setting_item_right_img_icon_font);
    int rightIconFontColor = a.getColor(LoadingResources.styleable.SettingItemView_taurus_setting_item_right_img_icon_font_color,
        defaultRightIconColor);
    float rightIconFontSize = a.getDimension(LoadingResources.styleable.SettingItemView_taurus_setting_item_right_img_icon_font_size,
        DensityUtil.dp2px(context, 16.0F));

    // Recycled only after every value has been copied into locals; the setters below never read
    // the TypedArray.
    a.recycle();

    // The icon font is set before setLeftImgGravity so that leftIcon is already VISIBLE when that
    // method checks visibility.
    setLeftIconFont(leftIconFontId);
    setLeftIconFontColor(leftIconFontColor);
    // The pixel size is truncated to int, e.g. 24.7 px becomes 24.
    setLeftIconFontSize((int) leftIconFontSize);

    setLeftImg(leftImgSrc);
    // Runs after both left views have had their chance to become visible; a view that a caller
    // shows later keeps the gravity from the layout.
    setLeftImgGravity(leftImgCenter);
    setLeftImgSize((int) leftImgWidth, (int) leftImgHeight);
    setTextTitlePrimary(titlePrimaryText);
    setTextTitlePrimaryColor(titlePrimaryColor);
    setTextTitlePrimarySize(titlePrimarySize);
    setTextTitlePrimaryStyle(titlePrimaryStyle);
    setTextTitleSecondary(titleSecondary);
    setTextTitleSecondaryColor(titleSecondaryColor);
    setTextTitleSecondarySize(titleSecondarySize);
    setTextTitleThird(titleThird);
    setTextTitleThirdColor(titleThirdColor);
    setTextTitleThirdSize(titleThirdSize);
    setTextExplain(explain);
    setTextExplainColor(explainColor);
    setTextExplainSize(explainSize);
    setRedDotVisible(redDot);
    setBtnToggleVisible(btnToggle);
    // rightIcon serves both as the arrow and as the right icon font, so right_arrow false also
    // hides any icon font set below.
    setRightArrowVisible(rightArrow);

    // An absent or empty attribute falls back to the dinggov_icon_next_arrow string resource.
    if (TextUtils.isEmpty(rightIconFontId)) {
      rightIconFontId = context.getString(LoadingResources.string.dinggov_icon_next_arrow);
    }
    setRightIconFont(rightIconFontId);
    setRightIconFontColor(rightIconFontColor);
    setRightIconFontSize((int) rightIconFontSize);
  }


  /**
   * A null or empty id leaves the icon as it is, so this cannot hide it; color and size are
   * applied whether or not it is visible.
   */
  public void setLeftIconFont(String iconFontId) {
    if (!TextUtils.isEmpty(iconFontId)) {
      leftIcon.setVisibility(VISIBLE);
      leftIcon.setIconFont(iconFontId);
    }
  }

  public void setLeftIconFontColor(int color) {
    leftIcon.setIconFontColor(color);
  }

  public void setLeftIconFontSize(int size) {
    leftIcon.setIconFontSize(size);
  }



  /**
   * 通过资源 id 设置左侧图片，-1 表示不设置
   */
  public void setLeftImg(int src) {
    // Any other value, including 0, is passed straight to setImageResource.
    if (src != -1) {
      leftImg.setVisibility(VISIBLE);
      leftImg.setImageResource(src);
    }
  }

  /**
   * 头像改变，使用图片 url
   * @param url 图片url
   */
  public void setLeftImg(String url) {
    if (!TextUtils.isEmpty(url)) {
      leftImg.setVisibility(VISIBLE);
      leftImg.setImageUrl(url);
    }
  }

  /**
   * 头像改变，使用 Drawable
   * @param src Drawable
   */
  public void setLeftImg(Drawable src) {
    if (src != null) {
      leftImg.setVisibility(VISIBLE);
      leftImg.setImageDrawable(src);
    }
  }

  /**
   * Adjusts only views visible at call time; calling it before setLeftImg or setLeftIconFont
   * leaves the view shown later with its layout gravity.
   */
  public void setLeftImgGravity(boolean center) {
    if (leftImg.getVisibility() == VISIBLE) {
      applyGravity(center, leftImg);
    }
    if (leftIcon.getVisibility() == VISIBLE) {
      applyGravity(center, leftIcon);
    }
  }

  private static void applyGravity(boolean centerVertical, View view) {
    // Requires LinearLayout.LayoutParams on the child; the cast throws ClassCastException for any
    // other params type.
    LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
    if (centerVertical) {
      layoutParams.gravity = Gravity.CENTER_VERTICAL;
    } else {
      layoutParams.gravity = Gravity.START;
    }
    // Setting the params again makes the view request a new layout, so the changed gravity takes
    // effect.
    view.setLayoutParams(layoutParams);
  }

  public void setLeftImgSize(int width, int height) {
    // Width and height are pixels and replace the layout's sizes; the same LinearLayout params
    // cast as in applyGravity applies.
    LayoutParams params = (LayoutParams) leftImg.getLayoutParams();
    params.width = width;
    params.height = height;
    leftImg.setLayoutParams(params);
  }

  public void setTextTitlePrimary(String titlePrimary) {
    if (!TextUtils.isEmpty(titlePrimary)) {
      this.titlePrimary.setVisibility(VISIBLE);
      this.titlePrimary.setText(titlePrimary);
    }
  }

  public void setTextTitlePrimaryColor(int color) {
    titlePrimary.setTextColor(color);
  }

  public void setTextTitlePrimarySize(float size) {
    // Sizes are taken as pixels to match getDimension in readAttributes, so a caller holding an sp
    // or dp value must convert it first.
    titlePrimary.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * BOLD derives a bold variant of the current typeface, MEDIUM only sets the fake-bold flag on
   * the Paint, and any other value rebuilds the typeface as NORMAL; the Paint flag is not touched
   * by the other two branches.
   */
  public void setTextTitlePrimaryStyle(@Style int style) {
    if (style == Style.BOLD) {
      Typeface typeface = titlePrimary.getTypeface();
      titlePrimary.setTypeface(typeface, Typeface.BOLD);
    } else if (style == Style.MEDIUM){
      titlePrimary.getPaint().setFakeBoldText(true);
    } else {
      Typeface typeface = titlePrimary.getTypeface();
      titlePrimary.setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL);
    }
  }

  public void setTextTitleSecondary(String titleSecondary) {
    if (!TextUtils.isEmpty(titleSecondary)) {
      this.titleSecondary.setVisibility(VISIBLE);
      this.titleSecondary.setText(titleSecondary);
    }
  }

  public void setTextTitleSecondaryColor(int color) {
    titleSecondary.setTextColor(color);
  }

  public void setTextTitleSecondarySize(float size) {
    titleSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void setTextTitleThird(String titleThird) {
    if (!TextUtils.isEmpty(titleThird)) {
      this.titleThird.setVisibility(VISIBLE);
      this.titleThird.setText(titleThird);
    }
  }

  public void setTextTitleThirdColor(int color) {
    titleThird.setTextColor(color);
  }

  public void setTextTitleThirdSize(float size) {
    titleThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void setTextExplain(String explain) {
    if (!TextUtils.isEmpty(explain)) {
      this.explain.setVisibility(VISIBLE);
      this.explain.setText(explain);
    }
  }

  public void setTextExplainColor(int color) {
    explain.setTextColor(color);
  }

  public void setTextExplainSize(float size) {
    explain.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * Hides with GONE, so the dot takes no space when false.
   */
  public void setRedDotVisible(boolean visible) {
    redDot.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setRightArrowVisible(boolean visible) {
    rightIcon.setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * Changes only the glyph; visibility stays under setRightArrowVisible.
   */
  public void setRightIconFont(String iconFontId) {
    if (!TextUtils.isEmpty(iconFontId)) {
      rightIcon.setIconFont(iconFontId);
    }
  }

  public void setRightIconFontColor(int color) {
    rightIcon.setIconFontColor(color);
  }

  public void setRightIconFontSize(int size) {
    rightIcon.setIconFontSize(size);
  }

  /**
   * A null listener is ignored, so this cannot clear an existing one; every non-null call runs
   * ViewUtils.expandTouchArea with 16 again.
   */
  public void setRightIconOnClickListener(View.OnClickListener listener) {
    if (listener != null) {
      rightIcon.setOnClickListener(listener);
      // 设置触摸事件的扩展
      ViewUtils.expandTouchArea(rightIcon, 16);
    }
  }

  public void setBtnToggleVisible(boolean visible) {
    btnToggle.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setToggleButtonEnable(boolean enable) {
    btnToggle.setEnabled(enable);
  }
  public boolean isChecked() {
    return btnToggle.isChecked();
  }

  /**
   * CompoundButton notifies the checked-change listener whenever this changes the state, so
   * programmatic updates reach it as taps do.
   */
  public void setBtnChecked(boolean checked) {
    btnToggle.setChecked(checked);
  }

  public void setBtnOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    btnToggle.setOnCheckedChangeListener(listener);
  }

  /**
   * The click listener fires only on clicks, while the checked-change listener also fires on
   * setBtnChecked.
   */
  public void setBtnOnClickListener(View.OnClickListener listener) {
    btnToggle.setOnClickListener(listener);
  }

  /**
   * Custom View，可用来实现更复杂的效果
   * @param view 自定义任何 {@link View}
   */
  public void setCustomView(View view) {
    // Each non-null call adds another child without removing earlier ones; null is ignored.
    if (view != null) {
      customView.setVisibility(VISIBLE);
      customView.addView(view);
    }
  }

}
