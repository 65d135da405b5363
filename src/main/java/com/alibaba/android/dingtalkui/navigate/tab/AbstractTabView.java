/*
 * Base FrameLayout for tab bars. It reads XML attributes, inflates the subclass layout and lets
 * the subclass find its views, then tracks the selected index and repaints tabs when it changes.
 * setItems, setSelect and setShowDividers only store state, clear mNeedsUpdate and request a
 * layout. The next onLayout then runs updateLayout, which positions the indicator, applies divider
 * visibility, repaints the old and new tabs and calls moveTo while measurements are valid. A click
 * instead calls switchItem and animateTo at once. While attached, the view is registered with
 * SkinManager and recolours its tabs and indicator from a skin colour.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkui.navigate.tab.style.TabSizeFactory;
import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.ColorSkinAttr;
import taurus.LabelPair2;
import taurus.MediumTabStyle;
import taurus.SkinManager;
import taurus.Skinnable;
import taurus.TabStyle;
import taurus.TextStyler2;
import taurus.UiResource;

/**
 * Base view for Tabs
 */
public abstract class AbstractTabView extends FrameLayout implements Skinnable {
    public static final int DT_SHOW_DIVIDER_NONE = 0;
    public static final int DT_SHOW_DIVIDER_END = 1;
    /**
     * Duration shared by the indicator and scroll animators.
     */
    protected int mSlideDurationInMillis = 200;
    protected String[] mItemTitles;
    protected String mItemIcon;
    protected String[] mItemIcons;
    protected ViewGroup mContainer;
    protected View mIndicator;
    protected int mSelectedItemIndex = 0;
    /**
     * Index selected before the latest change; switchItem unpaints it and reports it to the switch
     * listener.
     */
    protected int mSelectedItemIndexOldTemp = 0;
    protected OnTabAnimatingListener mOnTabAnimatingListener;
    protected OnTabSwitchListener mOnTabSwitchListener;
    protected View mDividerEnd;

    /**
     * False means a layout-driven update is pending; onLayout runs it and sets this back to true.
     */
    private boolean mNeedsUpdate = true;
    private DtSkinAttributes mSkinAttributes;
    private ColorStateList mSkinColorList = null;
    private TabStyle mTabSize = new MediumTabStyle();
    private int mDividerMode;

    private boolean mEnableIcon = false;

    /**
     * All three constructors run the same steps. initViews calls the abstract layout and view
     * hooks inside this constructor, before subclass constructor bodies and subclass field
     * initializers run.
     */
    public AbstractTabView(Context context) {
        super(context);
        initAttributes(context, null);
        initSkinAttributes(null);
        initViews();
    }

