/*
 * Renders one organization row for contact selection. setData fills in the highlighted name, the
 * employee count, the org line name, an avatar styled by where the organization belongs, and an
 * optional cooperation label. setShowType decides which of the checkbox, avatar, full name,
 * lower-level button, divider and remove icon are visible. Taps on the lower-level button and the
 * remove icon reach onClick here, which passes them to whichever listener is set. The two setters
 * touch separate things (setData sets content plus the lower-level button's enabled flag,
 * setShowType sets only visibility and one layout rule), so callers may use them in either order.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources3;
import taurus.DensityUtil;
import taurus.HighlightConfig;
import taurus.HighlightTextUtil;
import taurus.TaurusManager;
import taurus.TenantConfigUtils;

public class DepartmentSelectItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView checkbox;
    private IconFontImageView avatar;
    private LinearLayout nameContainer;
    private TextView nameView;
    private TextView fullNameView;
    private IconFontImageView removeIcon;
    private TextView lowerLevelView;
    private View lowerLevelDivider;
    private OnLowerLevelClickListener lowerLevelListener;
    private OnRemoveButtonClickListener removeButtonListener;
    private TextView nameCount;
    private View cooperationLogo;
    private TextView cooperationText;


    /**
     * Only this code-side constructor sets full-width 56dp-high layout params and a white
     * background, after the chained three-argument constructor has inflated the children; rows
     * built from XML through the other constructors get neither.
     */
    public DepartmentSelectItemView(Context context) {
        this(context, null);
        setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56f)));
        setBackgroundColor(context.getResources().getColor(AppResources3.ColorResource.taurusColorWhite));
    }

    public DepartmentSelectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's children to this RelativeLayout, so
        // each findViewById below searches this row's own hierarchy.
        View view = inflater.inflate(AppResources3.LayoutResource.view_contact_department_list_item, this, true);
        checkbox = (ImageView) view.findViewById(AppResources3.IdResource.contact_department_select_checkbox);
        avatar = (IconFontImageView) view.findViewById(AppResources3.IdResource.contact_department_avatar);
        nameContainer = (LinearLayout) view.findViewById(AppResources3.IdResource.contact_department_name_container);
        nameView = (TextView) view.findViewById(AppResources3.IdResource.contact_department_name);
        nameCount = (TextView) view.findViewById(AppResources3.IdResource.name_count);
        cooperationText = (TextView) view.findViewById(AppResources3.IdResource.cooperation_text);
        cooperationLogo = view.findViewById(AppResources3.IdResource.icon_cooperation_logo);
        fullNameView = (TextView) view.findViewById(AppResources3.IdResource.contact_department_full_name);
        removeIcon = (IconFontImageView) view.findViewById(AppResources3.IdResource.icon_remove);
        lowerLevelView = (TextView) view.findViewById(AppResources3.IdResource.contact_department_lower_level);
        lowerLevelDivider = view.findViewById(AppResources3.IdResource.contact_department_lower_level_divider);
        // Both click targets report to this view's onClick, which tells them apart by identity.
        lowerLevelView.setOnClickListener(this);
        removeIcon.setOnClickListener(this);
        // The tenant flag is read once here, so a later change to that setting does not reach rows
        // that already exist.
        updateNameCountVisibility();
    }

    private void updateNameCountVisibility() {
        // A missing flag counts as false, so the count is shown by default; setData still writes
        // the count text whether or not it is visible.
        boolean tenantConfig = TenantConfigUtils.getTenantConfigBoolean(TenantConfigUtils.orgEmployeeCountHideKey,
                false);
        if (tenantConfig) {
            nameCount.setVisibility(GONE);
        } else {
            nameCount.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Mirroring the state onto the checkbox lets its drawable follow the row in the
        // multi-select modes.
        super.setSelected(selected);
        checkbox.setSelected(selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkbox.setEnabled(enabled);
    }

    public void setLowerLevelClickListener(OnLowerLevelClickListener listener) {
        this.lowerLevelListener = listener;
    }

    public void setOnRemoveButtonClickListener(OnRemoveButtonClickListener listener) {
        removeButtonListener = listener;
    }

    public void setData(Organization organization) {
        setData(organization, false, organization.name);
    }

    public void setData(Organization organization, String highlightName) {
        setData(organization, false, highlightName);
    }

    public void setData(Organization organization, boolean disableLowerLevel) {
        setData(organization, disableLowerLevel, organization.name);
    }

    public void setData(Organization organization, boolean disableLowerLevel, String highlightName) {
        // The name shown is highlightName, not organization.name, run through
        // HighlightTextUtil.highlight with blue as the highlight colour; the overloads without it
        // pass organization.name instead.
        nameView.setText(HighlightTextUtil.highlight(highlightName, new HighlightConfig(getContext().getResources().getColor(AppResources3.ColorResource.taurusColorBlue))));
        // A count of zero still prints through the name_count format string; only a negative
        // count, such as -1, leaves the text empty.
        if (organization.getEmployeeCount() >= 0) {
            nameCount.setText(TaurusManager.getApplication()
                    .getString(AppResources3.StringResource.name_count, organization.getEmployeeCount()));
        } else {
            nameCount.setText("");
        }
        fullNameView.setText(organization.getOrgLineName());
        // Disabled views deliver no clicks, so with disableLowerLevel true the lower-level
        // listener is not called from this row.
        lowerLevelView.setEnabled(!disableLowerLevel);
        // Each branch sets background, glyph and glyph colour together, so calling setData again
        // with another organization replaces all three; any other value of organizationBelongTo,
        // including null, takes the blue default.
        if (TextUtils.equals("STRIP_LINE_ADDRESS", organization.organizationBelongTo)) {
            avatar.setBackgroundResource(AppResources3.DrawableResource.bg_org_orange);
            avatar.setIconFont(getContext().getResources().getString(AppResources3.StringResource.taurus_v2_icon_line_fill));
            avatar.setIconFontColor(getContext().getResources().getColor(AppResources3.ColorResource
                    .taurusColorOrange));
        } else if (TextUtils.equals("COOPERATION_SPACE", organization.organizationBelongTo)) {
            avatar.setBackgroundResource(AppResources3.DrawableResource.bg_org_deep_blue);
            avatar.setIconFontColor(getContext().getResources().getColor(AppResources3.ColorResource
                    .org_cooperation));
            avatar.setIconFont(getContext().getResources().getString(AppResources3.StringResource.taurus_v2_huliankongjian));
        } else {
            avatar.setBackgroundResource(AppResources3.DrawableResource.bg_org_blue);
            avatar.setIconFont(getContext().getResources().getString(AppResources3.StringResource.taurus_v2_icon_framework_fill));
            avatar.setIconFontColor(getContext().getResources().getColor(AppResources3.ColorResource
                    .taurusColorBlue));
        }
        // Logo and text appear only when the type matches and a description exists; a matching
        // type with an empty description hides them like any other type.
        if (TextUtils.equals(organization.getType(), "CO_SPACE_RELATION_COMPANY")
                && !TextUtils.isEmpty(organization.organizationDesc)) {
            cooperationLogo.setVisibility(VISIBLE);
            cooperationText.setVisibility(VISIBLE);
            cooperationText.setText(organization.organizationDesc);
        } else {
            cooperationLogo.setVisibility(GONE);
            cooperationText.setVisibility(GONE);
        }
    }

    public void setShowType(int type) {
        // NORMAL is the only case that leaves the lower-level button and its divider untouched, so
        // they keep the visibility they had from the layout or an earlier call; an unknown type
        // falls to default, which shows the same views as SELECT.
        switch (type) {
            case ShowType.NORMAL:
                checkbox.setVisibility(GONE);
                avatar.setVisibility(GONE);
                fullNameView.setVisibility(GONE);
                removeIcon.setVisibility(GONE);
                break;
            case ShowType.SEARCH:
                avatar.setVisibility(VISIBLE);
                checkbox.setVisibility(GONE);
                lowerLevelView.setVisibility(GONE);
                fullNameView.setVisibility(VISIBLE);
                lowerLevelDivider.setVisibility(GONE);
                removeIcon.setVisibility(GONE);
                break;
            case ShowType.CHECK:
                checkbox.setVisibility(GONE);
                avatar.setVisibility(GONE);
                fullNameView.setVisibility(GONE);
                lowerLevelView.setVisibility(GONE);
                lowerLevelDivider.setVisibility(GONE);
                removeIcon.setVisibility(VISIBLE);
                ((RelativeLayout.LayoutParams) nameContainer.getLayoutParams())
                        .addRule(RelativeLayout.START_OF, AppResources3.IdResource.icon_remove);
                break;
            case ShowType.SELECT:
                checkbox.setVisibility(GONE);
                avatar.setVisibility(GONE);
                lowerLevelView.setVisibility(VISIBLE);
                fullNameView.setVisibility(GONE);
                lowerLevelDivider.setVisibility(VISIBLE);
                removeIcon.setVisibility(GONE);
                break;
            case ShowType.MULTI_SELECT:
                checkbox.setVisibility(VISIBLE);
                avatar.setVisibility(GONE);
                lowerLevelView.setVisibility(VISIBLE);
                fullNameView.setVisibility(GONE);
                lowerLevelDivider.setVisibility(VISIBLE);
                removeIcon.setVisibility(GONE);
                break;
            case ShowType.SEARCH_SELECT:
                checkbox.setVisibility(GONE);
                avatar.setVisibility(VISIBLE);
                lowerLevelView.setVisibility(GONE);
                fullNameView.setVisibility(VISIBLE);
                lowerLevelDivider.setVisibility(GONE);
                removeIcon.setVisibility(GONE);
                break;
            case ShowType.SEARCH_MULTI_SELECT:
                checkbox.setVisibility(VISIBLE);
                avatar.setVisibility(VISIBLE);
                lowerLevelView.setVisibility(GONE);
                fullNameView.setVisibility(VISIBLE);
                lowerLevelDivider.setVisibility(GONE);
                removeIcon.setVisibility(GONE);
                break;
            default:
                checkbox.setVisibility(GONE);
                avatar.setVisibility(GONE);
                fullNameView.setVisibility(GONE);
                removeIcon.setVisibility(GONE);
                lowerLevelView.setVisibility(VISIBLE);
                lowerLevelDivider.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both checks run on every click; a null listener means that tap is ignored.
        if (view.equals(lowerLevelView)) {
            if (lowerLevelListener != null)
                lowerLevelListener.onLowerLevelBtnClick(view);
        }
        if (view.equals(removeIcon)) {
            if (removeButtonListener != null)
                removeButtonListener.onRemoveBtnClick(view);
        }
    }

    public interface OnLowerLevelClickListener {

        void onLowerLevelBtnClick(View v);
    }

    public interface OnRemoveButtonClickListener {
        void onRemoveBtnClick(View v);
    }

    /**
     * An annotation type used only to hold int constants, which are passed to setShowType here and
     * reused by SearchGroupItemView.
     */
    public
    @interface ShowType {
        int NORMAL = 0;
        int SEARCH = 1;
        int CHECK = 2;
        int SELECT = 3;
        int MULTI_SELECT = 4;
        int SEARCH_SELECT = 5;
        int SEARCH_MULTI_SELECT = 6;
    }
}
