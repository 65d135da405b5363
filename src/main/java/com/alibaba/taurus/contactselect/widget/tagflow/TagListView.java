/*
 * Shows one inflated tag view per TagItem in a flow layout and keeps a list of the items in the
 * same order. Each item is stored as its view's tag. Lookups and removals by item go through
 * findViewWithTag, while removal by index reads the item back off the child view. Items with empty
 * titles are skipped on add, and a click on a tag reports that item's title to the registered
 * listener.
 */
package com.alibaba.taurus.contactselect.widget.tagflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.widget.TaurusFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.AppResources3;
import taurus.ServiceLookupUtils;

/**
 * TagList，用于显示选中的人员名称
 *
 */
public class TagListView extends TaurusFlowLayout {
    /**
     * 最大行数，默认值：3
     */
    private int maxLine;

    /**
     * Items in the order they were added, kept in step with the child views by the add and remove
     * methods here; changing children some other way lets the two drift apart.
     */
    private final List<TagItem> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read after super, so setMaxLine reaches the parent flow layout once it is
        // constructed.
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AppResources3.styleable.TagListView, defStyleAttr, 0);
        // Falls back to 3 lines when the attribute is absent, and the value is passed on to the
        // flow layout through setMaxLine.
        maxLine = a.getInt(AppResources3.styleable.TagListView_taurus_max_line, 3);
        setMaxLine(maxLine);
        // Recycling releases the TypedArray, so it must come after every read from it.
        a.recycle();
    }

    /**
     * 添加一个tag
     */
    private void addTagView(TagItem item) {
        // Inflated with no parent, so the view is attached only by the addView at the end of this
        // method.
        View tagView = inflate(getContext(), AppResources3.layout.view_tag, null);
        AvatarImageView avatarIv = tagView.findViewById(AppResources3.id.avatar);
        TextView nameTv = tagView.findViewById(AppResources3.id.name);
        nameTv.setText(item.getTitle());

        // There are three cases: when ServiceLookupUtils.isFlagEnabled accepts the avatar value,
        // that value is shown with the title; otherwise an item marked as having an avatar gets
        // one from the title alone; otherwise the avatar view is hidden.
        if (ServiceLookupUtils.isFlagEnabled(item.getAvatar())) {
            avatarIv.setAvatar(item.getTitle(), item.getAvatar());
        } else if (item.isHasAvatar()) {
            avatarIv.setAvatar(item.getTitle(), null);
        } else {
            avatarIv.setVisibility(GONE);
        }

        // 以item作为tag，供getViewByTag查找
        tagView.setTag(item);
        // The lambda captures item, so a click always reports the item this view was built for.
        tagView.setOnClickListener(v -> onTagViewClicked(item, v));
        // A zero background id means none, which leaves the background from the layout.
        if (item.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(item.getBackgroundResId());
        }
        addView(tagView);
    }

    /**
     * item点击事件
     */
    private void onTagViewClicked(TagItem item, View itemView) {
        if (onTagClickListener != null) {
            // Only the title is passed on, and a click with no listener set is ignored.
            onTagClickListener.onTagClick(item.getTitle());
        }
    }

    public void addTag(TagItem item) {
        // Items with a null or empty title are dropped, touching neither the list nor the layout.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tags.add(item);
            addTagView(item);
        }
    }

    public void removeTag(int index) {
        // getChildAt returns null for an index out of range, and then the item list is left
        // unchanged.
        View child = getChildAt(index);
        if (child != null) {
            // getTag returns Object, so this uses remove(Object) and removes the stored item; for
            // example, removeTag(0) drops the first tag's item and its view.
            tags.remove(child.getTag());
        }
        removeView(child);
    }

    public void clearAllTag() {
        tags.clear();
        removeAllViews();
    }

    public void addTags(List<TagItem> items) {
        for (int i = 0; i < items.size(); i++) {
            final TagItem item = items.get(i);
            addTag(item);
        }
    }

    public List<TagItem> getTags() {
        // Callers get a read-only view that still reflects later adds and removes.
        return Collections.unmodifiableList(tags);
    }

    public View getViewByTag(TagItem tag) {
        // findViewWithTag compares with equals, so it returns the first view whose item equals the
        // given one.
        return findViewWithTag(tag);
    }

    public void removeTag(TagItem item) {
        // tags.remove drops only the first equal item, matching the first view that getViewByTag
        // finds.
        tags.remove(item);
        removeView(getViewByTag(item));
    }

    //提供了点击监听接口
    public interface OnTagClickListener {
        void onTagClick(String userId);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }
}
