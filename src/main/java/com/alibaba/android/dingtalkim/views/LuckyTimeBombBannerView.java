/*
 * Banner for a timed red-packet bomb plan. display binds the views, renders through updateAll and
 * registers with the hosting chat activity, and onTimerTrigger re-renders the time whenever the
 * timer fires. There is no alert toggle, so updateAlert does nothing. updateTime picks one of
 * three states from server time: a plain tip when the plan is more than two minutes away, a
 * countdown in the last two minutes, and a tappable pick area for thirty seconds after the plan
 * time. The sender's name is bound asynchronously and guarded against replies for a different
 * sender.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import taurus.BannerContract;
import taurus.DataCallback2;
import taurus.NumberUtils;
import taurus.ResourceIds;
import taurus.ActivityUtils;
import taurus.StringResUtils;
import taurus.UserTracker;

public class LuckyTimeBombBannerView extends IMBanner.InnerView implements BannerContract.AlertListener, BannerContract.TimerListener{

    private View rootView;
    private AvatarImageView avatar;
    private TextView fromTips;
    private TextView howLongTips;
    private ViewGroup timeWithMinute;
    private TextView timeText2;
    private TextView timeText4;

    private ViewGroup pickBombLayout;
    private TextView pickDismissTips;
    private TextView bombTips;

    /**
     * The last plan passed to display; both the timer tick and the click handler use it.
     */
    private LuckyTimeRedPacketsPlanDo plan;


    public LuckyTimeBombBannerView(Context context) {
        super(context);
    }

    public LuckyTimeBombBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckyTimeBombBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayout() {
        return ResourceIds.LayoutIds.lucky_time_bomb_banner;
    }


    /**
     * The context must be a ChatMsgBaseActivity for listener registration, and it must also be an
     * Activity for the profile lookup.
     */
    @Override
    public void display(Object data) {
        if(!(data instanceof LuckyTimeRedPacketsPlanDo)){
            return;
        }
        plan = (LuckyTimeRedPacketsPlanDo) data;
        // initViews must come first, because it sets rootView, without which updateAll and
        // updateTime return early.
        initViews();
        updateAll(plan);
        ((ChatMsgBaseActivity)getContext()).addAlertListener(this);
    }

    @Override
    public void removeFromParent() {
        ((ChatMsgBaseActivity)getContext()).removeAlertListener(this);
    }


    @Override
    public void updateAlert(boolean alerted) {
        // ignore
    }

    @Override
    public void onTimerTrigger() {
        updateTime(this.plan);
    }

    public void updateAll(LuckyTimeRedPacketsPlanDo planDo){
        if(planDo == null){
            return;
        }
        if(rootView == null){
            return;
        }
        updateSender(planDo);
        updateTime(planDo);

        // A plan-specific tip replaces the default bomb text when one is present.
        if(!TextUtils.isEmpty(planDo.messagePlanTip)){
            bombTips.setText(planDo.messagePlanTip);
        }else{
            bombTips.setText(ResourceIds.StringIds.dt_dingtalk_for_red_packet_bomb);
        }
    }

    public void updateTime(LuckyTimeRedPacketsPlanDo planDo){
        if(planDo == null){
            return;
        }
        if(rootView == null){
            return;
        }
        final long serverTimestamp = ActivityUtils.getServerTime();
        // The pick phase lasts 30000 ms past the plan time, so at 7000 ms past it the label reads
        // (23s). After that, the listener hears onPlanExpired on every tick and the label stays at
        // (0s).
        if(serverTimestamp > planDo.timePlan){//抢红包界面
            howLongTips.setVisibility(View.GONE);
            timeWithMinute.setVisibility(View.GONE);
            pickBombLayout.setVisibility(View.VISIBLE);

            long offset = planDo.timePlan + 30000 - serverTimestamp;
            if(offset < 0){
                if(mListener != null){
                    mListener.onPlanExpired(plan);
                }
                offset = 0;
            }

            String text = DDStringBuilderProxy.getDDStringBuilder().append("(").append(String.valueOf(offset / 1000)).append("s)").toString();
            pickDismissTips.setText(text);
            bombTips.setVisibility(View.VISIBLE);
        }else if(serverTimestamp > planDo.timePlan - 120000){//以秒为单位
            pickBombLayout.setVisibility(View.GONE);
            long offset = planDo.timePlan - serverTimestamp;
            offset = (offset < 0 ? 0 : offset) / 1000;

            // From 60 up to 120 seconds, minutes and seconds are shown without zero padding. For
            // example, 95 s gives m = 1 and s = 35.
            if(offset >= 60) { // 时间过长，以分钟单位展示
                howLongTips.setVisibility(View.GONE);
                timeWithMinute.setVisibility(View.VISIBLE);
                long m = offset / 60;
                long s = offset - m * 60;
                timeText2.setText(String.valueOf(m));
                timeText4.setText(String.valueOf(s));

            } else {
                howLongTips.setVisibility(View.VISIBLE);
                timeWithMinute.setVisibility(View.GONE);

                // Two spaces on each side pad the number so that indexOf can find it inside the
                // formatted resource string. For example, 42 becomes "  42  ".
                String countTime = DDStringBuilderProxy.getDDStringBuilder().append("  ").append(String.valueOf(offset)).append("  ").toString();
                String tipText = StringResUtils.getResString(ResourceIds.StringIds.dt_red_packet_bomb_left, countTime);

                boolean matched = false;
                try{
                    if(!TextUtils.isEmpty(tipText)) {
                        int start = tipText.indexOf(countTime);
                        // Styling applies only when the padded number is found after the first
                        // character. If it sits at index 0 or is not found, the plain text is used
                        // instead.
                        if(start > 0) {
                            int end = start + countTime.length();

                            int textColor = getResources().getColor(ResourceIds.ColorIds.im_boom_time_left_color);

                            if (end <= tipText.length()) {
                                SpannableString ss = new SpannableString(tipText);
                                // The number is enlarged 2.5 times and tinted with the countdown
                                // colour.
                                ss.setSpan(new RelativeSizeSpan(2.5f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                howLongTips.setText(ss);
                                matched = true;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(!matched) {
                    howLongTips.setText(tipText);
                }
            }
        }else{
            // More than two minutes away, only the bomb tip is visible; the countdown and pick
            // views are hidden.
            howLongTips.setVisibility(View.GONE);
            timeWithMinute.setVisibility(View.GONE);
            pickBombLayout.setVisibility(View.GONE);
            bombTips.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(){
        rootView = findViewById(ResourceIds.IdRes.lucky_time_banner_root);
        avatar = (AvatarImageView) rootView.findViewById(ResourceIds.IdRes.avatar);
        fromTips = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_bomb_from_tips);
        howLongTips = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_how_long_to_pick);
        timeWithMinute = (ViewGroup) rootView.findViewById(ResourceIds.IdRes.ll_time_with_minute);
        timeText2 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text2);
        timeText4 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text4);

        pickBombLayout = (ViewGroup) rootView.findViewById(ResourceIds.IdRes.rl_pick_bomb);
        pickDismissTips = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_pick_dismiss_tips);
        pickBombLayout.setOnClickListener(clickListener);

        bombTips = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_bomb_tips);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == pickBombLayout){
                if(mListener != null){
                    mListener.onPickClicked(plan);
                }
            }
        }
    };

    private void updateSender(LuckyTimeRedPacketsPlanDo planDo) {
        avatar.setAvatar(String.valueOf(planDo.senderId), null);
        fromTips.setText("");
        // The sender id is stored as a tag so the async callback can check that the view still
        // shows the same sender.
        fromTips.setTag(Long.valueOf(planDo.senderId));
        ContactInterface.getInterfaceImpl().getUserProfile(planDo.senderId, UserTracker.wrapCallback(new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                bindProfile((UserProfileObject)data);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
            }

            private void bindProfile(final UserProfileObject profileObject) {
                if(profileObject != null) {
                    // Binds only if the tagged id equals the profile's uid, so a late reply for an
                    // earlier plan cannot overwrite the current sender.
                    if(fromTips.getTag() != null && (fromTips.getTag() instanceof Long)
                            && NumberUtils.toLong((Long)fromTips.getTag()) == profileObject.uid) {
                        avatar.setAvatar(profileObject.nick, profileObject.avatarMediaId);
                        String tips = StringResUtils.getResString(ResourceIds.StringIds.dt_bomb_from_user_tips, profileObject.nick);
                        fromTips.setText(tips);
                    }
                }
            }
        }, DataCallback2.class,(Activity)getContext()));
    }

}
