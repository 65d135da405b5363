/*
 * Shows one message box cell: an icon, a title, an unread badge or a second marker view, and a
 * thin divider at its end edge. initView inflates the layout and adds the divider. onMeasure then
 * fixes the size to a third of the screen width, shifted for positions 1 and 2, and 50dp high,
 * whatever the parent allows. Setters fill the title, icon and unread state. setBannerTitle caps
 * the title width using the current cell width.
 */
package com.alibaba.taurus.im.notification.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import taurus.AppResources9;
import taurus.DensityUtil;
import taurus.ScreenMetrics;

public class MessageBoxView extends FrameLayout {
    private TUrlImageView iconView;
    private TextView titleView;
    private TextView unreadTipView;
    private View noRemindTipView;
    private View dividerView;

    /**
     * Cell width in pixels, used by onMeasure and updateTitleMaxWidth.
     */
    private int dividerWidth;
    private int bannerHeight;
    private View itemView;

    private boolean showReminderCount = true;
    /**
     * Only 1 and 2 change the width in onMeasure; any other value gives the plain third.
     */
    private int position;

    public MessageBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MessageBoxView(Context context) {
        this(context, null);
    }

    public MessageBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context) {
        dividerWidth = ScreenMetrics.getScreenWidth(getContext()) / 3;
        LayoutInflater.from(context).inflate(AppResources9.LayoutIds.message_box_item_view, this);
        itemView = findViewById(AppResources9.IdResources.banner_item);
        // The inflated banner_item must sit directly in this FrameLayout, or this cast fails.
        FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) itemView.getLayoutParams();
        itemLayoutParams.gravity = Gravity.CENTER;
        bannerHeight = DensityUtil.dpToPx(context, 50.0f);
        iconView = (TUrlImageView) findViewById(AppResources9.IdResources.banner_icon);
        titleView = (TextView) findViewById(AppResources9.IdResources.banner_title);
        unreadTipView = (TextView) findViewById(AppResources9.IdResources.unread_tip_remind);
        noRemindTipView = findViewById(AppResources9.IdResources.unread_tip_no_remind);
        dividerView = new View(getContext());
        dividerView.setBackgroundColor(getResources().getColor(AppResources9.ColorRes.message_box_divider));

        // The divider is 1px wide and 22dp tall, placed at the end edge and centred vertically.
        LayoutParams lp = new LayoutParams(1, DensityUtil.dpToPx(context, 22.0f));
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(dividerView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: on a 1080px screen with bannerHeight 150px, position 1 gets 360 + 90 = 450 and
        // position 2 gets 360 - 90 = 270, so together they still span two thirds.
        if (position == 1) {
            dividerWidth = ScreenMetrics.getScreenWidth(getContext()) / 3 + (int) (bannerHeight * 0.6);
        } else if (position == 2) {
            dividerWidth = ScreenMetrics.getScreenWidth(getContext()) / 3 - (int) (bannerHeight * 0.6);
        } else {
            dividerWidth = ScreenMetrics.getScreenWidth(getContext()) / 3;
        }
        // The measured size replaces whatever super computed, so width and height don't follow the
        // parent's measure specs.
        setMeasuredDimension(dividerWidth, bannerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setShowReminderCount(boolean show) {
        this.showReminderCount = show;
    }

    /**
     * 设置消息盒子消息未读数
     */
    public void setReminderCount(int messageReminderCnt) {
        // Zero or negative counts hide both markers.
        if (messageReminderCnt <= 0) {
            unreadTipView.setVisibility(GONE);
            noRemindTipView.setVisibility(GONE);
        } else {
            // Counts above 99 read 99+, so 150 shows 99+ and 42 shows 42.
            String reminderCountText = messageReminderCnt > 99 ? "99+" : "" + messageReminderCnt;
            // When counts are turned off only the second marker shows, and the badge text isn't
            // updated.
            if (showReminderCount) {
                unreadTipView.setText(reminderCountText);
                unreadTipView.setVisibility(VISIBLE);
                noRemindTipView.setVisibility(GONE);
            } else {
                noRemindTipView.setVisibility(VISIBLE);
                unreadTipView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置消息盒子Title
     */
    public void setBannerTitle(String title) {
        titleView.setText(title);
        // The cap uses dividerWidth as it stands now, which is the one-third default until
        // onMeasure has run for this cell's position.
        updateTitleMaxWidth();
    }

    /**
     * 设置消息盒子暗纹图标
     */
    public void setBannerIcon(String image) {
        iconView.setImageUrl(image);
        iconView.setPlaceHoldForeground((getResources().getDrawable(AppResources9.DrawableRes.default_oval_image_placeholder)));
        iconView.setErrorImageResId(AppResources9.DrawableRes.default_oval_image_placeholder);
    }

    /**
     * 是否显示分割线（不显示时保留占位）
     */
    public void showDivider(boolean show) {
        // INVISIBLE keeps the divider's space, so cells line up whether or not it shows.
        dividerView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * 计算Title最大宽度 = 消息控件宽度 - 左边距16dp - 右边未读数"99+"的宽度 - 间距6dp
     */
    private void updateTitleMaxWidth() {
        int leftPadding = DensityUtil.dpToPx(getContext(), 16.0f);
        // Room for the widest badge text, measured with the badge's own paint, is reserved even
        // when no badge is shown.
        int rightMostWidth = (int) unreadTipView.getPaint().measureText("99+");
        int spaceRemain = DensityUtil.dpToPx(getContext(), 6.0f);
        // Example: a 360px cell, with 16dp = 48px, 99+ at 30px and 6dp = 18px, leaves 264px for
        // the title.
        final int itemWidth = dividerWidth - leftPadding - rightMostWidth - spaceRemain;
        // The limit is set only when it changes, which avoids an extra layout request.
        if (titleView.getMaxWidth() != itemWidth) {
            titleView.setMaxWidth(itemWidth);
        }

    }

}
