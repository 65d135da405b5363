package com.alibaba.taurus.im.unread.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Message;

import taurus.R;

/**
 * One row of a read / unread member list: a check box (select mode only), the avatar, the
 * member's name with its organisation tag, and a mark when the member clicked the message.
 * Members that can't be picked are dimmed in select mode.
 */
public class ReadUnReadItemView extends LinearLayout {

    private final CheckBox checkBox;
    private final AvatarImageView avatarView;
    private final TextView nameView;
    private final TextView tagView;
    private final TextView statusView;

    public ReadUnReadItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox);

        avatarView = new AvatarImageView(context);
        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        avatarParams.rightMargin = padding;
        addView(avatarView, avatarParams);

        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tagView = new TextView(context);
        tagView.setPadding(dp(4), 0, dp(4), 0);
        addView(tagView);

        statusView = new TextView(context);
        statusView.setText(R.string.m4_read_unread_clicked);
        addView(statusView);
    }

    /**
     * Shows one member. The real name wins over the display name when there is one.
     */
    public void setData(boolean selectMode, String realName, String name, String avatar, String domainTag,
                        int clickStatus, boolean canSelected) {
        String shownName = TextUtils.isEmpty(realName) ? name : realName;
        checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        checkBox.setEnabled(canSelected);
        avatarView.setAvatar(shownName, avatar);
        nameView.setText(shownName);
        tagView.setText(domainTag);
        tagView.setVisibility(TextUtils.isEmpty(domainTag) ? View.GONE : View.VISIBLE);
        statusView.setVisibility(clickStatus == Message.ClickStatus.CLICKED.typeValue() ? View.VISIBLE : View.GONE);
        setAlpha(selectMode && !canSelected ? 0.5F : 1F);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkBox.setChecked(selected);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
