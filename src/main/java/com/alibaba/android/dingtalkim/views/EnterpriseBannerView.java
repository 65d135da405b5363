/*
 * Shows a banner for a red-packet message with the sender, receivers, greeting and amount. Each
 * display call finds its child views again and fills them from a RedPacketsMessageBodyDo. Sender
 * and single-receiver names arrive through asynchronous profile lookups. The receiver avatar row
 * uses only cached profiles. The model is kept for getClickData, and the touch listener is
 * attached only once a model has been displayed.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.aliaba.android.dingtalk.redpackets.base.views.RewardAvatarView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.BaseStringUtils;
import taurus.DataCallback2;
import taurus.RedPacketUtils;
import taurus.ResourceIds;
import taurus.StringUtils3;
import taurus.UserTracker;

public class EnterpriseBannerView extends IMBanner.InnerView{

    private Object data;

    public EnterpriseBannerView(Context context) {
        super(context);
    }

    public EnterpriseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterpriseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return ResourceIds.LayoutIds.im_enterprise_redpackets_banner_layout;
    }

    @Override
    public void display(Object data) {
        // Views are looked up on every display call rather than cached in fields.
        final AvatarImageView sender_icon = (AvatarImageView) findViewById(ResourceIds.IdRes.sender_icon);
        final TextView tv_sender_tips = (TextView) findViewById(ResourceIds.IdRes.tv_sender_tips);
        final TextView tv_receiver_detail = (TextView) findViewById(ResourceIds.IdRes.tv_receiver_detail);
        RewardAvatarView reward_view = (RewardAvatarView) findViewById(ResourceIds.IdRes.reward_view);
        TextView redpackets_desc = (TextView) findViewById(ResourceIds.IdRes.redpackets_desc);
        TextView redpackets_amount = (TextView) findViewById(ResourceIds.IdRes.redpackets_amount);

        if (data instanceof RedPacketsMessageBodyDo) {
            RedPacketsMessageBodyDo model = (RedPacketsMessageBodyDo) data;
            this.data = model;
            // Shows the sender id as a placeholder name until the profile lookup below returns the
            // nickname and avatar.
            sender_icon.setAvatar(String.valueOf(model.sid), null);
            // The callback is wrapped with UserTracker.wrap and the context is cast to Activity,
            // so this view must sit in an Activity-backed context. A null profile or an error
            // leaves the placeholder in place.
            ContactInterface.getInterfaceImpl().getUserProfile(model.sid, UserTracker.wrap(new DataCallback2() {
                @Override
                public void onDataReceived(Object data) {
                    UserProfileObject profileObject = (UserProfileObject) data;
                    if (profileObject != null) {
                        sender_icon.setAvatar(profileObject.nick, profileObject.avatarMediaId);
                        tv_sender_tips.setText(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_red_envelop_vip_send_detail, profileObject.nick));
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }
            }, DataCallback2.class, (Activity)getContext()));

            // Cleared first so a reused view shows nothing until the count or the receiver's
            // nickname is known.
            tv_receiver_detail.setText("");
            // For more than one packet the count is shown at once. For a single packet the first
            // receiver's nickname is fetched, if there is a receiver.
            if (model.size > 1) {
                tv_receiver_detail.setText(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.im_redpackest_received_detail, String.valueOf(model.size)));
            } else if (model.receivers != null && model.receivers.length > 0) {
                ContactInterface.getInterfaceImpl().getUserProfile(model.receivers[0].longValue(), new DataCallback2() {
                    @Override
                    public void onDataReceived(Object data) {
                        UserProfileObject profileObject = (UserProfileObject) data;
                        if (profileObject != null) {
                            tv_receiver_detail.setText(profileObject.nick);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }
                });
            }

            redpackets_desc.setText(RedPacketUtils.getHintText(model.congrats, model.type, null));

            // The amount string is parsed to a double and shown with two decimals.
            double amount = BaseStringUtils.toDouble(model.amount);
            // For several packets the shown amount is per person: an amount of 10 with size 4
            // gives "2.50" plus the per-one unit. Otherwise the whole amount is shown with the
            // plain unit.
            if (model.size > 1) {
                redpackets_amount.setText(StringUtils3.concat(new String[]{String.format("%.2f", amount / model.size), AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.im_redpackets_yuan_per_one)}));
            } else {
                redpackets_amount.setText(StringUtils3.concat(new String[]{String.format("%.2f", amount), AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.im_redpackets_yuan)}));
            }

            List<RewardAvatarView.AvatarItem> items = new ArrayList<RewardAvatarView.AvatarItem>();
            if (model.receivers != null && model.receivers.length > 0) {
                // Receivers use cached profiles only; without a cached profile, the avatar falls
                // back to the default image and the name to the receiver id.
                for (int i = 0; i < model.receivers.length; i++) {
                    RewardAvatarView.AvatarItem item = new RewardAvatarView.AvatarItem();
                    UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileFromCache(model.receivers[i]);
                    item.defaultAvatarResId = ResourceIds.DrawableIds.im_reward_default_avatar;
                    if (userProfileObject != null) {
                        item.mediaId = userProfileObject.avatarMediaId;
                        item.name = userProfileObject.nick;
                    } else {
                        item.mediaId = null;
                        item.name = String.valueOf(model.receivers[i]);
                    }
                    item.defaultAvatarResId = ResourceIds.DrawableIds.im_reward_default_avatar;
                    items.add(item);
                }
            }
            // The list is empty when there are no receivers.
            reward_view.setData(items);
            setOnTouchListener(mOnTouchListener);
        } else {
            this.data = null;
        }
    }

    @Override
    protected Object getClickData() {
        return this.data;
    }

    @Override
    public void removeFromParent() {

    }

}
