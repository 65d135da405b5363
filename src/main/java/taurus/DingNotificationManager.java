/*
 * Receives ding, calendar and syncAlert windows and windowDismiss system messages from the IM
 * config service, and keeps pending windows sorted by msgTime. In state 1 it shows the batch's
 * last window in app; otherwise it posts system notifications for ding windows and waits for the
 * foreground. Each in-app item's dismiss listener removes its model from windowModels and shows
 * the newest remaining one, so the queue drains one notice at a time. Dismissal ids are held in
 * cacheDismissWindowIds, so a window that arrives, or is about to be shown, after its dismissal is
 * skipped once. reset clears sync state so register can attach the listeners again.
 */
package taurus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.model.ScheduleNotificationModel;
import com.alibaba.model.TodoNotificationModel;
import com.alibaba.notification.DingNotificationVO;
import com.alibaba.notification.DingSystemNotification;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.base.idl.WindowModel;
import com.alibaba.taurus.todo.model.SystemModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 负责新钉消息通知的处理，InAPP 通知和手机系统通知
 */
public class DingNotificationManager {

    /**
     * 通知sdk初始化
     */
    public void register() {
        // Removing before adding keeps each listener attached once, even when register runs again
        // after reset. registered becomes true even if the service is absent, so nothing retries
        // until reset.
        if (!this.registered) {
            ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
            if (imConfigService != null) {
                imConfigService.removeListener(WindowModel.class, this.windowListener);
                imConfigService.removeListener(SysMsgModel.class, this.sysMsgListener);
                imConfigService.addListener(WindowModel.class, this.windowListener);
                imConfigService.addListener(SysMsgModel.class, this.sysMsgListener);
            }
            this.registered = true;
        }
        // Lifecycle hooks are added at most once per instance; reset does not clear this flag.
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        AppStateTracker
                .getInstance()
                .addAppStateListener(new AppStateTracker.AppStateListener() {

                    @Override
                    public void onAppBackground() {
                    }

                    @Override
                    public void onAppForeground() {
                        TaurusLogger.debug("Notification", "DingNotificationManager", "onAppForeground");
                        // needsRefresh is set only by a sync batch that arrives outside state 1.
                        // The early returns below leave it set, so the next foreground tries
                        // again.
                        if (needsRefresh) {
                            WindowModel lastWindowModel = latestWindow(windowModels);
                            TaurusLogger.debug("Notification", "DingNotificationManager", "onAppForeground lastWindowModel：" + JSON.toJSONString(lastWindowModel));
                            if (lastWindowModel == null) {
                                return;
                            }

                            // A window dismissed while the app was away is not shown, and its
                            // cached id is consumed.
                            if (cacheDismissWindowIds.contains(lastWindowModel.windowId)) {
                                TaurusLogger.debug("Notification", "DingNotificationManager", "onAppForeground cacheDismissWindowId contains windowId: " + lastWindowModel.windowId);
                                cacheDismissWindowIds.remove(lastWindowModel.windowId);
                                return;
                            }

                            switch (lastWindowModel.bizChannel) {
                                case "ding":
                                    showDingNotification(lastWindowModel, true);
                                    break;
                                case "calendar":
                                    showScheduleNotification(lastWindowModel, true);
                                    break;
                                case "syncAlert":
                                    showTodoNotification(lastWindowModel, true);
                                    break;
                                default:
                                    break;
                            }
                            needsRefresh = false;
                        }
                    }
                });

        AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker.ActivityLifecycleAdapter() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Stopping any activity other than the login activity drops the queued models and
                // pending dismiss ids. Models stay queued while only the login page cycles.
                if (!TextUtils.equals(activity.getComponentName().getClassName(), "com.alibaba.taurus.activity.LoginActivity")) {
                    windowModels.clear();
                    if (cacheDismissWindowIds != null) {
                        cacheDismissWindowIds.clear();
                    }
                }
            }
        });
    }

    /**
     * These arrays are Android vibration patterns of alternating off and on durations in
     * milliseconds; the all-zero one is passed when vibration is disabled.
     */
    private final long[] vibratePattern = new long[]{200, 200, 200, 200};
    private final long[] silentPattern = new long[]{0, 0};

    private boolean needsRefresh;

    private volatile boolean registered;

    private boolean lifecycleRegistered;

    /**
     * Pending windows, sorted ascending by msgTime after each batch so the last element is the
     * newest. Its size is the count each notice shows.
     */
    private List<WindowModel> windowModels = new ArrayList<>();

    private InAppWindowRegistry registry;

    /**
     * Every payload is parsed as a JSON array of SystemModel and all entries are gathered before
     * handleDismiss runs. One bad payload makes the whole batch be logged and dropped.
     */
    private ListListener2<SysMsgModel> sysMsgListener = new ListListener2<SysMsgModel>() {
        @Override
        public boolean accept(SysMsgModel sysMsgModel) {
            return TextUtils.equals("windowDismiss", sysMsgModel.bizChannel);
        }

        @Override
        public void onLoaded(List<SysMsgModel> messages) {
            if (messages.isEmpty()) {
                return;
            }
            try {
                List<SystemModel> dismissedList = new ArrayList();
                Iterator<SysMsgModel> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    List<SystemModel> systemModels = JSON.parseArray(iterator.next().payload, SystemModel.class);
                    dismissedList.addAll(systemModels);
                }
                handleDismiss(dismissedList);
            } catch (Exception e) {
                TaurusLogger.error("Notification", "DingNotificationManager", e.getMessage());
            }
        }

        @Override
        public void onEmpty() {
        }

    };

    private ListListener2<WindowModel> windowListener = new ListListener2<WindowModel>() {

        @Override
        public boolean accept(WindowModel windowModel) {
            //ding,todo,schedule
            return TextUtils.equals("ding", windowModel.bizChannel) || TextUtils.equals("syncAlert", windowModel.bizChannel) || TextUtils.equals("calendar", windowModel.bizChannel);
        }

        @Override
        public void onLoaded(final List<WindowModel> windowModelList) {
            // Posting to the main handler keeps batch handling on the same thread as the UI and
            // the shown notices.
            ThreadPool.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    handleSyncData(windowModelList);
                }
            });
        }

        private void handleSyncData(List<WindowModel> windowModelList) {
            Iterator<WindowModel> iterator = windowModelList.iterator();
            while (iterator.hasNext()) {
                WindowModel entry = iterator.next();
                // 过滤掉删除的请求
                if (cacheDismissWindowIds.contains(entry.windowId)) {
                    TaurusLogger.debug("Notification", "DingNotificationManager", "onReceivedSyncData cacheDismissWindowId contains windowId: " + entry.windowId);
                    cacheDismissWindowIds.remove(entry.windowId);
                    iterator.remove();
                    continue;
                }

                // A known window id replaces its older model and skips the time check, so updates
                // to existing windows are never dropped as stale.
                if (windowIds.contains(entry.windowId)) {
                    removeWindowById(entry.windowId);
                    windowModels.add(entry);
                } else {
                    //消息超时。
                    if (entry.msgTime < lastMsgTime) {
                        iterator.remove();
                        continue;
                    }
                    windowIds.add(entry.windowId);
                    windowModels.add(entry);
                }
            }

            // The watermark is the newest msgTime seen so far. For
            // example, batch times 100 then 150 set it to 150, and a later unseen window at 120 is
            // dropped.
            if (windowModelList.size() > 0) {
                // Only entries that survived the filtering above advance the watermark.
                for (WindowModel w : windowModelList) {
                    lastMsgTime = Math.max(lastMsgTime, w.msgTime);
                }
            }

            TaurusLogger.error("_IM_GD_", "DingNotificationManager", "onReceivedSyncData" + JSON.toJSONString(windowModelList));

            // Collections.sort is stable, so windows with equal msgTime keep their arrival order.
            Collections.sort(windowModels, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return this.compareByMsgTime((WindowModel) o1, (WindowModel) o2);
                }

                public int compareByMsgTime(WindowModel w1, WindowModel w2) {
                    return Long.compare(w1.msgTime, w2.msgTime);
                }
            });

            // Under state 1, the shown window is the last surviving entry of this batch in
            // delivery order, not the newest in the whole queue. Any other state marks a refresh
            // for the next foreground and posts system notifications.
            int state = AppStateTracker.getInstance().getAppState();
            if (state == 1) {
                // 在前台
                showLatest(windowModelList, true);
            } else {
                // 在后台
                needsRefresh = true;
                showSystemNotifications(windowModelList);
            }
        }

        @Override
        public void onEmpty() {
        }
    };


    // 最新一条消息的时间
    private long lastMsgTime;

    /**
     * Ids accepted since the last reset; only reset removes them, so a redelivered window always
     * counts as an update.
     */
    private Set<String> windowIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Schedule ids taken from the id query parameter; reset does not clear them.
     */
    private Set<String> scheduleIds = Collections.synchronizedSet(new HashSet<String>());

    // windowDismiss 下发、待撤销的窗口 id
    private List<String> cacheDismissWindowIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The registry is shared, so the windowDismiss handling can find items by tag or group.
     */
    private DingNotificationManager() {
        registry = InAppWindowRegistry.getInstance();
    }

    /**
     * The holder class creates the singleton on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static DingNotificationManager instance = new DingNotificationManager();
    }

    public static DingNotificationManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Nothing is shown for an empty list, an empty windowId or an unknown channel.
     */
    private void showLatest(final List<WindowModel> windowModelList, boolean shouldShowIcon) {
        if (CollectionUtils4.isEmpty(windowModelList)) {
            return;
        }
        final WindowModel lastWindowModel = latestWindow(windowModelList);

        if (TextUtils.isEmpty(lastWindowModel.windowId)) {
            return;
        }

        switch (lastWindowModel.bizChannel) {
            case "ding":
                showDingNotification(lastWindowModel, shouldShowIcon);
                break;

            case "calendar":
                showScheduleNotification(lastWindowModel, shouldShowIcon);
                break;

            case "syncAlert":
                showTodoNotification(lastWindowModel, shouldShowIcon);
                break;

            default:
                break;
        }
    }

    /**
     * The item is registered before it is shown, so a dismiss message arriving in between can
     * still find it by tag. A payload that fails to parse is logged and nothing is shown.
     */
    private void showDingNotification(WindowModel model, boolean shouldShowIcon) {
        if (model != null) {
            try {
                DingNotificationVO vo = JSON.parseObject(model.payload, DingNotificationVO.class);

                DingInAppNotification dingInAppNotification = new DingInAppNotification.Builder()
                        .setNotificationVO(vo)
                        .setCount(windowModels.size())
                        .withSticky(shouldShowIcon)
                        .setWindowTag(model.windowId)
                        .setWindowModel(model)
                        .withPriority(-1)
                        .setDismissListener(new DingInAppNotification.DismissListener() {

                            @Override
                            public void onDismiss(NotificationItem notificationItem, WindowModel w) {
                                onDismissWindow(notificationItem, w);
                            }
                        })
                        .build();

                registry.addWindow(dingInAppNotification);

                showNotification(dingInAppNotification);

                TaurusLogger.debug("Notification", "DingNotificationManager", "showDingNotification");
            } catch (Exception e) {
                TaurusLogger.error("Notification", "DingNotificationManager", e.getMessage());
            }
        }
    }

    /**
     * Removal uses equals on the model. The next newest window is then shown non-sticky.
     */
    private void onDismissWindow(NotificationItem item, WindowModel w) {
        windowModels.remove(w);
        showLatest(windowModels, false);
    }

    /**
     * With no live top activity the notice is dropped. While the login activity is on top it is
     * shown after a 1000 ms delay.
     */
    private void showNotification(NotificationItem dingInAppNotification) {
        WeakReference<Activity> activityWeakReference = AppStateTracker.getInstance().getTopActivity();
        Activity topActivity = activityWeakReference == null ? null : activityWeakReference.get();
        if (topActivity == null) {
            return;
        }
        // 登录页在前台时延迟一秒再展示
        if (TextUtils.equals(topActivity.getComponentName().getClassName(), "com.alibaba.taurus.activity.LoginActivity")) {
            ThreadPool.getMainHandler().postDelayed(() -> showNotificationNow(dingInAppNotification), 1000);
        } else {
            NotificationCenter.getInstance().show(dingInAppNotification);
        }
    }

    private static void showNotificationNow(NotificationItem dingInAppNotification) {
        NotificationCenter.getInstance().show(dingInAppNotification);
    }

    private void showScheduleNotification(WindowModel model, boolean shouldShowIcon) {
        try {
            ScheduleNotificationModel scheduleModel = JSON.parseObject(model.payload, ScheduleNotificationModel.class);

            // A schedule is identified by the id query parameter of its mobile URL.
            Uri uri = Uri.parse(scheduleModel.getMobileUrl());
            String scheduleId = uri.getQueryParameter("id");

            // For example, a second sticky window for schedule id 42 first retires the item
            // grouped under 42 through onShow. Non-sticky windows only record the id and do not
            // retire anything.
            if (scheduleIds.contains(scheduleId) && shouldShowIcon) {
                NotificationItem notificationItem = registry.findByGroup(scheduleId);
                if (notificationItem != null) {
                    notificationItem.onShow();
                }
            } else {
                scheduleIds.add(scheduleId);
            }
            ScheduleInAppNotification item = new ScheduleInAppNotification.ScheduleNotificationBuilder()
                    .setScheduleModel(scheduleModel)
                    .setWindowModel(model)
                    .setWindowTag(model.windowId)
                    .setCount(windowModels.size())
                    .setWindowGroup(scheduleId)
                    .setDismissListener(new ScheduleInAppNotification.OnDismissListener() {

                        @Override
                        public void onDismiss(ScheduleInAppNotification scheduleInAppNotification, WindowModel w) {
                            DingNotificationManager.this.onScheduleDismiss(scheduleInAppNotification, w);
                        }
                    }).buildNotification();
            registry.addWindow(item);
            showNotification(item);
            TaurusLogger.debug("Notification", "DingNotificationManager", "showScheduleNotification");
        } catch (Exception e) {
            TaurusLogger.error("Notification", "DingNotificationManager", e.getMessage());
        }
    }

    private void onScheduleDismiss(ScheduleInAppNotification scheduleInAppNotification, WindowModel w) {
        windowModels.remove(w);
        registry.removeWindow(scheduleInAppNotification);
        showLatest(windowModels, false);
    }

    /**
     * The sticky flag doubles as the delay: true waits 2000 ms and false posts immediately. The
     * dismiss check runs inside the runnable, so a windowDismiss arriving during the wait still
     * suppresses the notice.
     */
    private void showTodoNotification(WindowModel windowModel, boolean delay) {
        try {
            ThreadPool.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cacheDismissWindowIds.contains(windowModel.windowId)) {
                        TaurusLogger.debug("Notification", "DingNotificationManager", "showTodoNotification cacheDismissWindowId contains windowId: " + windowModel.windowId);
                        cacheDismissWindowIds.remove(windowModel.windowId);
                        return;
                    }

                    TodoNotificationModel model = JSON.parseObject(windowModel.payload, TodoNotificationModel.class);
                    TodoInAppNotification item = new TodoInAppNotification.TodoNotificationBuilder()
                            .setTodoModel(model)
                            .setWindowTag(windowModel.windowId)
                            .setCount(windowModels.size())
                            .setWindowModel(windowModel)
                            .setDismissListener(new DismissListener() {

                                @Override
                                public void onDismiss(NotificationItem notificationItem, WindowModel w) {
                                    onTodoDismiss(notificationItem, w);
                                }
                            }).buildNotification();
                    registry.addWindow(item);
                    showNotification(item);
                    TaurusLogger.debug("Notification", "DingNotificationManager", "showTodoNotification");
                }

                private void onTodoDismiss(NotificationItem notificationItem, WindowModel w) {
                    windowModels.remove(w);
                    showLatest(windowModels, false);
                }
            }, delay ? 2000 : 0);
        } catch (Exception e) {
            TaurusLogger.error("Notification", "DingNotificationManager", e.getMessage());
        }
    }

    /**
     * Returns the last element, which is the newest only when the list is sorted, as windowModels
     * is after each batch.
     */
    private WindowModel latestWindow(List<WindowModel> windowModelList) {
        if (windowModelList == null) {
            return null;
        }
        if (windowModelList.size() > 0) {
            return windowModelList.get(windowModelList.size() - 1);
        }
        return null;
    }

    /**
     * Only ding windows are posted. All of them share the id and request code from
     * "ding".hashCode(), so each replaces the previous one and FLAG_CANCEL_CURRENT cancels the
     * earlier intent.
     */
    private void showSystemNotifications(List<WindowModel> windowModelList) {
        if (CollectionUtils4.isEmpty(windowModelList)) {
            return;
        }
        for (WindowModel model : windowModelList) {
            if (!TextUtils.equals(model.bizChannel, "ding")) {
                continue;
            }
            DingNotificationVO vo = JSON.parseObject(model.payload, DingNotificationVO.class);
            String content = NotificationText.formatText(TaurusManager.getApplication().getResources().getString(R.string.ding_system_notification_content));
            Intent intent = TaurusManager.getApplication().getPackageManager().getLaunchIntentForPackage(TaurusManager.getApplication().getPackageName());
            // Without a launch intent for the package, a new-task intent to the home activity is
            // built instead.
            if (intent == null) {
                ComponentName componentName = new ComponentName(TaurusManager.getApplication().getPackageName(), "com.alibaba.taurus.activity.HomeActivity");
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
            }

            DingSystemNotification.Builder notificationBuilder = new DingSystemNotification.Builder(TaurusManager.getApplication());
            NotifySettings settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingMessageSetting();
            // Without settings, the builder's defaults decide sound and vibration.
            if (settings != null) {
                //sound
                if (settings.isSoundActive()) {
                    Uri soundUri = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSoundUri(0, settings.getSoundMode());
                    notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
                }
                //vibration
                if (settings.isVibrateEnabled()) {
                    notificationBuilder.setVibrate(vibratePattern);
                } else {
                    notificationBuilder.setVibrate(silentPattern);
                }
            }
            // Titled with the source name and stamped with the window's msgTime, so a payload with
            // no source cannot be posted here.
            DingSystemNotification notification = notificationBuilder.setTitle(vo.source.sourceName)
                    .setContent(content)
                    .setAutoCancel(true)
                    .setWhen(model.msgTime.longValue())
                    .setNotificationId("ding".hashCode())
                    .setContentIntent(PendingIntent.getActivity(TaurusManager.getApplication(), "ding".hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setShowWhen(true)
                    .build();
            NotificationSender.getInstance().send(notification);
        }
    }

    /**
     * Clears sync state and allows register to re-attach listeners. scheduleIds and the lifecycle
     * flag survive.
     */
    public void reset() {
        if (windowIds != null) {
            windowIds.clear();
        }
        lastMsgTime = 0;
        needsRefresh = false;
        if (cacheDismissWindowIds != null) {
            cacheDismissWindowIds.clear();
        }
        cacheDismissWindowIds.clear();
        windowModels.clear();

        registered = false;
    }

    /**
     * Removes every queued model with this id, not just the first.
     */
    private void removeWindowById(String windowId) {
        Iterator<WindowModel> iterator = windowModels.iterator();
        while (iterator.hasNext()) {
            WindowModel windowModel = iterator.next();
            if (TextUtils.equals(windowModel.windowId, windowId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Synchronized because the system message listener calls this without posting to the main
     * handler. Each id is cached before matching, so a window that has not arrived yet will be
     * skipped later. The loop walks a copy because tryRemoveNotification removes from items.
     */
    private synchronized void handleDismiss(List<SystemModel> systemModels) {
        List<NotificationItem> items = registry.getWindows();
        for (SystemModel model : systemModels) {
            cacheDismissWindowIds.add(model.getWindowId());
            TaurusLogger.debug("Notification", "DingNotificationManager", "windowDismiss cacheDismissWindowId add: " + model.getWindowId());
            for (NotificationItem item : new ArrayList<>(items)) {
                if (TextUtils.equals(item.getTag(), model.getWindowId())) {
                    tryRemoveNotification(items, item, model);
                }
            }
        }
    }

    /**
     * When the registry holds the tag, onShow retires the item and the cached id is consumed.
     * Otherwise the id stays cached to block the window's later arrival.
     */
    private void tryRemoveNotification(List<NotificationItem> items, NotificationItem item, SystemModel model) {
        NotificationItem found = registry.findByTag(model.getWindowId());
        if (found != null) {
            items.remove(found);
            item.onShow();
            cacheDismissWindowIds.remove(model.getWindowId());
            TaurusLogger.debug("Notification", "DingNotificationManager", "windowDismiss notification dismiss");
        }
    }

    /**
     * True only when the service reports both canRedo and canUndo and the live top activity's
     * canonical name contains PatternLockAuthActivity. A missing service or activity yields false.
     */
    public static boolean isPatternLockShowing() {
        boolean isPatternLockShowing = false;
        DocSignToolbar userVisibleHint = TaurusSdk.getService(DocSignToolbar.class);
        if (userVisibleHint != null) {
            boolean isOpen = userVisibleHint.canRedo() && userVisibleHint.canUndo();
            if (isOpen) {
                WeakReference<Activity> activityWeakReference = AppStateTracker.getInstance().getTopActivity();
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    String canonicalName = activityWeakReference.get().getClass().getCanonicalName();
                    TaurusLogger.debug("Notification", "DingNotificationManager", "canonicalName：" + canonicalName);
                    if (canonicalName != null && canonicalName.contains("PatternLockAuthActivity")) {
                        isPatternLockShowing = true;
                    }
                }
            }
        }
        return isPatternLockShowing;
    }
}
