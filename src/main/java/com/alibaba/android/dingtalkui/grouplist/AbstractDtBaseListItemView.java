/*
 * A selectable list row built on ConstraintLayout, with three slots: a checkbox selector, a
 * content container and an action container. The constructor reads XML attributes for the slot
 * weights, the checked and enabled flags, the selector type and the selector position. It then
 * inflates the fixed layout and pushes that state onto the child views. Every change to selector
 * state flows through the same helpers, which restyle the checkbox, rewire constraints and call
 * four abstract hooks so subclasses can react. As a DividerHost, it also hands out its divider
 * views and reports the window x-coordinate of two subclass-chosen views through a callback.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkui.widget.checkbox.DtIconfontCheckbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.DividerHost;
import taurus.ResourceUtils;
import taurus.UiResource;
import taurus.ViewVisibilityUtils;
import taurus.XpnConfigManager;

/**
 * Subclasses fill the content and action slots through createContentView and createActionView.
 * They react to selection through the onItem* hooks and name their alignment views through the
 * getAlign*ViewId methods.
 */
public abstract class AbstractDtBaseListItemView extends ConstraintLayout implements DividerHost {

    /**
     * 单选
     */
    public static final int SINGLE_CHOICE = 0;
    /**
     * 多选
     */
    public static final int MULTI_CHOICE = 1;

    /**
     * selector位置: 在左侧
     */
    public static final int SELECTOR_LEFT = 1;
    /**
     * selector位置: 在右侧
     */
    public static final int SELECTOR_RIGHT = 2;
    /**
     * selector位置: 不显示
     */
    public static final int SELECTOR_NONE = 0;


    /**
     * Kept after construction because inflation and dimension lookups in later setters need it.
     */
    protected Context mContext;

    /**
     * The three slot views are looked up by id in initViews and stay null if the layout lacks that
     * id, which is why almost every helper null-checks them.
     */
    protected DtIconfontCheckbox mSelectView;
    protected RelativeLayout mContentView;
    protected FrameLayout mActionView;

    /**
     * Holds SINGLE_CHOICE or MULTI_CHOICE; any other value leaves the checkbox icons as they were.
     */
    protected int mSelectorType;
    protected int mSelectorPosition;
    /**
     * mSelected is the source of truth for the checked state; it is pushed into the checkbox and,
     * once a checked listener is registered, updated back from checkbox taps.
     */
    protected boolean mSelected;
    protected boolean mSelectEnable;

    /**
     * Default weights 4 and 1 are written into the ConstraintLayout horizontalWeight of the
     * content and action slots, giving them a 4:1 share when they sit in a weighted chain.
     */
    private float contentLayoutWeight = 4;
    private float actionLayoutWeight = 1;
    private OnSelectorCheckedChangeListener checkedChangeListener;
    private OnSelectorStateChangeListener stateChangeListener;

    public AbstractDtBaseListItemView(Context context) {
        this(context, null);
    }

    public AbstractDtBaseListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initViews and initLayout, because initLayout applies the
     * weights, type, position and flags read here.
     */
    public AbstractDtBaseListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setClickable(true);
        setFocusable(true);
        // The XpnConfigManager flag picks between two cell background drawables.
        if (XpnConfigManager.getInstance().isXpnEnabled()) {
            ViewCompat.setBackground(this, ContextCompat.getDrawable(context, UiResource.drawable.ui_common_cell_fg_z1_fix));
        } else {
            ViewCompat.setBackground(this, ContextCompat.getDrawable(context, UiResource.drawable.ui_common_cell_fg_z1));
        }
        // The dimension is truncated to whole pixels for the minimum row height.
        setMinHeight((int) context.getResources().getDimension(UiResource.dimen.ui_common_list_item_height_single));
        // With the one-argument constructor attrs is null, so every read below falls back to its
        // default value.
        TypedArray ta = context.obtainStyledAttributes(attrs, UiResource.styleable.AbstractDtBaseListItemView);

