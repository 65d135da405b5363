/*
 * A chat banner for a red packet the user received: it shows the congratulation text or a default
 * line, the amount to two decimals, and the sender's avatar. The avatar starts as a placeholder
 * built from the sender id. An asynchronous profile lookup then fills in the nickname, the avatar
 * and the "from" line, but only if the banner still shows the same sender.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.AppContext2;
import taurus.BaseStringUtils;
import taurus.DataCallback2;
import taurus.ResourceIds;
import taurus.UserTracker;

public class SelfHappyBannerView extends IMBanner.InnerView {

    /**
     * The packet currently shown; the profile callback checks it so that a late reply cannot
     * overwrite a newer one.
     */
    private RedPacketsMessageBodyDo redPacketBody;

    public SelfHappyBannerView(Context context) {
        super(context);
    }

    public SelfHappyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfHappyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return ResourceIds.LayoutIds.im_self_happy_redpackets_banner_layout;
    }

    @Override
    public void display(Object data) {
        final AvatarImageView avatar = (AvatarImageView) findViewById(ResourceIds.IdRes.avatar);
        final TextView fromTips = (TextView) findViewById(ResourceIds.IdRes.tv_bomb_from_tips);
        final TextView tipsView = (TextView) findViewById(ResourceIds.IdRes.tv_bomb_tips);
        final TextView moneyView = (TextView) findViewById(ResourceIds.IdRes.tv_money);

        if (!(data instanceof RedPacketsMessageBodyDo)) {
            // Data of any other type clears the packet, so a pending profile reply is ignored; the
            // views keep their old text.
            redPacketBody = null;
            return;
        } else {
            redPacketBody = (RedPacketsMessageBodyDo) data;
        }
        // Cleared until the sender's profile arrives.
        fromTips.setText(null);
        if (TextUtils.isEmpty(redPacketBody.congrats)) {
            tipsView.setText(ResourceIds.AltStringIds.dt_dingtalk_for_red_packet_bomb);
        } else {
            tipsView.setText(redPacketBody.congrats);
        }
        // Two decimals in the default locale; for example, an amount that converts to 12.5 shows
        // as 12.50.
        moneyView.setText(String.format("%.2f", BaseStringUtils.toDouble(redPacketBody.amount)));
        // A placeholder keyed on the sender id, which is replaced once the profile loads.
        avatar.setAvatar(String.valueOf(redPacketBody.sid), null);

        // render avatar
        ContactInterface.getInterfaceImpl().getUserProfile(redPacketBody.sid, UserTracker.wrap(new DataCallback2() {
            @Override
            public void onDataReceived(Object result) {
                UserProfileObject userProfile = (UserProfileObject) result;
                handleProfile(userProfile);
            }

            @Override
            public void onProgress(Object current, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
            }

            private void handleProfile(UserProfileObject userProfile) {
                if (userProfile == null) {
                    return;
                }
                // A profile for a different sender, or a reply after the data was cleared, is
                // dropped.
                if (redPacketBody == null || userProfile.uid != redPacketBody.sid) {
                    return;
                }
                // render avatar
                avatar.setAvatar(userProfile.nick, userProfile.avatarMediaId);
                fromTips.setText(userProfile.nick + AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_bomb_from_user_tips_alone));
            }
        }, DataCallback2.class, (Activity) getContext()));
    }

    @Override
    public void removeFromParent() {
        // do nothing
    }
}
