/*
 * Defines the calendar service surface that other modules call, registered as a plugin under the
 * module_calendar name and reached through getInterfaceImpl. Apart from the lookup and
 * constructors, every method here is a default. Navigation, listener and lifecycle methods do
 * nothing, and getters return null, false or 0, with isCalendarV2 alone returning true. Most
 * callback methods fail the callback at once with an empty code and message, while isNewUser never
 * calls its callback. Real behaviour comes only from whatever instance ServiceLocator hands back
 * for this class.
 */
package com.alibaba.android.calendar.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import taurus.CalendarShareOwnerChangeListener;
import taurus.OnLatestScheduleChangeListener;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_calendar")
public class CalendarInterface extends ServiceImpl {
    public static final String ACTION_DING_TAB_SWITCH = "action_ding_tab_switch";
    public static final String PREF_KEY_DING_TAB_SHOW_CALENDAR = "ding_tab_show_calendar";

    /**
     * Asks the shared ServiceLocator for the service registered under CalendarInterface.class, so
     * callers get the registered instance instead of a fresh object with these defaults.
     */
    public static CalendarInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(CalendarInterface.class);
    }

    public CalendarInterface() {

    }

    /**
     * Forwards the flag to ServiceImpl, which decides what it means.
     */
    public CalendarInterface(boolean disableRPC) {
        super(disableRPC);
    }

    public void nav2CreateScheduleEventPage(Activity activityArg) {
    }

    public void nav2CreateScheduleEventPage(Activity activityArg, ScheduleCreateModel arg) {
    }

    /**
     * 创建日程
     * @param arg 日程实例
     * @param callback 回调函数
     */
    public void createScheduleEvent(ScheduleCreateModel arg, Callback<Long> callback) {
        // The default reports failure right away, so a caller waiting on the callback gets an
        // answer and is not left pending. A null callback is simply skipped.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void nav2ShareScheduleEventPage(Activity activityArg, long arg) {
    }

    /**
     * 编辑日程
     * @param scheduleId 日程ID
     * @param model 日程实例
     * @param callback 回调函数
     */
    public void modifyScheduleEvent(long scheduleId, long startTime, ScheduleCreateModel model, Callback<Void> callback) {
        // Fails the callback the same way as createScheduleEvent, so no edit is ever confirmed by
        // the default.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    @Deprecated
    public void nav2ScheduleDetail(Activity activityArg, long arg, long arg2) {}

    public void nav2ScheduleDetail(Activity activityArg, long arg, String arg2, long arg3) {}

    /**
     * 取消日程
     *
     * @param scheduleId 取消的日程id
     */
    @Deprecated
    public void cancelScheduleEvent(long scheduleId, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addOnLatestScheduleChangeListener(OnLatestScheduleChangeListener onLatestScheduleChangeListener) {
    }

    public void removeOnLatestScheduleChangeListener(OnLatestScheduleChangeListener onLatestScheduleChangeListener) {
    }

    /**
     * Returns null by default, as do getCalendarFragment and generateCalendarCardView, so callers
     * must handle a missing view or fragment.
     */
    public View createCalendarActionbar(Context context) {
        return null;
    }

    public CalendarFragment getCalendarFragment() {
        return null;
    }

    /**
     * 判断是否是新人
     */
    public void isNewUser(Callback<Boolean> callback) {}

    /**
     * 是否存在日历新用户引导
     */
    public boolean isNewUserGuide() {
        return false;
    }

    @Deprecated
    public void nav2EditCalendarpage(Activity activityArg, Bundle bundle) {}

    public void nav2EditCalendarpage(Activity activityArg, DingCreateInfo arg) {}

    @Deprecated
    public void nav2CreateCalendarPage(Activity activityArg, Bundle bundle) {}

    public void nav2CreateCalendarPage(Activity activityArg, DingCreateInfo arg) {}

    @Deprecated
    public void nav2CreateCalendarPage(Activity activityArg, DingCreateInfo arg, Bundle bundle) {}

    public void nav2NewCalendarPage(Activity activityArg, Intent intent) {}

    public void nav2CalendarPage(Activity activityArg) {}

    public void nav2SenderCheckInPage(Activity activityArg, String arg, String arg2, String textArg3) {
    }

    public void nav2SenderCheckInPage(Activity activityArg, String arg, String arg2, String textArg3, String textArg4) {
    }

    public void nav2ReceiverCheckInPage(Activity activityArg, String arg) {
    }

    public BaseCalendarCardView generateCalendarCardView(Activity activityArg) {
        return null;
    }

    public void nav2NewScheduleDetail(Activity activityArg, String arg, String arg2, String arg3) {}

    public void nav2CalendarRecurRuleParsePage(Activity activityArg) {
    }


    /**
     * 获取当前登录用户的日程共享owener
     * @param callback 异步回调
     */
    public void getCurrentCalendarShareOwner(Callback<Object> callback) {
        // Fails immediately like the other callback methods, so the default never delivers a share
        // owner.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * 判断是否在用户资料页展示日程共享
     * @param userId userId
     * @param callback 异步回调
     */
    public void isShowUserProfileCalendarShare(long userId, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void nav2CalendarSettingActivity(Activity activityArg) {
    }

    /**
     * Answers with a failure, not with false, so a caller must treat onException as "unknown" and
     * not as a definite no.
     */
    public void isAliMailLoginSuccess(Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean isSettingAliMailOpen() {
        return false;
    }

    public void onUserLogin() {
    }

    public void onUserLogout() {
    }

    public void onEnterForeground() {
    }

    public void onEnterBackground() {
    }

    public boolean isAlibabaUserReadAliMailFolderEnable() {
        return false;
    }

    public void startScheduleAlarm() {
    }

    public void stopScheduleAlarm() {
    }

    public void addCalendarShareOwnerChangeListener(CalendarShareOwnerChangeListener arg) {}

    /**
     * Returns 0, which Android never assigns as a resource ID, so the result cannot be passed to
     * getString without a check.
     */
    public int getRemindTimeDesIdByValue(long arg) {
        return 0;
    }

    public void initSyncHandler() {
    }

    public void dealWithEventsWrapperModel(DingEventsWrapperModel model) {

    }

    public void setNewDingNotificationListener(DingInterface.NewDingNotificationListener onNewDingNotificationListener) {

    }

    public void removeNewDingNotificationListener() {

    }

    public boolean useNewCalendarArchitecture(){
        return false;
    }

    /**
     * 拉取最新日程
     */
    public void fetchLatestSchedule(){
    }

    /**
     * @deprecated 是否是日历2.0
     */
    @Deprecated
    public boolean isCalendarV2() {
        // The one flag that defaults to true; every other boolean getter in this class returns
        // false.
        return true;
    }

    public boolean supportPublicCalendar() {
        return false;
    }

    /**
     * @deprecated 是否为新重复会议
     */
    @Deprecated
    public boolean isNewRepeatMeetingOn() {
        return false;
    }

    @Deprecated
    public boolean canMessage2Remind() {
        return false;
    }
}
