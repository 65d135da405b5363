/*
 * Renders one organization row in search results: a formatted name, the full path, and one of
 * three icon styles. setData picks the style in a fixed order: the "STRIP_LINE_ADDRESS" marker
 * first, then cooperation addresses, then everything else. Each branch sets visibility on both the
 * icon font view and the cooperation avatar, so exactly one of them is shown after any call.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.widget.ExpansionTextView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.model.OrganizationItem;

import taurus.AppStrings;
import taurus.NameFormatter;

public class SearchDepartmentItemView extends RelativeLayout {

    private IconFontImageView iconView;
    /**
     * Shown only for cooperation addresses that have a mediaId.
     */
    private AvatarImageView cooperationAvatar;
    private ExpansionTextView nameView;
    private ExpansionTextView fullNameView;

    public SearchDepartmentItemView(Context context) {
        this(context, null);
    }

    public SearchDepartmentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDepartmentItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the inflated layout to this view, so the lookups below search the
        // inflated children.
        View v = LayoutInflater.from(context).inflate(AppStrings.layout.search_view_department_list_item, this, true);
        iconView = v.findViewById(AppStrings.id.contact_department_avatar);
        cooperationAvatar = v.findViewById(AppStrings.id.contact_department_avatar_cooperation);
        nameView = v.findViewById(AppStrings.id.contact_department_name);
        fullNameView = v.findViewById(AppStrings.id.contact_department_full_name);
    }

    public void setData(OrganizationItem item) {
        nameView.setText(NameFormatter.formatText(item.organizationName));
        fullNameView.setText(item.organizationNameLine);
        // TextUtils.equals is null-safe, so a missing organizationBelongTo just falls through.
        // This test comes first, so the strip-line style wins even for a cooperation address.
        if (TextUtils.equals(item.organizationBelongTo, "STRIP_LINE_ADDRESS")) {
            iconView.setBackgroundResource(AppStrings.drawable.bg_org_orange);
            iconView.setIconFont(getContext().getResources().getString(AppStrings.string.taurus_v2_icon_line_fill));
            iconView.setIconFontColor(getContext().getResources().getColor(AppStrings.color.taurusColorOrange));
            cooperationAvatar.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
        } else if (item.cooperationAddress()) {
            // Without a mediaId, a cooperation address falls back to the deep-blue icon font
            // instead of an avatar.
            if (TextUtils.isEmpty(item.mediaId)) {
                cooperationAvatar.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                iconView.setBackgroundResource(AppStrings.drawable.bg_org_deep_blue);
                iconView.setIconFontColor(getContext().getResources().getColor(AppStrings.color.org_cooperation));
                iconView.setIconFont(getContext().getResources().getString(AppStrings.string.taurus_v2_huliankongjian));
            } else {
                // No name is passed, so the avatar depends only on mediaId.
                cooperationAvatar.setAvatar(null, item.mediaId);
                cooperationAvatar.setVisibility(VISIBLE);
                iconView.setVisibility(GONE);
            }
        } else {
            // Default style for ordinary organizations: the blue framework icon.
            cooperationAvatar.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundResource(AppStrings.drawable.bg_org_blue);
            iconView.setIconFont(getContext().getResources().getString(AppStrings.string.taurus_v2_icon_framework_fill));
            iconView.setIconFontColor(getContext().getResources().getColor(AppStrings.color.taurusColorBlue));
        }

    }

}
