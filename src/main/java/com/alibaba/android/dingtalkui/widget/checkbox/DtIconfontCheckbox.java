/*
 * An icon-font text view that acts as a checkbox. Its text is either the check glyph or the
 * uncheck glyph, and its colour is picked from four colours by the checked and enabled states. The
 * defaults and XML attributes are read once, then a click listener toggles the state, redraws and
 * notifies an optional listener. renderSkin can replace only the checked colour, taking it from
 * the skin or resetting it to the default blue.
 */
package com.alibaba.android.dingtalkui.widget.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import taurus.ColorSkinAttr;
import taurus.UiResource;

/**
 * DtIconfontCheckbox
 */
public class DtIconfontCheckbox extends DtIconFontTextView {

    // check icon
    private String checkIcon;

    private int checkColor;

    private int checkDisableColor;

    // uncheck
    private String uncheckIcon;

    private int uncheckColor;

    private int uncheckDisableColor;

    private boolean checked = false;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private Context context;

    public DtIconfontCheckbox(Context context) {
        super(context);
        initColorList(context, null);
    }

    public DtIconfontCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorList(context, attrs);
    }

    public DtIconfontCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorList(context, attrs);
    }

    private void initColorList(Context context, AttributeSet attrs) {
        this.context = context;
        // The defaults are set before the attributes are read, so the attribute lookups fall back
        // to them.
        checkColor = context.getResources().getColor(UiResource.color.ui_common_blue1_color);
        uncheckColor = context.getResources().getColor(UiResource.color.ui_common_level2_base_color);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, UiResource.styleable.DtIconfontCheckbox);

            this.checkIcon = typedArray.getString(UiResource.styleable.DtIconfontCheckbox_check_icon);
            this.uncheckIcon = typedArray.getString(UiResource.styleable.DtIconfontCheckbox_uncheck_icon);
            this.checkColor = typedArray.getColor(UiResource.styleable.DtIconfontCheckbox_check_color, checkColor);
            this.uncheckColor = typedArray.getColor(UiResource.styleable.DtIconfontCheckbox_uncheck_color, uncheckColor);

            // The disabled colours default to the enabled colours just read. For example, with
            // only check_color set, a disabled checked box uses that same colour.
            this.checkDisableColor = typedArray.getColor(UiResource.styleable.DtIconfontCheckbox_check_disable_color, checkColor);
            this.uncheckDisableColor = typedArray.getColor(UiResource.styleable.DtIconfontCheckbox_uncheck_disable_color, uncheckColor);

            this.checked = typedArray.getBoolean(UiResource.styleable.DtIconfontCheckbox_android_checked, false);

            typedArray.recycle();
        }

        // The checked colour is seeded as "skin_color", the key renderSkin later reads.
        mSkinAttributes.putColor("skin_color", ColorStateList.valueOf(checkColor));

        updateView();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                updateView();
                if (checkedChangeListener != null) {
                    // This view is not a CompoundButton, so the listener receives null as its
                    // button and must rely only on the boolean.
                    checkedChangeListener.onCheckedChanged(null, checked);
                }
            }
        });
    }

    /**
     * These setters do not redraw; the new glyph or colour shows on the next toggle, setChecked or
     * setEnabled call.
     */
    public void setCheckIconfont(String iconId, int color) {
        this.checkIcon = iconId;
        this.checkColor = color;
    }

    public void setCheckIconfont(String iconId, int color, int disableColor) {
        this.checkIcon = iconId;
        this.checkColor = color;
        this.checkDisableColor = disableColor;
    }

    public void setUncheckIconfont(String iconId, int color) {
        this.uncheckIcon = iconId;
        this.uncheckColor = color;
    }

    public void setUncheckIconfont(String iconId, int color, int disableColor) {
        this.uncheckIcon = iconId;
        this.uncheckColor = color;
        this.uncheckDisableColor = disableColor;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    private void updateView() {
        this.setText(checked ? checkIcon : uncheckIcon);
        // A checked, disabled box uses checkDisableColor; an unchecked, enabled box uses
        // uncheckColor.
        setTextColor(checked ? (isEnabled() ? checkColor : checkDisableColor)
                : (isEnabled() ? uncheckColor : uncheckDisableColor));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Unlike a click, setting the state here does not notify the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // updateView reads isEnabled(), so it must run after super.setEnabled has stored the new
        // state.
        super.setEnabled(enabled);
        updateView();
    }

    @Override
    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr colorSkinAttr = mSkinAttributes.getAttr("skin_color");
            if (null != colorSkinAttr && null != colorSkinAttr.getColorStateList()) {
                // Only the checked colour follows the skin; the unchecked colours stay as
                // configured.
                checkColor = colorSkinAttr.getColorStateList().getDefaultColor();
                updateView();
            }
        } else {
            // Without skin support the checked colour goes back to the default blue, even if
            // check_color was set in XML.
            checkColor = context.getResources().getColor(UiResource.color.ui_common_blue1_color);
            updateView();
        }
    }


}
