/*
 * Renders one group row in search results: avatar or default icon, name, member count, optional
 * description, a cross tag and a list of intimacy tags. setData resets every part on each call,
 * hiding what the group lacks. The cross tag depends on isCrossGroup, which parses the group's
 * JSON extension and falls back to false on any parse failure.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.model.GroupInterconnection;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.widget.tagflow.TagItem;
import com.alibaba.taurus.widget.tagflow.TagSearchListView;

import taurus.AppStrings;
import taurus.NameFormatter;
import taurus.TaurusLogger;

public class SearchGroupItemView extends RelativeLayout {

    private AvatarImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private TextView countView;
    private TagSearchListView tagList;
    private TextView crossTagView;

    public SearchGroupItemView(Context context) {
        this(context, null);
    }

    public SearchGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchGroupItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View v = LayoutInflater.from(context).inflate(AppStrings.layout.search_view_group_list_item, this, true);
        avatarView = v.findViewById(AppStrings.id.group_avatar);
        nameView = v.findViewById(AppStrings.id.group_name);
        infoView = v.findViewById(AppStrings.id.group_info);
        countView = v.findViewById(AppStrings.id.group_count);
        tagList = v.findViewById(AppStrings.id.expand_tag_list);
        crossTagView = v.findViewById(AppStrings.id.cross_tag);
    }

    public void setData(GroupList group) {
        String _icon = group.icon;
        String _name = group.title;
        String _info = group.desc;
        // An empty icon URL shows the default group drawable instead of loading an avatar.
        if (!TextUtils.isEmpty(_icon)) {
            avatarView.setAvatar(NameFormatter.formatName(_name), _icon);
        } else {
            avatarView.setImageResource(AppStrings.drawable.default_group_icon);
        }
        nameView.setText(NameFormatter.formatText(_name));

        // Example: 12 members shows "（12）" in full-width parentheses; 0 or a negative count hides
        // the view.
        if (group.member_count > 0) {
            countView.setVisibility(VISIBLE);
            countView.setText("（" + group.member_count + "）");
        } else {
            countView.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(_info)) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(NameFormatter.formatText(_info));
        }


        if (isCrossGroup(group.extension)) {
            crossTagView.setVisibility(VISIBLE);
        } else {
            crossTagView.setVisibility(GONE);
        }

        // Clearing first keeps tags from an earlier bind from piling up with the new ones.
        tagList.clearAllTag();
        // A null or empty tag list hides the tag row; otherwise each string becomes one TagItem,
        // in list order.
        if (group.intimacyTags == null || group.intimacyTags.isEmpty()) {
            tagList.setVisibility(GONE);
        } else {
            tagList.setVisibility(VISIBLE);
            for (String tag : group.intimacyTags) {
                TagItem tagItem = new TagItem(tag);
                tagList.addTag(tagItem);
            }
        }

    }

    /**
     * Returns true only when the extension is non-empty, parses as a JSON object, and has a
     * non-empty "interconnection" value that parses to a non-null GroupInterconnection. Example:
     * {"interconnection":"{}"} passes, while {"interconnection":""} returns false.
     */
    private boolean isCrossGroup(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        try {
            JSONObject extensionJson = JSON.parseObject(extension);
            String interconnection = extensionJson.getString("interconnection");
            if (TextUtils.isEmpty(interconnection)) {
                return false;
            }
            GroupInterconnection o = JSON.parseObject(interconnection, GroupInterconnection.class);
            return o != null;
        } catch (Exception e) {
            TaurusLogger.error("search", "isCrossGroup", e.getMessage());
        }
        return false;
    }
}
