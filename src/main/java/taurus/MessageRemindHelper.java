/*
 * Lets a user view, change or cancel a calendar reminder tied to a chat message. bindRemindIcon is
 * the public entry point: for a message with the remind private tag and a future
 * schedule_remind_time, it shows a clock icon that opens showRemindActionSheet. That sheet shows
 * the time left using getRemindTitle and offers two actions, change (showRemindMenu) and cancel
 * (cancelRemind). A chosen time goes through scheduleRemind to createRemindSchedule, which builds
 * a ScheduleCreateModel and prefixes the sender's nick from fetchUserNick. updateRemind then
 * modifies the existing event named by the message's calendarId and eventId extensions. Callbacks
 * that reach back to the activity are wrapped with CallbackProxy.wrap bound to that activity.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import pl.droidsonroids.gif.GifImageView;

/**
 * IM消息提醒工具类，如果功能和消息相关，放到这里
 */
public class MessageRemindHelper {

    private static void showRemindMenu(final Activity activity, final Conversation conversation, final Message message) {
        if (conversation == null || message == null || activity == null) {
            return;
        }
        // Requires a DingtalkBaseActivity that ActivityUtils still reports as valid; otherwise no
        // menu is shown.
        if (!(activity instanceof DingtalkBaseActivity) || !ActivityUtils.isActivityValid(activity)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setTitle(R.string.dt_im_message_update_remind);
        builder.setItems(R.array.menu_remind_timemillis, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The base time is taken at the moment of the click, so items 0 to 2 mean
                // 3,600,000, 7,200,000 and 10,800,000 ms (1, 2 and 3 hours) from the click.
                long currentTimeMillis = ActivityUtils.currentTime();
                switch (which) {
                    case 0:
                        scheduleRemind(activity, conversation, message, currentTimeMillis + 1000 * 60 * 60);
                        break;
                    case 1:
                        scheduleRemind(activity, conversation, message, currentTimeMillis + 1000 * 60 * 120);
                        break;
                    case 2:
                        scheduleRemind(activity, conversation, message, currentTimeMillis + 1000 * 60 * 180);
                        break;
                    case 3:
                        // Item 3 opens the date picker. A null time falls back to one hour from
                        // when the result arrives, and onException is empty, so a failure
                        // schedules nothing.
                        pickRemindDate(activity, CallbackProxy.wrap(new Callback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                if (aLong == null) {
                                    aLong = ActivityUtils.currentTime() + 1000 * 60 * 60;
                                }
                                scheduleRemind(activity, conversation, message, aLong);
                            }

                            @Override
                            public void onProgress(Long val, int progress) {

                            }

                            @Override
                            public void onException(String code, String reason) {

                            }
                        }, Callback.class, activity));
                        break;
                }
                // Runs for every item, including item 3, whose picker is a separate dialog.
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens a date dialog with five-minute steps, starting at the current time, with past times
     * and clearing disabled. Only onDateSelected reaches the callback, so cancelling leaves the
     * reminder unchanged.
     */
    private static void pickRemindDate(Activity activity, Callback<Long> callback) {
        if (activity == null || callback == null) {
            return;
        }

        final SelectDateDialog selectDateDialog = new SelectDateDialog(activity,
                SelectDateDialog.INTERVAL.INTERVAL_FIVE);
        selectDateDialog.setClearEnabled(false);
        selectDateDialog.setOnDateSelectListener(new SelectDateDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long selectTime) {
                callback.onSuccess(selectTime);
            }

            @Override
            public void onClearTime() {
            }

            @Override
            public void onDateSelectCanceled() {
            }
        });
        selectDateDialog.setSelectedTime(ActivityUtils.currentTime());
        selectDateDialog.setTimeSelectable(true);
        selectDateDialog.setPastSelectable(false);
        selectDateDialog.show();
    }

    private static void scheduleRemind(final Activity activity, final Conversation conversation, Message message, long time) {
        // Always passes isEdit true. The tracking event is recorded right away, before the
        // asynchronous update finishes.
        createRemindSchedule(activity, conversation, message, time, true);
        EventTracker.track("chat_later_edit_click");
    }

    private static void createRemindSchedule(final Activity activity, final Conversation conversation, final Message message, final long time, final boolean isEdit) {
        final ScheduleCreateModel model = ScheduleCreateModel.fromMessage(conversation, message, time);
        if (model == null) {
            // Nothing is shown to the user when no model can be built from the message.
            return;            // 以防万一
        }
        fetchUserNick(message.senderId(), CallbackProxy.wrap(new DataCallback2<String>() {
            @Override
            public void onDataReceived(String s) {
                // The prefix is added only when both the nick and the content are non-empty: nick
                // N and content C become "N: C".
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(model.getScheduleContent())) {
                    model.setScheduleContent(StringUtils3.join(new String[]{s, ": ", model.getScheduleContent()}));
                }
                // Runs even with an empty nick, because fetchUserNick reports "" when the profile
                // lookup fails.
                updateRemind(activity, conversation, message, time, isEdit, model);
            }

            @Override
            public void onProgress(String val, int progress) {

            }

            @Override
            public void onException(String code, String reason) {

            }
        }, DataCallback2.class, activity));
    }

    private static void updateRemind(final Activity activity, final Conversation conversation, final Message message, final long time, final boolean isEdit, ScheduleCreateModel model) {
        // The calendarId and eventId stored on the message name the existing event to modify, not
        // a new one.
        final long calendarId = NumberUtils.parseLong(message.privateExtension("calendarId"));
        CalendarInterface.getInterfaceImpl().modifyScheduleEvent(calendarId,
                NumberUtils.parseLong(message.privateExtension("eventId")), model,
                CallbackProxy.wrap(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ActivityUtils.showToast(isEdit ? R.string.dt_im_message_to_remind_modify_tip :
                        R.string.dt_im_message_to_remind_tip);
                // isEdit picks the toast and the tracking event; only the non-edit path records
                // calendarId through TranslateManager.
                if (isEdit) {
                    EventTracker.track("chat_later_edit_success");
                } else {
                    TranslateManager.getInstance().record(conversation, time, calendarId);
                    EventTracker.track("chat_later_success");
                }
            }

            @Override
            public void onProgress(Void val, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                // Shows the error to the user and traces the message id with the code and reason.
                ActivityUtils.showError(code, reason);
                TraceUtil.recordTrace("im", null, StringUtils3.join(
                    "[CalendarUtil]updateRemind failed, messageId: ", String.valueOf(message.messageId()),
                    ", code:", code, ", reason:", reason));
            }
        }, Callback.class, activity));
    }

    /**
     * Answers the callback with a string on both success and failure: the alias from the profile,
     * or "" when the profile is null or the lookup fails. This lets the caller go on in either
     * case.
     */
    private static void fetchUserNick(long userId, final DataCallback2<String> callback) {
        ContactInterface.getInterfaceImpl().getUserProfile(userId, new DataCallback2<UserProfileObject>() {
            @Override
            public void onProgress(UserProfileObject userProfileObject, int i) {

            }

            @Override
            public void onDataReceived(UserProfileObject aliObj) {
                String nick = aliObj != null ? ContactInterface.getInterfaceImpl().getAlias(aliObj) : "";
                if (callback != null) {
                    callback.onDataReceived(nick);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onDataReceived("");
                }
                TraceUtil.recordTrace("im", null, StringUtils3.join(
                    "[CalendarUtil]getUserProfileNick failed, userId: ", String.valueOf(userId), ", code:", code,
                    ", reason:", reason));
            }
        });
    }

    /**
     * 显示推到日程提醒窗口
     */
    private static void showRemindActionSheet(final Activity activity, final Conversation conversation, final Message message) {
        if (activity == null || conversation == null || message == null) {
            return;
        }
        // The sheet appears only when the message has a calendarId extension that parses to a
        // positive value.
        if (message.privateExtension("calendarId") == null) {
            return;
        }
        final long calendarId = NumberUtils.parseLong(message.privateExtension("calendarId"));
        if (calendarId <= 0) {
            return;
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        View sheetContent = mLayoutInflater.inflate(R.layout.dialog_message_later_remind, null);
        TextView titleView = (TextView) sheetContent.findViewById(R.id.tv_title);
        titleView.setText(getRemindTitle(activity, message));
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        sheetContent.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the menu opens, so only one dialog is on screen.
                builder.dismiss();
                showRemindMenu(activity, conversation, message);
                EventTracker.track("chat_later_edit_actionsheet_edit");
            }
        });
        sheetContent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                cancelRemind(calendarId, message, activity);
            }
        });
        builder.setView(sheetContent);
        builder.show();
    }

    /**
     * 取消日程提醒
     */
    private static void cancelRemind(final long calendarId, final Message message, final Activity activity) {
        // Tracked before the result is known; the user sees a toast on success or an error on
        // failure.
        EventTracker.track("chat_later_cancel");
        CalendarInterface.getInterfaceImpl().cancelScheduleEvent(calendarId, CallbackProxy.wrap(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ActivityUtils.showToast(R.string.dt_im_message_to_remind_cancel_tip);
            }

            @Override
            public void onProgress(Void val, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                TraceUtil.recordTrace("im", null, StringUtils3.join(
                    "[CalendarUtil]cancelScheduleEvent failed, messageId: ", String.valueOf(message.messageId()),
                    ", calendarId=", String.valueOf(calendarId), ", code:", code, ", reason:", reason));
            }
        }, Callback.class, activity));
    }

    private static String getRemindTitle(Activity activity, Message message) {
        // A missing extension makes the remind time 0.
        long remindTime = message.privateExtension("schedule_remind_time") != null ? NumberUtils.parseLong(message.privateExtension("schedule_remind_time")) : 0;
        int dayDiff = TextFormatter.dayDiff(ActivityUtils.currentTime(), remindTime);
        Resources resources = activity.getResources();
        long span = remindTime - ActivityUtils.currentTime();
        // Under one hour, the minute count truncates. 45,000 ms gives 0 minutes and uses the
        // seconds text "45"; 1,500,000 ms gives "25" minutes.
        if (span < 1000 * 60 * 60) {
            long min = (span) / (1000 * 60);
            if (min == 0) {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_minute,
                    resources.getString(R.string.dt_ding_second_AT, String.valueOf(span / 1000)));
            } else {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_minute,
                    String.valueOf(min));
            }
        } else if (span < 1000 * 60 * 60 * 3) {
            // From one to three hours, minutes split into hours and a remainder. 9,000,000 ms is
            // 150 minutes, which gives hour 2 and minute 30 and the hour-and-minute title.
            // 7,200,000 ms gives hour 2 and minute 0 and the hour-only title.
            int minute = (int) (span / (1000 * 60));
            int hour = minute / 60;
            minute = minute % 60;
            if (hour == 0 && minute > 0) {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_minute,
                    String.valueOf(minute));
            }
            if (hour > 0 && minute == 0) {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_hour,
                    String.valueOf(hour));
            }
            return resources.getString(R.string.dt_im_remind_later_actionsheet_title_hour_minute,
                String.valueOf(hour), String.valueOf(minute));
        } else {
            // From three hours on, the title is chosen by TextFormatter.dayDiff. 0, 1 and 2 pick
            // the today, tomorrow and acquired templates with a formatted time; any other value
            // uses the year format.
            if (dayDiff == 0) {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_today,
                    TextFormatter.formatTime(remindTime));
            } else if (dayDiff == 1) {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_tomorrow,
                    TextFormatter.formatTime(remindTime));
            } else if (dayDiff == 2) {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_acquired,
                    TextFormatter.formatTime(remindTime));
            } else {
                return resources.getString(R.string.dt_im_remind_later_actionsheet_title_year,
                    TextFormatter.formatYear(remindTime));
            }
        }
    }

    /**
     * 设置闹钟的状态
     *
     * @param activity    申请数据的actvitiy
     * @param message     消息
     * @param mReminderIv 持有显示闹钟的控件
     */
    public static void bindRemindIcon(final Activity activity, final Message message, GifImageView mReminderIv) {
        if (activity == null || message == null) {
            return;
        }
        // These early returns leave the icon as it was. Every later path sets its visibility
        // explicitly.
        if (mReminderIv == null) {
            return;
        }
        if (message.privateTag() == DingtalkBaseConsts.PRIVATE_TAG_REMIND) {
            long remindTime = message.privateExtension("schedule_remind_time") != null ? NumberUtils.parseLong(message.privateExtension("schedule_remind_time")) : 0;
            // Checked only at bind time; the icon stays visible after the remind time passes until
            // the message is bound again.
            boolean show = remindTime > ActivityUtils.currentTime();
            if (show) {
                mReminderIv.setVisibility(View.VISIBLE);
                mReminderIv.setImageResource(R.drawable.im_ding_remind);
                mReminderIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, because message.conversation() may be null
                        // when the click happens.
                        if (activity == null || message == null || message.conversation() == null) {
                            return;
                        }
                        showRemindActionSheet(activity, message.conversation(), message);
                        EventTracker.track("chat_later_clock_click");
                    }
                });
            } else {
                mReminderIv.setVisibility(View.GONE);
            }
        } else {
            mReminderIv.setVisibility(View.GONE);
        }
    }
}
