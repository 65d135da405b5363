/*
 * Builds the standard action-sheet row or grid cell, optionally with an icon, from settings made
 * by the create factories or by NormalActionItemBuilder. onCreateView picks one of two private
 * layouts by the manager's type: a linear row with the icon left of the text, or a grid cell with
 * the icon above it. An icon font takes priority over a drawable. Colours, text size and icon size
 * fall back to theme colours and dp defaults when unset.
 */
package com.alibaba.dinggov.ui.actionsheet.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.layout.ActionLayoutManger;
import com.alibaba.dinggov.ui.actionsheet.layout.GridActionLayoutManager;
import com.alibaba.dinggov.ui.actionsheet.layout.LinearActionLayoutManager;
import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.DensityUtil;
import taurus.LoadingResources;
import taurus.TaurusLogger;
import taurus.TaurusManager;

/**
 * 正常状态的action item
 */
public class NormalActionItem extends BaseActionItem {

    /**
     * The size constants are dp and are converted to pixels with dp2px when a view is built;
     * caller-supplied pixel sizes replace them.
     */
    private static final int TEXT_SIZE = 17;
    private static final int HEIGHT = 56;
    private static final int PADDING  = 16;

    private static final int DEFAULT_ICON_SIZE = 24;
    private static final int DEFAULT_GRID_ICON_SIZE = 32;
    private static final int DEFAULT_GRID_TEXT_IMG_PADDING = 8;
    /**
     * Fields holding -1 or null mean "not set" and fall back to defaults when the view is built.
     * The two colours instead use textColorSet and iconColorSet, since -1 is also opaque white as
     * an ARGB int.
     */
    private CharSequence content;
    private int textSizePx = -1;
    private int textColor = -1;
    private boolean textColorSet = false;
    private String iconFont = null;
    private Drawable drawable = null;
    private int iconColor = -1;
    private boolean iconColorSet = false;
    /**
     * iconWidth and iconHeight are pixels. -1 means the layout's default, 24dp in linear rows and
     * 32dp in grid cells.
     */
    private int iconWidth = -1;
    private int iconHeight = -1;

    private NormalActionItem(String groupName) {
        super(groupName);
    }

    /**
     * Creates a clickable, 56dp, text-only item; every optional field keeps its not-set value.
     */
    public static NormalActionItem create(String groupName, String content) {
        NormalActionItem item = new NormalActionItem(groupName);
        item.content = content;
        item.clickable = true;
        item.height = HEIGHT;
        return item;
    }

    /**
     * Adds an icon-font glyph, drawn left of the text in rows and above it in grid cells. A null
     * or empty iconFont counts as no icon.
     */
    public static NormalActionItem create(String groupName, String content, String iconFont) {
        NormalActionItem item = new NormalActionItem(groupName);
        item.content = content;
        item.clickable = true;
        item.height = HEIGHT;
        item.iconFont = iconFont;
        return item;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, ActionLayoutManger layoutManger, int position) {
        // For any other manager an error is logged and a blank View is returned instead of
        // throwing, so the sheet still gets a view for this position.
        if (layoutManger instanceof LinearActionLayoutManager) {
            return onCreateViewWith((LinearActionLayoutManager) layoutManger, context, parent, position);
        } else if (layoutManger instanceof GridActionLayoutManager) {
            return onCreateViewWith((GridActionLayoutManager) layoutManger, context, parent, position);
        }
        TaurusLogger.error("TaurusActionSheet", "TaurusActionSheet",
                "NormalActionItem is not support "
                        + layoutManger.getClass().getSimpleName() + ", please check your usage of TaurusActionSheet!");
        return new View(context);
    }

