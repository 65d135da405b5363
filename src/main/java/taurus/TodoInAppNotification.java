package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.model.ComponentValuesDTO;
import com.alibaba.model.TodoNotificationModel;
import com.alibaba.taurus.im.base.idl.WindowModel;

import java.util.List;

/**
 * 待办应用内通知
 */
public class TodoInAppNotification extends NotificationItem {

    /**
     * Null until bindView runs; dismiss checks for that.
     */
    private NotificationHandle dismissCallback;

    private TodoNotificationModel todoModel;

    private String windowTag;

    private DismissListener dismissListener;

    /**
     * Not read here except by dismiss, which passes it to the dismiss listener.
     */
    private WindowModel windowModel;

    /**
     * Badge number written by the builder; see refreshContent for how it is shown.
     */
    public int count;

    /**
     * 每分钟触发一次，用于刷新内容
     */
    private BroadcastReceiver timeTickReceiver;

    private TextView titleView;

    private TextView contentView;

    private RecyclerView contentList;

    private TextView countView;

    @Override
    protected String defaultTag() {
        return windowTag;
    }

    @Override
    public View createView(Context context, ViewGroup parent){
        return LayoutInflater.from(context).inflate(R.layout.todo_inapp_notification, parent);
    }

    @Override
    public void bindView(Context context, View view, NotificationHandle dismissCallback) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        if(todoModel != null) {
            // Unlike the schedule card, the receiver is registered for every to-do model, not only
            // reminders.
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(Intent.ACTION_TIME_TICK, intent.getAction())) {
                        TodoInAppNotification.this.refreshContent(context);
                    }
                }
            };
            context.registerReceiver(timeTickReceiver, intentFilter);
        }
        this.dismissCallback = dismissCallback;
        contentView = (TextView) view.findViewById(R.id.todo_notification_content);
        contentList = (RecyclerView) view.findViewById(R.id.rl_notification_content);
        countView = (TextView) view.findViewById(R.id.todo_notification_num);
        titleView = (TextView) view.findViewById(R.id.todo_notification_title);
        LinearLayout invite = (LinearLayout) view.findViewById(R.id.ll_invite);
        LinearLayout normal = (LinearLayout) view.findViewById(R.id.ll_normal);

        // Opens the mobile URL, subject to the same lock-page check that onViewClick applies.
        view.findViewById(R.id.rl_schedule_card_root).setOnClickListener(v -> onContentClick(context, v));
        // The invite row is always hidden for to-do cards.
        invite.setVisibility(View.GONE);
        normal.setVisibility(View.VISIBLE);
        view.findViewById(R.id.todo_view).setOnClickListener(v -> onViewClick(context, v));
        view.findViewById(R.id.todo_invite_process_temporary).setOnClickListener(this::onInviteProcessClick);
        view.findViewById(R.id.todo_process_temporary).setOnClickListener(v -> onProcessClick(context, v));
        refreshContent(context);
    }

    private void onContentClick(Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "TodoInAppNotification", "isLockPageActivity，skipped");
            return;
        }
        // Stops the ticks, opens the mobile URL in a web window, logs with the tag as the event
        // name, then closes the card.
        if (todoModel != null) {
            unregisterTimeTick(context);
            WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
            webPageController.openWindow(todoModel.getMobileUrl(), null);
            logEvent(getTag(), "syncAlert");
            dismiss();
        }
    }

    private void onViewClick(Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "TodoInAppNotification", "isLockPageActivity，skipped");
            return;
        }
        if (todoModel != null) {
            unregisterTimeTick(context);
            WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
            if (isWebUrl(todoModel.getMobileUrl())) {
                webPageController.closePage(todoModel.getMobileUrl());
            } else {
                webPageController.openWindow(todoModel.getMobileUrl(), null);
            }
            logEvent(getTag(), "syncAlert");
            dismiss();
        }
    }

    private void onInviteProcessClick(View v) {
        logEvent(getTag(), "syncAlert");
        dismiss();
    }

    private void onProcessClick(Context context, View v) {
        // Unregisters the receiver whether or not a model was set; unregisterTimeTick skips a null
        // receiver.
        unregisterTimeTick(context);
        logEvent(getTag(), "syncAlert");
        dismiss();
    }

    private boolean isWebUrl(String pageCode) {
        if (TextUtils.isEmpty(pageCode)) {
            return false;
        }
        return pageCode.startsWith("http://") || pageCode.startsWith("https://");
    }

    private void refreshContent(Context context) {
        if (todoModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(todoModel.getTitle())) {
            // replaceAll treats the first resource string as a regular expression. If the title is
            // null or empty, the previous content text is left as it was.
            contentView.setText(todoModel.getTitle().trim().replaceAll(ResourceUtils.getString(R.string.todo_line_break),
                ResourceUtils.getString(R.string.todo_space)));
        }
        // A new layout manager and adapter are created on every tick. When the values are null or
        // empty, any adapter set on an earlier refresh stays in place.
        contentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        List<ComponentValuesDTO> values = todoModel.getComponentValues();
        ComponentValuesAdapter adapter = new ComponentValuesAdapter(values);
        // The list adapter is only set when there are component values.
        if (values != null && values.size() != 0) {
            contentList.setAdapter(adapter);
        }
        if (!TextUtils.isEmpty(todoModel.getAlertTitle())) {
            titleView.setText(todoModel.getAlertTitle());
        }
        // A count of 0 or below changes nothing, so the badge keeps its layout or earlier
        // visibility.
        if (count > 1) {
            countView.setText(count + "");
            countView.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            countView.setVisibility(View.GONE);
        }

    }

    private void unregisterTimeTick(Context context) {
        if (context != null && timeTickReceiver != null) {
            try {
                context.unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {
                // ignore
            }
        }

    }

    /**
     * Notifies the handle first and then the listener, each only if it is non-null.
     */
    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this, windowModel);
        }
    }

    /**
     * DingNotificationManager closes a banner through onShow, e.g. when the server withdraws it.
     */
    @Override
    public void onShow() {
        super.onShow();
        dismiss();
    }

    private void logEvent(String eventName, String screenName) {
        EventTracker.track(eventName, screenName);
    }

    public static class TodoNotificationBuilder extends NotificationItem.Builder {

        @Override
        protected NotificationItem createItem() {
            return createWindow();
        }

        protected TodoInAppNotification createWindow() {
            return new TodoInAppNotification();
        }

        public TodoNotificationBuilder setTodoModel(TodoNotificationModel todoModel) {
            ((TodoInAppNotification) item).todoModel = todoModel;
            return this;
        }

        public TodoNotificationBuilder setWindowTag(String windowTag) {
            ((TodoInAppNotification) item).windowTag= windowTag;
            return this;
        }

        public TodoNotificationBuilder setDismissListener(DismissListener dismissListener){
            ((TodoInAppNotification) item).dismissListener = dismissListener;
            return this;
        }

        public TodoNotificationBuilder setWindowModel(WindowModel windowModel) {
            ((TodoInAppNotification) item).windowModel = windowModel;
            return this;
        }

        public TodoNotificationBuilder setCount(int count) {
            ((TodoInAppNotification) item).count = count;
            return this;
        }

        public TodoInAppNotification buildNotification(){
            return (TodoInAppNotification) item;
        }

    }


    @Override
    public int getDisplayMode() {
        return 1;
    }
}