    public AbstractTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initSkinAttributes(attrs);
        initViews();
    }

    public AbstractTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initSkinAttributes(attrs);
        initViews();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults when an attribute is absent: the divider is shown at the end, 1 is passed to
        // TabSizeFactory, and icons are off.
        TypedArray ta = context.obtainStyledAttributes(attrs, UiResource.styleable.AbstractTabView);
        mDividerMode = ta.getInt(UiResource.styleable.AbstractTabView_tab_divider, DT_SHOW_DIVIDER_END);
        mTabSize = TabSizeFactory.createTabStyle(ta.getInt(UiResource.styleable.AbstractTabView_tab_size, 1));
        mEnableIcon = ta.getBoolean(UiResource.styleable.AbstractTabView_tab_enable_icon, false);
        ta.recycle();
    }

    /**
     * Seeds "skin_color" with a colour list whose default colour value renderSkin checks for and
     * then discards.
     */
    private void initSkinAttributes(AttributeSet attrs) {
        mSkinAttributes = new DtSkinAttributes(getContext(), attrs);
        mSkinAttributes.putColor("skin_color", ColorStateList.valueOf(1));
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right,
        int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Runs after super.onLayout so children have their final positions and widths for the
        // indicator and scroll maths.
        if (!mNeedsUpdate) {
            updateLayout();
            mNeedsUpdate = true;
        }
    }

    /**
     * Registers a named skin colour for the selected text, with the same fallback list as
     * initSkinAttributes, and turns skinning on.
     */
    public void addSkinColorAttr(String selectedItemTextColor) {
        mSkinAttributes.putColor("skin_color", selectedItemTextColor,
            ColorStateList.valueOf(1));
        mSkinAttributes.setSkinEnabled(true);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // skin support
        SkinManager.getInstance().registerObserver(this);
        // Renders at once, so a skin that was active before attachment applies without waiting for
        // a change notification.
        renderSkin();
    }

    @Override protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregisterObserver(this);
        super.onDetachedFromWindow();
    }

    @Override public boolean isSupportSkin() {
        return SkinManager.getInstance().isReady() &&
            mSkinAttributes != null && mSkinAttributes.isSkinEnabled();
    }

    public void setSupportSkin(boolean enable) {
        if (mSkinAttributes != null) {
            mSkinAttributes.setSkinEnabled(enable);
        }
    }

    /**
     * Returns early unless skinning is ready and enabled and "skin_color" exists. A colour list
     * whose default colour equals the seeded value becomes null, and that null is still pushed to
     * every TabItemTextView child. The selected tab is repainted afterwards so it keeps its
     * selected look. The indicator is tinted only when a real colour list remains.
     */
    @Override public void renderSkin() {
        if (!isSupportSkin()) {
            return;
        }

        ColorSkinAttr colorSkinAttr = mSkinAttributes.getAttr("skin_color");
        if (colorSkinAttr == null) {
            return;
        }
        mSkinColorList = colorSkinAttr.getColorStateList();
        if (mSkinColorList.getDefaultColor() == 1) {
            mSkinColorList = null;
        }

        if (mContainer == null) {
            return;
        }

        for (int idx = 0; idx < mContainer.getChildCount(); idx++) {
            View child = mContainer.getChildAt(idx);
            if (child instanceof TabItemTextView) {
                ((TabItemTextView)child).setCustomColors(mSkinColorList);
            }
        }

        if (mContainer.getChildCount() > 0) {
            paintSelected(mSelectedItemIndex);
        }

        if (mSkinColorList != null && mIndicator != null) {
            mIndicator.setBackgroundColor(mSkinColorList.getDefaultColor());
        }
    }

    /**
     * Order matters: findViews needs the inflated layout, and setTabSize sizes views that
     * findViews must already have located.
     */
    private void initViews() {
        bindLayout();
        findViews();
        setTabSize(mTabSize);
    }

    /**
     * get text view text size
     * @return text size
     */
    protected int getTabTextSize() {
        return mTabSize.getTextSize();
    }

    protected int getTabIconSize() {
        return mTabSize.getIconSize();
    }

    /**
     * get text style should be bold or not
     * @return if bold return true, else return false
     */
    protected boolean isTabTextBold() {
        return mTabSize.isBold();
    }

    protected boolean enableIcon() {
        return mEnableIcon;
    }

    /**
     * the implementation to set tab size, override in subclass if should
     */
    protected void setTabSize(TabStyle tabStyle) {

    }

    /**
     * Runs only from onLayout, after children have been measured and placed.
     */
    private void updateLayout() {
        initIndicator();
        this.updateDividerVisibility();
        this.switchItem();
        this.moveTo(this.mSelectedItemIndex);
    }

    /**
     * Divider modes other than the two constants leave the divider's visibility unchanged.
     */
    private void updateDividerVisibility() {
        if (this.mDividerEnd == null) {
            return;
        }
        if (this.mDividerMode == DT_SHOW_DIVIDER_NONE) {
            this.mDividerEnd.setVisibility(View.GONE);
        } else if (this.mDividerMode == DT_SHOW_DIVIDER_END) {
            this.mDividerEnd.setVisibility(View.VISIBLE);
        }
    }

    protected void bindLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    /**
     * get layout resource ID which will be used by {@link #bindLayout()}
     * @return layout resource ID
     * which will be used by {@link #bindLayout()}
     */
    protected abstract int getLayoutId();

    /**
     * init the finder to find the ids in the view used
     */
    protected abstract void findViews();

    protected abstract void initIndicator();

    protected abstract void setItemViews();

    /**
     * Every child of mContainer must implement TextStyler2. A null child, returned for an index
     * outside the children, is skipped.
     */
    protected void paintSelected(int position) {
        TextStyler2 itemView = (TextStyler2) mContainer.getChildAt(position);
        if (itemView != null) {
            itemView.clearStyle();
        }
    }

    protected void paintUnSelect(int position) {
        TextStyler2 itemView = (TextStyler2) mContainer.getChildAt(position);
        if (itemView != null) {
            itemView.refresh();
        }
    }

    /**
     * Unpaints the previous index, paints the current one and passes both views to the switch
     * listener. Either view may be null when its index has no child.
     */
    protected void switchItem() {

        int oldIndex = mSelectedItemIndexOldTemp;
        int newIndex = mSelectedItemIndex;
        Log.d("AbstractTabView", "switchItem: oldIndex=[" + oldIndex + "], newIndex=[" + newIndex + "]");
        paintUnSelect(oldIndex);
        paintSelected(newIndex);

        OnTabSwitchListener listener = mOnTabSwitchListener;
        if (listener != null) {
            View oldView = mContainer.getChildAt(oldIndex);
            View newView = mContainer.getChildAt(newIndex);
            listener.onTabSwitched(oldView, oldIndex, newView, newIndex);
        }
    }

    /**
     * move the indicator to the target position without
     * any animation
     * @param position move using idx
     */
    protected abstract void moveTo(int position);

    protected abstract void animateTo(int position);

    /**
     * Ignores calls made before items are set or with an out-of-range index. Otherwise the change
     * is applied in the next layout pass, with no animation.
     */
    public void setSelect(int idx) {
        if (mItemTitles == null) {
            return;
        }
        if (idx < 0 || idx >= mItemTitles.length) {
            return;
        }

        mSelectedItemIndexOldTemp = mSelectedItemIndex;
        mSelectedItemIndex = idx;
        mNeedsUpdate = false;

        // the update is applied in the next layout pass
        requestLayout();
    }

    public void setOnAnimatingListener(OnTabAnimatingListener listener) {
        mOnTabAnimatingListener = listener;
    }

    public void setOnTabSwitchListener(OnTabSwitchListener listener) {
        mOnTabSwitchListener = listener;
    }

    /**
     * Reselecting the current tab does nothing. Otherwise the selection changes at once and
     * animateTo runs without waiting for a layout pass.
     */
    protected void clickItem(int idx) {
        int oldIdx = mSelectedItemIndex;
        if (oldIdx == idx) {
            return;
        }

        mSelectedItemIndexOldTemp = oldIdx;
        mSelectedItemIndex = idx;

        this.switchItem();
        this.animateTo(idx);
    }

    public void setItems(String[] items) {
        setItemsInternal(items, null, null);
    }

    public void setItems(String[] items, String icon) {
        setItemsInternal(items, icon, null);
    }

    /**
     * Null entries are skipped, but both arrays are sized to the full list, so skipped entries
     * leave null slots at the end; setItemViews skips null titles.
     */
    public void setItems(List<LabelPair2> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<String> titles = new ArrayList<>();
        List<String> hints = new ArrayList<>();
        for (int i = 0; i < items.size(); i++ ) {
            if (items.get(i) == null) {
                continue;
            }
            titles.add(items.get(i).getLabel());
            hints.add(items.get(i).getHint());
        }

        setItemsInternal(titles.toArray(new String[items.size()]), null, hints.toArray(new String[items.size()]));

    }

    /**
     * Ignores null or empty input. Both selected indices are clamped to the last item; for
     * example, a selection of 5 becomes 2 with three items. The item views are then rebuilt and a
     * layout update is scheduled.
     */
    private void setItemsInternal(String[] items, String icon, String[] hints) {
        if (items == null || items.length == 0) {
            return;
        }
        mItemTitles = items;
        mItemIcon= icon;
        mItemIcons = hints;
        mSelectedItemIndexOldTemp = Math.min(items.length - 1, mSelectedItemIndexOldTemp);
        mSelectedItemIndex = Math.min(items.length - 1, mSelectedItemIndex);

        setItemViews();

        mNeedsUpdate = false;

        // the update is applied in the next layout pass
        requestLayout();
    }

    /**
     * A non-empty shared icon wins over per-position entries. Otherwise the entry at position is
     * returned, or null when the array is missing or position is outside it.
     */
    protected String getItemIcon(int position) {
        if (!TextUtils.isEmpty(mItemIcon)) {
            return mItemIcon;
        }
        if (mItemIcons != null && mItemIcons.length > 0 && position >= 0 && position < mItemIcons.length) {
            return mItemIcons[position];
        }
        return null;
    }

    public int getAnimationDurationInMillis() {
        return mSlideDurationInMillis;
    }

    public void setAnimationDurationInMillis(int millis) {
        mSlideDurationInMillis = millis;
    }

    /**
     * Returns -1 until items have been set.
     */
    public int getItemSelected() {
        if (mItemTitles == null) {
            return -1;
        }

        return mSelectedItemIndex;
    }

    /**
     * Schedules a layout update only when the mode changes; the new mode is stored before that
     * layout pass runs.
     */
    public void setShowDividers(int divider) {
        if (divider != this.mDividerMode) {
            mNeedsUpdate = false;
            requestLayout();
        }
        this.mDividerMode = divider;
    }

    public interface OnTabAnimatingListener {

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    public interface OnTabSwitchListener {

        void onTabSwitched(View oldView, int oldIdx, View newView, int newIdx);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DTTabDividerMode {
    }
}
