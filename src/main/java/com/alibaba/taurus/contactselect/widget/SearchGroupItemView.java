/*
 * Renders one group row for contact search and selection from a GroupList. setData picks the
 * avatar from the icon string, shows a cross tag when the extension JSON holds an interconnection
 * entry, appends the member count to the highlighted title, and shows the nick line only when
 * there is one. setShowType reuses DepartmentSelectItemView.ShowType values but toggles only the
 * checkbox and the remove icon. Removal taps go to a
 * DepartmentSelectItemView.OnRemoveButtonClickListener, and setEnabled greys out the avatar and
 * text through setEnableStatus.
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

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.model.GroupInterconnection;
import com.alibaba.taurus.model.GroupList;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import taurus.AppResources3;
import taurus.HighlightTextUtil;
import taurus.SelectOverlayHelper;
import taurus.TaurusLogger;

public class SearchGroupItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView checkbox;
    private TaurusAvatarImageView avatar;
    private TextView nameView;
    private TextView infoView;
    private IconFontImageView removeIcon;
    private DepartmentSelectItemView.OnRemoveButtonClickListener removeListener;
    private TextView crossTag;
    private LinearLayout memberLayout;
    private int showType;

    public SearchGroupItemView(Context context) {
        this(context, null);
    }

    public SearchGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResources3.LayoutResource.view_contact_group_list_item, this, true);
        checkbox = (ImageView) view.findViewById(AppResources3.IdResource.contact_group_select_checkbox);
        avatar = (TaurusAvatarImageView) view.findViewById(AppResources3.IdResource.group_avatar);
        nameView = (TextView) view.findViewById(AppResources3.IdResource.group_name);
        infoView = (TextView) view.findViewById(AppResources3.IdResource.group_info);
        removeIcon = (IconFontImageView) view.findViewById(AppResources3.IdResource.icon_remove);
        removeIcon.setOnClickListener(this);
        crossTag = (TextView) view.findViewById(AppResources3.IdResource.cross_tag);
        memberLayout = (LinearLayout) view.findViewById(AppResources3.IdResource.ll_group_member);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkbox.setSelected(selected);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only the checkbox, the avatar overlay and the text colours change here; super.setEnabled
        // is not called, so the row's own enabled flag stays as it was.
        checkbox.setEnabled(enabled);
        setEnableStatus(enabled);
    }

    public void setData(GroupList group) {
        String icon = group.icon;
        String title = group.title;
        String nick = group.nick;
        // An icon starting with "http", checked case-insensitively, goes through
        // MediaIdManager.transferTo before setAvatar, and a string already recognised as a media
        // id goes in as is. An empty icon, any other string, or an encoding failure falls back to
        // the default group icon. The title is passed to setAvatar alongside the image.
        try {
            if (!TextUtils.isEmpty(icon)) {
                if (icon.toLowerCase().startsWith("http")) {
                    avatar.setAvatar(title, MediaIdManager.transferTo(icon, true));
                } else if (MediaIdManager.isMediaIdString(icon)) {
                    avatar.setAvatar(title, icon);
                } else {
                    avatar.setImageResource(AppResources3.DrawableResource.default_group_icon);
                }
            } else {
                avatar.setImageResource(AppResources3.DrawableResource.default_group_icon);
            }
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
            avatar.setImageResource(AppResources3.DrawableResource.default_group_icon);
        }

        if (isCrossGroup(group.extension)) {
            crossTag.setVisibility(VISIBLE);
        } else {
            crossTag.setVisibility(GONE);
        }
        String titleText = title;
        // A count of 12 on "Team" gives "Team（12）" with full-width parentheses, while zero or
        // negative counts show the title alone; the result is highlighted with HighlightTextUtil's
        // default settings.
        if (group.member_count > 0) {
            titleText = title + "（" + group.member_count + "）";
        }
        nameView.setText(HighlightTextUtil.highlight(titleText));
        // A null or empty nick hides the info line; otherwise the line is shown with the nick.
        if (TextUtils.isEmpty(nick)) {
            infoView.setVisibility(GONE);
        } else {
            infoView.setVisibility(VISIBLE);
            infoView.setText(nick);
        }
    }

    /**
     * Disabling also clears the listener, so a hidden member area keeps no old callback.
     */
    public void setEnableGroupMember(boolean enable, OnClickListener listener) {
        if (enable) {
            memberLayout.setVisibility(VISIBLE);
            memberLayout.setOnClickListener(listener);
        } else {
            memberLayout.setVisibility(GONE);
            memberLayout.setOnClickListener(null);
        }
    }

    /**
     * Returns true only when extension is a JSON object whose "interconnection" field is non-empty
     * and parses to a non-null GroupInterconnection, so {"interconnection":""} gives false. Any
     * exception during either parse is logged under "search" with its message and yields false.
     */
    private boolean isCrossGroup(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(extension);
            String interConnection = jsonObject.getString("interconnection");
            if (TextUtils.isEmpty(interConnection)) {
                return false;
            }
            GroupInterconnection interconnection = JSON.parseObject(interConnection, GroupInterconnection.class);
            if (interconnection != null) {
                return true;
            }
        } catch (Exception e) {
            TaurusLogger.error("search", "isCrossGroup", e.getMessage());
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Only the remove icon is registered with this listener, and a null remove listener
        // ignores the tap.
        if (v.equals(removeIcon)) {
            if (removeListener != null)
                removeListener.onRemoveBtnClick(v);
        }
    }

    public void setOnRemoveButtonClickListener(DepartmentSelectItemView.OnRemoveButtonClickListener listener) {
        removeListener = listener;
    }

    /**
     * CHECK shows only the remove icon and the two multi-select types show only the checkbox;
     * every other value, known or not, hides both. The type is also kept in showType.
     */
    public void setShowType(int type) {
        showType = type;
        switch (type) {
            case DepartmentSelectItemView.ShowType.SEARCH:
                removeIcon.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                break;
            case DepartmentSelectItemView.ShowType.CHECK:
                checkbox.setVisibility(GONE);
                removeIcon.setVisibility(VISIBLE);
                break;
            case DepartmentSelectItemView.ShowType.SELECT:
                removeIcon.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                break;
            case DepartmentSelectItemView.ShowType.MULTI_SELECT:
                removeIcon.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                break;
            case DepartmentSelectItemView.ShowType.SEARCH_SELECT:
                removeIcon.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                break;
            case DepartmentSelectItemView.ShowType.SEARCH_MULTI_SELECT:
                removeIcon.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                break;
            case DepartmentSelectItemView.ShowType.NORMAL:
            default:
                checkbox.setVisibility(GONE);
                removeIcon.setVisibility(GONE);
                break;
        }
    }

    /**
     * Each branch sets the overlay and both text colours, so switching in either direction fully
     * replaces the previous look: disabled uses the overlay with the disable colours, and enabled
     * removes it and restores primary and secondary text colours.
     */
    private void setEnableStatus(boolean enabled) {
        if (!enabled) {
            SelectOverlayHelper.setItemOverlay(getContext(), avatar, true);
            nameView.setTextColor(getResources().getColor(AppResources3.ColorResource.contact_item_disable_title));
            infoView.setTextColor(getResources().getColor(AppResources3.ColorResource.contact_item_disable_subtitle));
        } else {
            SelectOverlayHelper.setItemOverlay(getContext(), avatar, false);
            nameView.setTextColor(getResources().getColor(AppResources3.ColorResource.textColorPrimary));
            infoView.setTextColor(getResources().getColor(AppResources3.ColorResource.textColorSecondary));
        }
    }
}
