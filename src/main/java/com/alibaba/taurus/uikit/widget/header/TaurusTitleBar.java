/*
 * Replaces the Toolbar's own children with an inflated layout holding a title, a back label, a
 * back icon and a back button, then reapplies the Toolbar styleable attributes to that layout.
 * Title text, text appearance and color go to the custom title view and are also kept in fields;
 * the back button forwards to the host activity's back handling. Subtitle, logo, popup theme,
 * margin and content-inset setters are overridden with empty bodies, so calls to them change
 * nothing.
 */
package com.alibaba.taurus.uikit.widget.header;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.LoadingResources;

public class TaurusTitleBar extends Toolbar {

    private TextView titleView;
    private TextView backTextView;
    private IconFontImageView backIcon;

    private View backButton;

    private CharSequence title;
    private CharSequence subtitle;


    private int titleTextAppearance;
    private int subtitleTextAppearance;
    private int gravity;
    private int titleColor;

    ImageButton mCollapseButtonView;
    View mExpandedActionView;
    Toolbar.OnMenuItemClickListener mOnMenuItemClickListener;

    int mButtonGravity;

    public TaurusTitleBar(Context context) {
        this(context, null);
    }

    public TaurusTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, LoadingResources.style.taurus_title_bar);
    }

    public TaurusTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears any views the superclass constructor added, so only the inflated layout's views
        // remain.
        removeAllViews();
        LayoutInflater.from(context).inflate(LoadingResources.layout.content_taurus_titlebar, this);
        titleView = findViewById(LoadingResources.id.taurus_title_bar_title);
        backTextView = findViewById(LoadingResources.id.taurus_title_bar_text_back);
        backIcon = findViewById(LoadingResources.id.taurus_title_bar_icon_back);
        backButton = findViewById(LoadingResources.id.taurus_item_back);
        backButton.setOnClickListener(this::onBackClicked);
        // Reading the attributes here applies them to the inflated title view, which setter calls
        // made while the superclass constructor ran could not reach because titleView was still
        // null then.
        final TypedArray a = context.obtainStyledAttributes(attrs, LoadingResources.styleable.Toolbar,
                defStyleAttr, LoadingResources.style.taurus_title_bar);

        // -1 marks a missing appearance, so the title view keeps its layout styling unless one is
        // set.
        titleTextAppearance = a.getResourceId(LoadingResources.styleable.Toolbar_titleTextAppearance, -1);
        if (titleTextAppearance != -1)
            this.setTitleTextAppearance(context, titleTextAppearance);

        subtitleTextAppearance = a.getResourceId(LoadingResources.styleable.Toolbar_subtitleTextAppearance, 0);
        gravity = a.getInteger(LoadingResources.styleable.Toolbar_android_gravity, gravity);
        mButtonGravity = a.getInteger(LoadingResources.styleable.Toolbar_buttonGravity, Gravity.TOP);

        CharSequence title = a.getText(LoadingResources.styleable.Toolbar_title);
        // Empty titles are skipped, leaving the title view's layout text in place.
        if (!TextUtils.isEmpty(title))
            this.setTitle(title);

        CharSequence subTitle = a.getText(LoadingResources.styleable.Toolbar_subtitle);
        if (!TextUtils.isEmpty(subTitle))
            this.setSubtitle(subTitle);

        // Color is applied only when the attribute is set; otherwise the title view keeps its own
        // color.
        if (a.hasValue(LoadingResources.styleable.Toolbar_titleTextColor))
            this.setTitleTextColor(a.getColor(LoadingResources.styleable.Toolbar_titleTextColor, Color.BLACK));

        if (a.hasValue(LoadingResources.styleable.Toolbar_subtitleTextColor))
            this.setSubtitleTextColor(
                    a.getColor(LoadingResources.styleable.Toolbar_subtitleTextColor, Color.GRAY));
        // The TypedArray is handed back here and must not be read after this.
        a.recycle();

    }

    private void onBackClicked(View view) {
        Context context = getContext();
        // Only an Activity context can take the back press; with any other context, including a
        // wrapper around an activity, the click does nothing.
        if (context instanceof Activity)
            ((Activity) context).onBackPressed();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {

    }

    @Override
    public CharSequence getTitle() {
        // Returns the stored field rather than the Toolbar's own title, so it reflects calls made
        // through this class's setTitle.
        return title;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The null check covers calls that arrive before the constructor looks up the title view;
        // then only the field is stored.
        if (titleView != null)
            titleView.setText(title);
        this.title = title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {

    }

    @Override
    public void setSubtitle(int resId) {

    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {

        // The resource is stored even when the title view isn't available yet.
        titleTextAppearance = resId;
        if (titleView != null)
            titleView.setTextAppearance(context, resId);
    }

    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {

    }

    @Override
    public void setTitleTextColor(int color) {
        titleColor = color;
        if (titleView != null)
            titleView.setTextColor(color);
    }

    @Override
    public void setSubtitleTextColor(int color) {

    }

    @Override
    public void setContentInsetsRelative(int contentInsetStart, int contentInsetEnd) {

    }

    @Override
    public void setContentInsetEndWithActions(int contentInsetEndWithActions) {

    }

    @Override
    public void setContentInsetStartWithNavigation(int contentInsetStartWithNavigation) {

    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the superclass state is wrapped; the stored title field is not added to it.
        return new SavedState(super.onSaveInstanceState());
    }

    public void setBackText(CharSequence charSequence) {
        // Back text lives only in the inflated TextView with no field of its own, so getBackText
        // reads it back from that view.
        backTextView.setText(charSequence);
    }

    public void setBackText(int resId) {
        backTextView.setText(resId);
    }

    public CharSequence getBackText() {
        return backTextView.getText();
    }

    @Override
    public void setLogo(Drawable drawable) {

    }

    @Override
    public void setLogo(int resId) {

    }

    @Override
    public void setLogoDescription(int resId) {

    }

    @Override
    public void setLogoDescription(CharSequence description) {

    }

    @Override
    public void setPopupTheme(int resId) {

    }

    @Override
    public void setTitleMargin(int start, int top, int end, int bottom) {

    }

    @Override
    public void setTitleMarginStart(int margin) {

    }

    @Override
    public void setTitleMarginTop(int margin) {

    }

    @Override
    public void setTitleMarginEnd(int margin) {

    }

    @Override
    public void setTitleMarginBottom(int margin) {

    }

    @Override
    public void setContentInsetsAbsolute(int contentInsetLeft, int contentInsetRight) {

    }
}
