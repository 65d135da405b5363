/*
 * Shows a wrapping row of tag chips, one inflated view per TagItem, and reports taps to a
 * listener. The tags list and the child views are kept in step: addTag appends to both, and the
 * remove and clear methods drop from both. Each chip carries its TagItem as its view tag, so
 * getViewByTag and removeTag(int) can map between a view and its item. The line limit comes from
 * the taurus_max_line attribute.
 */
package com.alibaba.taurus.widget.tagflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.TaurusFlowLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.models.StaffForSp;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ActivityUtils;
import taurus.MediaIdUtils3;
import taurus.TaurusManager;
import taurus.TaurusR;

public class TagListView extends TaurusFlowLayout {

    /**
     * Items in the order they were added. Only items with a non-empty title get in, so positions
     * match the child views as long as every child comes from addTag.
     */
    private final List<TagItem> tags = new ArrayList<>();
    private OnTagClickListener tagClickListener;
    /**
     * Line limit read from XML, 6 when the attribute is absent; it is only passed to setMaxLine
     * during construction.
     */
    private int maxLine;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The TypedArray is recycled right after the single read, so no attribute can be taken from it
     * later.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray
            = context.obtainStyledAttributes(attrs, TaurusR.styleable.TagListView, defStyleAttr, 0);
        maxLine = typedArray.getInt(TaurusR.styleable.TagListView_taurus_max_line, 6);
        setMaxLine(maxLine);
        typedArray.recycle();
    }

    /**
     * Builds one chip from view_search_tag. The text always shows the item's own title, while the
     * avatar type picks how the avatar and icon views are shown. index is the list position at add
     * time and is captured by the click listener, so it does not change when earlier tags are
     * removed.
     */
    private void addTagView(TagItem tagItem, int index) {
        View tagView = inflate(getContext(), TaurusR.layout.view_search_tag, null);
        AvatarImageView avatarImageView = tagView.findViewById(TaurusR.id.avatar);
        IconFontImageView tagIcon = tagView.findViewById(TaurusR.id.tag_icon);
        TextView textView = tagView.findViewById(TaurusR.id.name);
        textView.setText(tagItem.getTitle());

        String avatar = tagItem.getAvatar();
        // title is a local copy; changing it below only affects the name handed to the avatar, not
        // the text already set.
        String title = tagItem.getTitle();
        int type = tagItem.getAvatarType();
        switch (type) {
            // staff: name from the payload, avatar only when it is a media id
            case 0: {
                // A payload that fails to parse is logged and leaves staffForSp null, so the item
                // title is kept.
                StaffForSp staffForSp = null;
                try {
                    staffForSp = JSON.parseObject(tagItem.getPayload(), StaffForSp.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                title =
                    staffForSp != null && !TextUtils.isEmpty(staffForSp.getRealName()) ? staffForSp
                        .getRealName() : title;
                // An avatar that is not a media id is dropped, and setAvatar gets only the name.
                if (MediaIdUtils3.isMediaId(avatar)) {
                    avatarImageView.setAvatar(title, avatar);
                } else {
                    avatarImageView.setAvatar(title, null);
                }
                break;
            }
            // image avatar from a URL or a media id
            case 1: {
                try {
                    if (!TextUtils.isEmpty(avatar)) {
                        // Lower-casing first lets both "HTTP" and "https" prefixes match; such
                        // URLs go through MediaIdManager.transferTo before being shown.
                        if (avatar.toLowerCase().startsWith("http")) {
                            avatar = MediaIdManager.transferTo(avatar, true);

                            avatarImageView.setAvatar(title, avatar);
                        } else if (MediaIdManager.isMediaIdString(avatar)) {
                            avatarImageView.setAvatar(title, avatar);
                        } else {
                            // Non-empty text that is neither a URL nor a media id falls back to
                            // the default group icon, the same as an empty avatar.
                            avatarImageView.setImageResource(TaurusR.drawable.default_group_icon);
                        }
                    } else {
                        avatarImageView.setImageResource(TaurusR.drawable.default_group_icon);
                    }
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
            // org line icon
            case 5: {
                // Types 5, 2 and the icon branch of 6 swap the avatar for tagIcon; 5 also sets the
                // line icon font, its background and its orange colour.
                tagIcon.setVisibility(View.VISIBLE);
                avatarImageView.setVisibility(View.GONE);
                tagIcon.setBackgroundResource(TaurusR.drawable.bg_org_line_item_tag);
                tagIcon.setIconFont(getContext().getResources().getString(TaurusR.AppStrings.taurus_v2_icon_line_fill));
                tagIcon.setIconFontColor(getContext().getResources().getColor(TaurusR.color.taurusColorOrange));
                break;
            }
            // icon only
            case 2: {
                // Only toggles visibility, so the icon keeps whatever the layout gives it.
                tagIcon.setVisibility(View.VISIBLE);
                avatarImageView.setVisibility(View.GONE);
                break;
            }
            // no avatar: text only with a minimum width
            default: {
                // Covers every type without its own case, e.g. 3 or 4; the 48dp minimum width
                // keeps a short title from shrinking the chip below that.
                textView.setMinWidth(ActivityUtils.dipToPixel(TaurusManager.getApplication(), 48.0F));
                avatarImageView.setVisibility(View.GONE);
                break;
            }
            // cooperation: avatar if present, otherwise the cooperation icon
            case 6: {

                // Still reachable though it follows default, since a switch jumps to the matching
                // case label regardless of order.
                if (TextUtils.isEmpty(tagItem.getAvatar())) {
                    tagIcon.setVisibility(View.VISIBLE);
                    avatarImageView.setVisibility(View.GONE);
                    tagIcon.setBackgroundResource(TaurusR.drawable.bg_org_cooperation_item_tag);
                    tagIcon.setIconFont(getContext().getResources().getString(TaurusR.AppStrings.taurus_v2_huliankongjian));
                    tagIcon.setIconFontColor(getContext().getResources().getColor(TaurusR.color.org_cooperation));
                } else {
                    tagIcon.setVisibility(View.GONE);
                    avatarImageView.setVisibility(View.VISIBLE);
                    avatarImageView.setAvatar(null, tagItem.getAvatar());
                }
                break;
            }
        }

        tagView.setOnClickListener(v -> onTagItemClick(index, tagItem, v));
        // A zero id means none, so the layout's own background is kept.
        if (tagItem.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tagItem.getBackgroundResId());
        }
        // lets getViewByTag find this view
        tagView.setTag(tagItem);
        addView(tagView);
    }

    /**
     * Does nothing until setOnTagClickListener has been called with a non-null listener.
     */
    private void onTagItemClick(int position, TagItem tagItem, View v) {
        if (tagClickListener != null) {
            tagClickListener.onTagClick(position, tagItem);
        }
    }

    /**
     * Items with a null or empty title are skipped silently and appear neither in getTags nor as
     * views. The new item's position is the list size minus one, e.g. 2 after two earlier tags.
     */
    public void addTag(TagItem tagItem) {
        if (TextUtils.isEmpty(tagItem.getTitle())) {
            return;
        }
        tags.add(tagItem);
        addTagView(tagItem, tags.size() - 1);
    }

    /**
     * Looks the child up by view position and removes its TagItem from the list via that view's
     * tag. With an out-of-range index, getChildAt yields null and the list is left as is.
     */
    public void removeTag(int index) {
        View child = getChildAt(index);
        if (child != null) {
            tags.remove(child.getTag());
        }
        removeView(child);
    }

    public void clearAllTag() {
        tags.clear();
        removeAllViews();
    }

    /**
     * Goes through addTag, so the same empty-title filter applies to each element.
     */
    public void addTags(List<TagItem> tagItemList) {
        for (int i = 0; i < tagItemList.size(); i++) {
            addTag(tagItemList.get(i));
        }
    }

    public List<TagItem> getTags() {
        // A read-only view over the live list, so it reflects later adds and removes; writes
        // through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(tags);
    }

    public View getViewByTag(TagItem tagItem) {
        // Matches the tag set in addTagView by equals and returns the first matching descendant,
        // or null.
        return findViewWithTag(tagItem);
    }

    public void removeTag(TagItem tagItem) {
        // Removes the first equal item from the list and the matching view; both steps rely on the
        // same TagItem equality.
        tags.remove(tagItem);
        removeView(getViewByTag(tagItem));
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface OnTagClickListener {
        /**
         * index is the position recorded when the tag was added, not one recomputed at click time.
         */
        void onTagClick(int index, TagItem tagItem);
    }
}
