/*
 * Shows a setting row with tips text beneath it by stacking an inner CommonSettingItem and an
 * inflated tips container vertically. The overridden initView runs from CommonSettingItem's
 * constructor. It drops the parts this instance inflated for itself, adds the inner row and the
 * tips, and points the inherited part and view fields at the inner row. Clicks on the inner row go
 * to an OnContentClickListener, with this outer item as the argument.
 */
package com.alibaba.taurus.uikit.widget.settingitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import taurus.LoadingResources;

/**
 * 在内容下方显示Tips文字的设置项
 */
public class TipsSettingItem extends CommonSettingItem implements View.OnClickListener {
    /**
     * These fields are assigned inside the super constructor through initView. They must keep
     * having no initializer, or Java would reset them to null once super returns.
     */
    private CommonSettingItem    contentItem;
    private View                 tipsContainer;
    private TextView             tipsText;

    private OnContentClickListener contentClickListener;

    public TipsSettingItem(Context context) {
        this(context, null);
    }

    public TipsSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsSettingItem(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TipsSettingItem(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        setOrientation(VERTICAL);
        TypedArray a = getContext().obtainStyledAttributes(attrs, LoadingResources.styleable.TipsSettingItem, defStyleAttr, 0);
        int contentStyle = a.getResourceId(LoadingResources.styleable.TipsSettingItem_taurus_SettingItem_contentStyle, 0);
        // The same attrs are passed, so the inner row receives this item's XML title, desc and
        // indicator attributes. A contentStyle of 0 lets it fall back to the SettingItem style.
        contentItem = new CommonSettingItem(context, attrs, contentStyle, contentStyle);
        contentItem.setOnClickListener(this);
        // Drops the parts this instance inflated from its own stubs, so only the inner row and the
        // tips remain.
        removeAllViews();
        addView(contentItem);

        tipsContainer = LayoutInflater.from(context).inflate(LoadingResources.layout.default_setting_item_tips, this,false);
        addView(tipsContainer, getChildCount());

        tipsText = (TextView) tipsContainer.findViewById(LoadingResources.id.tips_text);
        setTips(a.getString(LoadingResources.styleable.TipsSettingItem_taurus_SettingItem_tips));
        a.recycle();

        // The part and text/icon fields are pointed at the inner item's views, which live in the
        // inner item, not in this layout, so the setters change the inner row.
        mIndicate = contentItem.mIndicate;
        mTitle = contentItem.mTitle;
        mDesc = contentItem.mDesc;
        mAction = contentItem.mAction;
        indicateIcon = contentItem.indicateIcon;
        titleText = contentItem.titleText;
        descText = contentItem.descText;
        actionIcon = contentItem.actionIcon;
        pointView = contentItem.pointView;

    }

    public void setTips(String tips) {
        if (tipsText == null) {
            return;
        }
        // Empty or null text hides the tips entirely, so no blank line is left under the row.
        if (TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(GONE);
        } else {
            tipsText.setVisibility(VISIBLE);
        }
        tipsText.setText(tips);
    }

    /**
     * Replace parts through this inner row. replaceView on the outer item does not find the parts
     * among its own children and changes nothing.
     */
    public BaseSettingItem getContent() {
        return contentItem;
    }

    public void setTips(@StringRes int tips) {
        setTips(getContext().getString(tips));
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.contentClickListener = onContentClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the inner row reports here; a click listener set on the outer item itself is
        // separate.
        if (v == contentItem) {
            if (contentClickListener != null) {
                contentClickListener.onClick(this);
            }
        }
    }

    public interface OnContentClickListener {
        void onClick(View item);

    }

}