        contentLayoutWeight = ta.getFloat(UiResource.styleable.AbstractDtBaseListItemView_content_layout_weight, contentLayoutWeight);
        actionLayoutWeight = ta.getFloat(UiResource.styleable.AbstractDtBaseListItemView_action_layout_weight, actionLayoutWeight);
        mSelected = ta.getBoolean(UiResource.styleable.AbstractDtBaseListItemView_selected, false);
        mSelectEnable = ta.getBoolean(UiResource.styleable.AbstractDtBaseListItemView_selectorEnable, true);
        // Both defaults are 0: the selector is SINGLE_CHOICE and SELECTOR_NONE, so it stays hidden
        // unless a position is set in XML or code.
        mSelectorType = ta.getInteger(UiResource.styleable.AbstractDtBaseListItemView_selectorType, 0);
        mSelectorPosition = ta.getInteger(UiResource.styleable.AbstractDtBaseListItemView_selectorPosition, 0);
        ta.recycle();
        initViews();

        initLayout();

    }
    /**
     * Inflates the shared layout directly into this view and then resolves the three slot
     * containers by id.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(UiResource.layout._ui_private_dtlist_base_item_left_selector_layout, this);
        mSelectView = (DtIconfontCheckbox) findViewById(UiResource.id.selector_container);
        mContentView = (RelativeLayout) findViewById(UiResource.id.content_container);
        mActionView = (FrameLayout) findViewById(UiResource.id.action_container);
    }

    private void initLayout() {
        applyLayoutWeights();
        applySelectorState();
    }

    /**
     * Only params that are ConstraintLayout.LayoutParams are touched; calling setLayoutParams
     * again makes the parent re-measure with the new weight.
     */
    private void applyLayoutWeights() {
        if (mContentView != null && mContentView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams contentContainerParams = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
            contentContainerParams.horizontalWeight = contentLayoutWeight;
            mContentView.setLayoutParams(contentContainerParams);
        }
        if (mActionView != null && mActionView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams contentContainerParams = (ConstraintLayout.LayoutParams) mActionView.getLayoutParams();
            contentContainerParams.horizontalWeight = actionLayoutWeight;
            mActionView.setLayoutParams(contentContainerParams);
        }
    }

    /**
     * Replaces whatever the content slot held before, so it can be called again to swap layouts.
     * It does nothing if the slot view was not found.
     */
    public void createContentView(int layoutResId) {
        if (mContentView != null) {
            mContentView.removeAllViews();
            LayoutInflater.from(mContext).inflate(layoutResId, mContentView, true);
        }
    }

    /**
     * Same replace-then-inflate behaviour as createContentView, applied to the action slot.
     */
    public void createActionView(int layoutResId) {
        if (mActionView != null) {
            mActionView.removeAllViews();
            LayoutInflater.from(mContext).inflate(layoutResId, mActionView, true);
        }

    }

    /**
     * Because this runs from the constructor, the onItem* hooks it triggers fire before subclass
     * field initializers have run.
     */
    private void applySelectorState() {
        //1.设置选中样式
        updateSelectorIcons();
        //2.设置位置
        applySelectorPosition();
        //3.设置checked状态
        applyCheckedState();
        //4.设置enable状态
        applyEnableState();
    }

    /**
     * For single choice, checked and unchecked use the same glyph, with the unchecked colours
     * taken from the transparent cell colour so only a checked row shows the mark. For multi
     * choice, a filled glyph and an outline glyph are used.
     */
    private void updateSelectorIcons() {
        if (mSelectView != null) {
            if (mSelectorType == SINGLE_CHOICE) {
                mSelectView.setCheckIconfont(ResourceUtils.getString(UiResource.string.icon_wd_finish),
                        ResourceUtils.getColor(UiResource.color.ui_common_blue1_color),
                        ResourceUtils.getColor(UiResource.color.ui_common_transparent_cell_bg_color));
                mSelectView.setUncheckIconfont(ResourceUtils.getString(UiResource.string.icon_wd_finish),
                        ResourceUtils.getColor(UiResource.color.ui_common_transparent_cell_bg_color),
                        ResourceUtils.getColor(UiResource.color.ui_common_transparent_cell_bg_color));
            } else if (mSelectorType == MULTI_CHOICE) {
                mSelectView.setCheckIconfont(ResourceUtils.getString(UiResource.string.icon_checkbox_fill),
                        ResourceUtils.getColor(UiResource.color.ui_common_blue1_color),
                        ResourceUtils.getColor(UiResource.color.ui_common_blue2_color));
                mSelectView.setUncheckIconfont(ResourceUtils.getString(UiResource.string.icon_checkbox),
                        ResourceUtils.getColor(UiResource.color.ui_common_level2_base_color),
                        ResourceUtils.getColor(UiResource.color.ui_common_level6_base_color));
            }

        }
    }
    /**
     * Rewires the row into selector | content | action. Each view sets one anchor per side and
     * unsets the opposite one, so constraints left over from a previous right layout cannot
     * conflict.
     */
    private void layoutSelectorLeft() {
        if (mSelectView != null && mSelectView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams selectorContainerParams = (ConstraintLayout.LayoutParams) mSelectView.getLayoutParams();
            selectorContainerParams.leftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            selectorContainerParams.rightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_middle);
            selectorContainerParams.rightToLeft = UiResource.id.content_container;
            selectorContainerParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            selectorContainerParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            selectorContainerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            // The gone margins apply when the anchored neighbour is GONE. For example, if the
            // content slot were gone, the selector would keep the parent margin on its right.
            selectorContainerParams.goneRightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            selectorContainerParams.goneLeftMargin = 0;
            mSelectView.setLayoutParams(selectorContainerParams);
        }

        if (mContentView != null && mContentView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams contentContainerParams = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
            contentContainerParams.leftMargin = 0;
            contentContainerParams.rightMargin = 0;
            contentContainerParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            contentContainerParams.leftToRight = UiResource.id.selector_container;
            contentContainerParams.rightToLeft = UiResource.id.action_container;
            contentContainerParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            // When the selector is hidden, the content slot falls back to the parent margin on the
            // left instead of sitting flush against the edge.
            contentContainerParams.goneLeftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            contentContainerParams.goneRightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);

            mContentView.setLayoutParams(contentContainerParams);
        }

        if (mActionView != null && mActionView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams actionContainerParams = (ConstraintLayout.LayoutParams) mActionView.getLayoutParams();
            actionContainerParams.leftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_middle);
            actionContainerParams.rightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            actionContainerParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            actionContainerParams.leftToRight = UiResource.id.content_container;
            actionContainerParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            actionContainerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            actionContainerParams.goneLeftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            actionContainerParams.goneRightMargin = 0;
            mActionView.setLayoutParams(actionContainerParams);
        }
    }


    /**
     * Rewires the row into content | action | selector, mirroring layoutSelectorLeft. The content
     * slot takes the parent margin on the left, and the selector takes it on the right.
     */
    private void layoutSelectorRight() {
        if (mContentView != null && mContentView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams contentContainerParams = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
            contentContainerParams.leftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            contentContainerParams.rightMargin = 0;
            contentContainerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            contentContainerParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            contentContainerParams.rightToLeft = UiResource.id.action_container;
            contentContainerParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            contentContainerParams.goneLeftMargin = 0;
            contentContainerParams.goneRightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);

            mContentView.setLayoutParams(contentContainerParams);
        }

        if (mActionView != null && mActionView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams actionContainerParams = (ConstraintLayout.LayoutParams) mActionView.getLayoutParams();
            actionContainerParams.leftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_middle);
            actionContainerParams.rightMargin = 0;
            actionContainerParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            actionContainerParams.leftToRight = UiResource.id.content_container;
            // The action slot's right side now points at the selector rather than the parent,
            // which places the selector at the end of the row.
            actionContainerParams.rightToLeft = UiResource.id.selector_container;
            actionContainerParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            actionContainerParams.goneLeftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            actionContainerParams.goneRightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);

            mActionView.setLayoutParams(actionContainerParams);
        }

        if (mSelectView != null && mSelectView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams selectorContainerParams = (ConstraintLayout.LayoutParams) mSelectView.getLayoutParams();
            selectorContainerParams.leftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_middle);
            selectorContainerParams.rightMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            selectorContainerParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            selectorContainerParams.leftToRight = UiResource.id.action_container;
            selectorContainerParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            selectorContainerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            selectorContainerParams.goneLeftMargin = (int) mContext.getResources().getDimension(UiResource.dimen._ui_list_margin_parent);
            selectorContainerParams.goneRightMargin = 0;

            mSelectView.setLayoutParams(selectorContainerParams);
        }
    }

    /**
     * The checkbox is set first and the hook runs afterwards. Because mSelected already equals the
     * new value, the internal checked listener's equality guard ignores any echo from setChecked.
     */
    private void applyCheckedState() {
        setCheckboxChecked(mSelected);
        if (mSelected) {
            onItemSelected();
        } else {
            onItemUnSelected();
        }

    }

    /**
     * Pushes mSelectEnable into the checkbox and then calls the matching enable or disable hook.
     */
    private void applyEnableState() {
        setCheckboxEnable(mSelectEnable);
        if (mSelectEnable) {
            onItemSelectEnable();
        } else {
            onItemSelectDisable();
        }
    }

    /**
     * SELECTOR_NONE and any unknown value only hide the selector and leave the other slots'
     * constraints as they were; their gone margins then decide the spacing.
     */
    private void applySelectorPosition() {
        switch (mSelectorPosition){
            case SELECTOR_LEFT:
                layoutSelectorLeft();
                ViewVisibilityUtils.setVisibility(mSelectView, VISIBLE);
                break;
            case SELECTOR_RIGHT:
                layoutSelectorRight();
                ViewVisibilityUtils.setVisibility(mSelectView, VISIBLE);
                break;
            case SELECTOR_NONE:
            default:
                ViewVisibilityUtils.setVisibility(mSelectView, GONE);
                break;
        }
    }

    private void setCheckboxEnable(boolean enable){
        if(mSelectView != null){
            mSelectView.setEnabled(enable);
        }
    }

    private void setCheckboxChecked(boolean checked){
        if(mSelectView != null){
            mSelectView.setChecked(checked);
        }
    }

    /**
     * Only the icons are refreshed; position, checked state and hooks are left alone.
     */
    public void setSelectorType(@SelectorType int selectorType) {
        mSelectorType = selectorType;
        updateSelectorIcons();
    }

    @SelectorType
    public int getSelectorType() {
        return mSelectorType;
    }

    /**
     * Re-runs the constraint layout for the new position; the weights are not reapplied because
     * they have not changed.
     */
    public void setSelectorPosition(@SelectorPosition int selectorPosition) {
        mSelectorPosition = selectorPosition;
        applySelectorPosition();
    }

    @SelectorPosition
    public int getSelectorPosition() {
        return mSelectorPosition;
    }

    /**
     * The checked listener is called on every call, including when the value is unchanged. This
     * differs from the tap path, which skips repeats.
     */
    public void setSelectorChecked(boolean selected) {
        this.mSelected = selected;
        applyCheckedState();
        if (checkedChangeListener != null) {
            checkedChangeListener.onSelectorCheckedChanged(mSelectView, mSelected);
        }
    }

    public boolean isSelectorChecked() {
        return mSelected;
    }

    /**
     * Like setSelectorChecked, this notifies stateChangeListener unconditionally. That listener is
     * only ever called from here, never from the checkbox itself.
     */
    public void setSelectorEnable(boolean selectEnable) {
        this.mSelectEnable = selectEnable;
        applyEnableState();
        if (stateChangeListener != null) {
            stateChangeListener.onSelectorStateChanged(mSelectView, mSelectEnable);
        }
    }

    public boolean isSelectorEnable() {
        return mSelectEnable;
    }

    /**
     * Checkbox taps update mSelected and fire the hooks only once this has been called. Passing
     * null still installs the wrapper, which keeps mSelected in sync but notifies no one.
     */
    public void setOnSelectorCheckedChangeListener(OnSelectorCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        mSelectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes that mSelected already reflects, such as the echo from
                // setSelectorChecked, so the hooks and listener do not run twice.
                if (isChecked == mSelected) {
                    return;
                }
                mSelected = isChecked;
                if (mSelected) {
                    onItemSelected();
                } else {
                    onItemUnSelected();
                }
                if(checkedChangeListener != null){
                    checkedChangeListener.onSelectorCheckedChanged(mSelectView, isChecked);
                }
            }
        });
    }

    public void setOnSelectorStateChangeListener(OnSelectorStateChangeListener listener){
        this.stateChangeListener = listener;
    }

    public DtIconfontCheckbox getSelectView() {
        return mSelectView;
    }

    /**
     * The hooks are called from applyCheckedState and applyEnableState, during construction and in
     * the setters, and from the checkbox listener on taps.
     */
    protected abstract void onItemSelected();

    protected abstract void onItemSelectEnable();

    protected abstract void onItemUnSelected();

    protected abstract void onItemSelectDisable();

    /**
     * Ids looked up with findViewById by getHeaderAlign and getContentAlign respectively.
     */
    protected abstract int getAlignHeaderViewId();

    protected abstract int getAlignContentViewId();

    /**
     * Looked up on every call; returns null if the inflated layout has no view with this id.
     */
    @Override
    public View getBeginDivider() {
        return findViewById(UiResource.id.above_divider);
    }

    @Override
    public View getEndDivider() {
        return findViewById(UiResource.id.bottom_divider);
    }

    /**
     * If the view is missing, the callback gets 0 at once. Otherwise the read is posted to the
     * view's queue so layout has a chance to run, and the window x is reported as a float, e.g. a
     * view at 48 px gives 48.0.
     */
    @Override
    public void getHeaderAlign(ProgressCallback callback) {
        final View alignView = findViewById(getAlignHeaderViewId());
        if (alignView == null) {
            callback.onProgress(0f);
        } else {
            alignView.post(new Runnable() {
                @Override
                public void run() {
                    // the x for align
                    int[] location = new int[2];
                    alignView.getLocationInWindow(location);
                    if (callback != null) {
                        callback.onProgress(location[0]);
                    }
                }
            });
        }
    }

    /**
     * Same posted window-x lookup as getHeaderAlign, using the view from getAlignContentViewId.
     */
    @Override
    public void getContentAlign(ProgressCallback callback) {
        final View alignView = findViewById(getAlignContentViewId());
        if (alignView == null) {
            callback.onProgress(0f);
        } else {
            alignView.post(new Runnable() {
                @Override
                public void run() {
                    // the x for align
                    int[] location = new int[2];
                    alignView.getLocationInWindow(location);
                    if (callback != null) {
                        callback.onProgress(location[0]);
                    }
                }
            });
        }
    }

    /**
     * Reports the row's own visibility, so a hidden row is seen as hidden by the divider host
     * logic.
     */
    @Override
    public int getItemVisibility() {
        return getVisibility();
    }

    public float getContentLayoutWeight() {
        return contentLayoutWeight;
    }

    /**
     * Reapplies both weights, so a change shows at once without a separate layout call.
     */
    public void setContentLayoutWeight(float weight) {
        this.contentLayoutWeight = weight;
        applyLayoutWeights();
    }

    public float getActionLayoutWeight() {
        return actionLayoutWeight;
    }

    /**
     * Same immediate reapply as setContentLayoutWeight, applied to the action slot's weight.
     */
    public void setActionLayoutWeight(float weight) {
        this.actionLayoutWeight = weight;
        applyLayoutWeights();
    }

    /**
     * Source-retained markers on the position and type parameters; the expected values are the
     * SELECTOR_* and *_CHOICE constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectorPosition {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectorType {}


    /**
     * Receives the checkbox and its new checked value, both from setSelectorChecked and from user
     * taps.
     */
    public interface OnSelectorCheckedChangeListener{
        void onSelectorCheckedChanged(DtIconfontCheckbox view, boolean isChecked);
    }

    /**
     * Receives the checkbox and its new enabled value, only from setSelectorEnable.
     */
    public interface OnSelectorStateChangeListener{
        void onSelectorStateChanged(DtIconfontCheckbox view, boolean isEnabled);
    }


}
