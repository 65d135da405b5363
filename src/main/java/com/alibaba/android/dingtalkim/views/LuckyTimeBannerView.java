/*
 * Chat banner that counts down to a timed red-packet plan. display takes the plan, binds the child
 * views, renders everything through updateAll and registers with the hosting chat activity. After
 * that, onTimerTrigger re-renders the time, and alert changes arrive through updateAlert.
 * updateTime switches among three layouts by server time: a clock time when the plan is far off, a
 * minutes-and-seconds countdown in the last five minutes, and a pick button for thirty seconds
 * after the plan time. The alert toggle hides once the plan is near or an alert is already set.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;

import java.util.Calendar;

import taurus.AlertPresenter;
import taurus.BannerContract;
import taurus.CalendarFactory;
import taurus.DataCallback2;
import taurus.ResourceIds;
import taurus.ActivityUtils;
import taurus.UserTracker;

public class LuckyTimeBannerView extends IMBanner.InnerView implements BannerContract.AlertListener, BannerContract.TimerListener{
    private View rootView;
    private AvatarImageView avatar;
    private TextView name;
    private TextView alertView;
    private View timeLayout;
    private TextView timeText1;
    private TextView timeText2;
    private TextView timeText3;
    private TextView timeText4;
    private TextView timeText5;
    private View pickView;
    private TextView pickTimeView;
    private TextView luckyText;

    /**
     * alerted mirrors the alert state reported back through updateAlert, and ready turns true in
     * the last three minutes before the plan time. Either flag hides the alert toggle.
     */
    private boolean alerted;
    private boolean ready;
    private LuckyTimeRedPacketsPlanDo plan;
    private AlertPresenter alertPresenter;

    public LuckyTimeBannerView(Context context) {
        super(context);
    }

    public LuckyTimeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckyTimeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return ResourceIds.LayoutIds.lucky_time_banner;
    }

    /**
     * The context must be a ChatMsgBaseActivity, because display and removeFromParent cast it to
     * register and unregister this banner as an alert listener.
     */
    @Override
    public void display(Object data) {
        // Any other data type is ignored, and the banner stays as it was.
        if(!(data instanceof LuckyTimeRedPacketsPlanDo)){
            return;
        }
        plan = (LuckyTimeRedPacketsPlanDo) data;
        // initViews must run before updateAll, because it sets rootView, which updateAll checks,
        // and creates the alert presenter that updateAll queries.
        initViews();
        updateAll(plan);
        ((ChatMsgBaseActivity)getContext()).addAlertListener(this);
    }

    @Override
    public void removeFromParent() {
        ((ChatMsgBaseActivity)getContext()).removeAlertListener(this);
    }

    public void updateAll(LuckyTimeRedPacketsPlanDo planDo){
        if(planDo == null){
            return;
        }
        // Returns quietly until display has bound the views.
        if(rootView == null){
            return;
        }
        updateSender(planDo);
        // Reads the presenter's current alert state so the toggle starts in step with it.
        updateAlert(alertPresenter.isAlertOn());
        updateTime(planDo);
        if(!TextUtils.isEmpty(planDo.congrats)){
            luckyText.setText(planDo.congrats);
        }else{
            luckyText.setText("");
        }
    }

    @Override
    public void updateAlert(boolean isAlert) {
        alerted = isAlert;
        updateAlertVisibility();
    }

    @Override
    public void onTimerTrigger() {
        updateTime(plan);
    }

    public void updateTime(LuckyTimeRedPacketsPlanDo planDo){
        if(planDo == null){
            return;
        }
        if(rootView == null){
            return;
        }
        final long serverTimestamp = ActivityUtils.getServerTime();
        // Pick phase: the plan time has passed, and the pick button stays offered for 30000 ms.
        // For example, 12000 ms after the plan time the offset is 18000, so the text shows 18
        // seconds.
        if(serverTimestamp > planDo.timePlan){//抢红包界面
            timeLayout.setVisibility(View.GONE);
            pickView.setVisibility(View.VISIBLE);
            long offset = planDo.timePlan + 30000 - serverTimestamp;

            // Once the 30-second window is over, the listener is told the plan expired on every
            // tick, and the shown value is clamped to 0 rather than going negative.
            if(offset < 0){
                if(mListener != null){
                    mListener.onPlanExpired(plan);
                }
                offset = 0;
            }

            pickTimeView.setText(getContext().getString(ResourceIds.StringIds.dt_red_envelop_pick_countdown_close, String.valueOf(offset / 1000)));
            luckyText.setVisibility(View.VISIBLE);
        }else if(serverTimestamp > planDo.timePlan -300000){//以分秒为单位
            timeLayout.setVisibility(View.VISIBLE);
            pickView.setVisibility(View.GONE);
            long offset = planDo.timePlan - serverTimestamp;
            if(offset < 0){
                offset = 0;
            }
            long m = offset / 60000;
            long s = offset % 60000 / 1000;
            timeText1.setText(ResourceIds.StringIds.dt_red_envelop_ready_remind);
            timeText2.setBackgroundResource(ResourceIds.DrawableIds.lucky_time_banner_time_bg);
            timeText2.setText(m<10?("0"+String.valueOf(m)) : String.valueOf(m));
            timeText3.setText(ResourceIds.StringIds.dt_red_envelop_first_time_unit_minute);
            timeText4.setBackgroundResource(ResourceIds.DrawableIds.lucky_time_banner_time_bg);
            timeText4.setText(s<10?("0"+String.valueOf(s)) : String.valueOf(s));
            timeText5.setText(ResourceIds.StringIds.dt_red_envelop_remind_pick_second);
            luckyText.setVisibility(View.VISIBLE);
        }else{//以小时为单位
            timeLayout.setVisibility(View.VISIBLE);
            pickView.setVisibility(View.GONE);
            Calendar calendar = CalendarFactory.getCalendar();
            calendar.setTimeInMillis(serverTimestamp);
            final int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute1 = calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(planDo.timePlan);
            final int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute2 = calendar.get(Calendar.MINUTE);

            // Times are compared as hour*100+minute within one day, and if the current clock time
            // is later than the plan's, the plan is taken to be tomorrow. For example, 23:10 gives
            // 2310 and a 09:00 plan gives 900, so tomorrow is shown.
            if(hour1 * 100 + minute1 <= hour2 * 100 + minute2){
                timeText1.setText(ResourceIds.StringIds.dt_red_envelop_today);
            }else{
                timeText1.setText(ResourceIds.StringIds.dt_red_envelop_tomorrow);
            }

            // Clears the countdown backgrounds set by the minute branch, because the same text
            // views are reused across phases.
            timeText2.setBackgroundDrawable(null);
            timeText2.setText(String.valueOf(hour2));
            timeText3.setText(ResourceIds.StringIds.dt_red_envelop_first_time_unit_hour);
            timeText4.setBackgroundDrawable(null);
            timeText4.setText(String.valueOf(minute2));
            timeText5.setText(ResourceIds.StringIds.dt_red_envelop_remind_space_pick);
            luckyText.setVisibility(View.VISIBLE);
        }

        // ready is recomputed on every tick, so the alert toggle disappears on its own 180000 ms
        // (three minutes) before the plan time.
        ready = (serverTimestamp > planDo.timePlan - 180000);
        updateAlertVisibility();
    }

    private void updateAlertVisibility(){
        if(ready || alerted){
            alertView.setVisibility(View.GONE);
        }else{
            alertView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(){
        rootView = findViewById(ResourceIds.IdRes.lucky_time_banner_root);
        avatar = (AvatarImageView) rootView.findViewById(ResourceIds.IdRes.avatar);
        name = (TextView) rootView.findViewById(ResourceIds.IdRes.name);
        alertView = (TextView) rootView.findViewById(ResourceIds.IdRes.alert);
        alertView.setOnClickListener(clickListener);
        timeLayout = rootView.findViewById(ResourceIds.IdRes.time);
        timeText1 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text1);
        timeText2 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text2);
        timeText3 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text3);
        timeText4 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text4);
        timeText5 = (TextView) rootView.findViewById(ResourceIds.IdRes.time_text5);
        pickView = rootView.findViewById(ResourceIds.IdRes.pick);
        pickView.setOnClickListener(clickListener);
        pickTimeView = (TextView) rootView.findViewById(ResourceIds.IdRes.pick_time);
        luckyText = (TextView) rootView.findViewById(ResourceIds.IdRes.lucky_text);

        // A new presenter is created on each display, with this view as its listener and the
        // current plan.
        alertPresenter = new AlertPresenter(this, plan);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == alertView){
                UserTracker.getTracker().ctrlClicked("chat_luckytime_redenvelope_notice_click");
                // Asks the presenter to flip the state. This view does not set alerted itself; the
                // flag changes only through updateAlert.
                alertPresenter.setAlertOn(!alerted);
            }else if(v == pickView){
                UserTracker.getTracker().ctrlClicked("chat_luckytime_redenvelope_qiang_click");
                if(mListener != null){
                    mListener.onPickClicked(plan);
                }
            }
        }
    };

    private void updateSender(LuckyTimeRedPacketsPlanDo planDo) {
        // Shows a placeholder avatar keyed by the sender id and clears the name until the profile
        // lookup returns.
        avatar.setAvatar(String.valueOf(planDo.senderId), null);
        name.setText("");
        // The callback is wrapped with the hosting activity, so the context must also be an
        // Activity for this cast.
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

            // A null profile leaves the placeholder avatar and the empty name. Errors and progress
            // reports are ignored.
            private void bindProfile(final UserProfileObject profileObject) {
                if(profileObject != null) {
                    avatar.setAvatar(profileObject.nick, profileObject.avatarMediaId);
                    final String fromStr = getContext().getString(ResourceIds.StringIds.dt_red_envelop_view_sendfrom_goodtime);
                    name.setText(profileObject.nick + fromStr);
                }
            }
        }, DataCallback2.class,(Activity)getContext()));
    }
}