    /**
     * Builds the text first and, if an icon is configured, wraps it in a horizontal LinearLayout
     * with the icon on the left. The local content variable holds whichever view ends up
     * outermost, and that view is returned.
     */
    private View onCreateViewWith(LinearActionLayoutManager layoutManger, Context context, ViewGroup parent, int position) {
        TextView textView = new TextView(context);
        View content = textView;
        // textColorSet decides here, not textColor, because -1 is a valid colour. When it is unset
        // the theme's primary text colour is used, read through Context.getColor from API 23 and
        // Resources.getColor before that.
        if (!textColorSet) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextColor(context.getColor(LoadingResources.color.taurusTextColorPrimary));
            } else {
                textView.setTextColor(context.getResources().getColor(LoadingResources.color.taurusTextColorPrimary));
            }
        } else {
            textView.setTextColor(textColor);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, PADDING);
        textView.setPadding(padding, 0, padding, 0);
        // textSizePx is taken as raw pixels. Zero or -1 selects 17dp converted to pixels, so both
        // branches pass COMPLEX_UNIT_PX.
        if (textSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, TEXT_SIZE));
        }
        // this.content is needed because the local variable content shadows the field.
        textView.setText(this.content);
        // The fixed height goes on the TextView itself; the wrapper below adds it with
        // WRAP_CONTENT, so the row height follows the text view.
        if (height > 0) {
            textView.setHeight(DensityUtil.dp2px(context, height));
        }
        // The drawable branch runs only when iconFont is null or empty.
        if (!TextUtils.isEmpty(iconFont)) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The wrapper has only a 16dp left padding. The text keeps its own 16dp side padding,
            // so the text starts 16dp after the icon.
            linearLayout.setPadding(padding, 0, 0, 0);
            IconFontImageView iconFontImageView = new IconFontImageView(context);
            iconFontImageView.setIconFont(iconFont);

            // iconColorSet is checked for the same reason as textColorSet; the default is the
            // standard black.
            if (!iconColorSet) {
                iconFontImageView.setIconFontColor(context.getResources().getColor(LoadingResources.color.taurus_standard_color_black));
            } else {
                iconFontImageView.setIconFontColor(iconColor);
            }

            // A non-clickable item turns both icon and text grey, even colours set through the
            // builder. Only the icon-font branch does this; text-only and drawable rows keep their
            // colours.
            if (!clickable) {
                iconFontImageView.setIconFontColor(context.getResources().getColor(LoadingResources.color.taurusColorGray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(context.getColor(LoadingResources.color.taurusColorGray));
                } else {
                    textView.setTextColor(context.getResources().getColor(LoadingResources.color.taurusColorGray));
                }
            }

            // A size of -1 means 24dp converted to pixels; any other value, including 0, is used
            // as pixels. Width and height fall back independently.
            int w = iconWidth == -1 ? DensityUtil.dp2px(context, DEFAULT_ICON_SIZE) : iconWidth;
            int h = iconHeight == -1 ? DensityUtil.dp2px(context, DEFAULT_ICON_SIZE) : iconHeight;

            linearLayout.addView(iconFontImageView, w, h);
            linearLayout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content = linearLayout;
        } else if (drawable != null) {
            // The drawable is shown as loaded, without a tint, so iconColor has no effect on it.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(padding, 0, 0, 0);
            ImageView image = new ImageView(context);
            image.setImageDrawable(drawable);

            int w = iconWidth == -1 ? DensityUtil.dp2px(context, DEFAULT_ICON_SIZE) : iconWidth;
            int h = iconHeight == -1 ? DensityUtil.dp2px(context, DEFAULT_ICON_SIZE) : iconHeight;

            linearLayout.addView(image, w, h);
            linearLayout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content = linearLayout;
        }

        // The returned outer view is made clickable and focusable, so with an icon the whole row
        // reacts to touch, not just the text. Non-clickable items leave the views at their
        // defaults.
        if (clickable) {
            content.setClickable(true);
            content.setFocusable(true);
        }

        return content;
    }

    /**
     * Grid cells centre the text and never apply the item's height or side padding. The cell's
     * size comes from its content, plus 15dp on every side when an icon is present.
     */
    private View onCreateViewWith(GridActionLayoutManager layoutManger, Context context, ViewGroup parent, int position) {
        TextView textView = new TextView(context);
        View content = textView;
        if (!textColorSet) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextColor(context.getColor(LoadingResources.color.taurusTextColorPrimary));
            } else {
                textView.setTextColor(context.getResources().getColor(LoadingResources.color.taurusTextColorPrimary));
            }
        } else {
            textView.setTextColor(textColor);
        }
        textView.setGravity(Gravity.CENTER);
        if (textSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, TEXT_SIZE));
        }
        textView.setText(this.content);

        // As in rows, an icon font is chosen before a drawable. The icon is stacked above the text
        // in a vertical layout centred horizontally.
        if (!TextUtils.isEmpty(iconFont)) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtil.dp2px(context, 15);
            linearLayout.setPadding(padding, padding, padding, padding);
            IconFontImageView iconFontImageView = new IconFontImageView(context);
            iconFontImageView.setIconFont(iconFont);

            if (!iconColorSet) {
                iconFontImageView.setIconFontColor(context.getResources().getColor(LoadingResources.color.taurus_standard_color_black));
            } else {
                iconFontImageView.setIconFontColor(iconColor);
            }

            if (!clickable) {
                iconFontImageView.setIconFontColor(context.getResources().getColor(LoadingResources.color.taurusColorGray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(context.getColor(LoadingResources.color.taurusColorGray));
                } else {
                    textView.setTextColor(context.getResources().getColor(LoadingResources.color.taurusColorGray));
                }
            }

            // Grid icons default to 32dp when the size is -1, larger than the 24dp row icon.
            int w = iconWidth == -1 ? DensityUtil.dp2px(context, DEFAULT_GRID_ICON_SIZE) : iconWidth;
            int h = iconHeight == -1 ? DensityUtil.dp2px(context, DEFAULT_GRID_ICON_SIZE) : iconHeight;

            linearLayout.addView(iconFontImageView, w, h);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 8dp top margin separates the icon from the label below it.
            layoutParams.topMargin = DensityUtil.dp2px(context, DEFAULT_GRID_TEXT_IMG_PADDING);
            linearLayout.addView(textView, layoutParams);
            content = linearLayout;
        } else if (drawable != null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtil.dp2px(context, 15);
            linearLayout.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(context);
            image.setImageDrawable(drawable);

            int w = iconWidth == -1 ? DensityUtil.dp2px(context, DEFAULT_GRID_ICON_SIZE) : iconWidth;
            int h = iconHeight == -1 ? DensityUtil.dp2px(context, DEFAULT_GRID_ICON_SIZE) : iconHeight;

            linearLayout.addView(image, w, h);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dp2px(context, DEFAULT_GRID_TEXT_IMG_PADDING);
            linearLayout.addView(textView, layoutParams);
            content = linearLayout;
        }

        // Unlike the linear row, this path does not change clickable or focusable on the returned
        // view.
        return content;
    }

    @Override
    public boolean support(ActionLayoutManger layoutManager) {
        return layoutManager instanceof LinearActionLayoutManager || layoutManager instanceof GridActionLayoutManager;
    }

    /**
     * Fills in a single NormalActionItem in place. Each setter writes straight to it and returns
     * the builder, and build hands back that same instance, so setter calls after build still
     * change the returned item. clickable keeps its inherited value unless clickable() is called.
     */
    public static class NormalActionItemBuilder {
        private final NormalActionItem item;

        public NormalActionItemBuilder(String groupName) {
            this.item = new NormalActionItem(groupName);
        }

        public NormalActionItemBuilder content(String content) {
            this.item.content = content;
            return this;
        }

        /**
         * The value is stored as pixels, not dp or sp. Zero or below means the 17dp default.
         */
        public NormalActionItemBuilder textSize(int textSize) {
            this.item.textSizePx = textSize;
            return this;
        }

        public NormalActionItemBuilder textColor(int textColor) {
            this.item.textColor = textColor;
            this.item.textColorSet = true;
            return this;
        }

        public NormalActionItemBuilder iconFont(String iconFont) {
            this.item.iconFont = iconFont;
            return this;
        }

        /**
         * The drawable is loaded right away from the application context, so resId must name an
         * existing drawable at the time of the call.
         */
        public NormalActionItemBuilder iconResource(int resId) {
            this.item.drawable = TaurusManager.getApplication().getDrawable(resId);
            return this;
        }

        /**
         * Only icon-font icons use this colour, and grey replaces it when the item is not
         * clickable.
         */
        public NormalActionItemBuilder iconColor(int color) {
            this.item.iconColor = color;
            this.item.iconColorSet = true;
            return this;
        }

        public NormalActionItemBuilder onItemClickListener(OnItemClickListener clickListener) {
            this.item.mOnItemClickListener = clickListener;
            return this;
        }

        public NormalActionItemBuilder clickable(boolean clickable) {
            this.item.clickable = clickable;
            return this;
        }

        /**
         * Sets height to 56dp unless a positive height is already present; the builder has no
         * setter for height.
         */
        public NormalActionItem build() {
            if (this.item.height <= 0) {
                this.item.height = HEIGHT;
            }
            return this.item;
        }
    }
}
