/*
 * Keeps a cache of at most 200 users' desktop device status and manages the server subscriptions
 * that keep it current. getUserDeviceStatus creates or refreshes a user's cache entry and, for
 * idle or failed entries, queues the user's key. Queued keys are flushed after a 500 ms debounce
 * on a worker thread, in batches of at most 19. Subscribe results and pushed sync data update the
 * cached entries and are passed on to per-user observers and to global listeners. Foreground and
 * background broadcasts and a three-minute expiry check queue subscriptions and unsubscriptions
 * again, and logout empties the cache and the queues. All scheduling goes through a main-looper
 * Handler created in init, so init must run before any method that queues work.
 */
package taurus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dingtalk.deviceStatus.client.DeviceStatusService;
import com.dingtalk.deviceStatus.models.DeviceStatus;
import com.dingtalk.deviceStatus.models.ObservableDevice;
import com.dingtalk.deviceStatus.models.Result;
import com.dingtalk.deviceStatus.models.Subscribe;
import com.dingtalk.deviceStatus.models.UnSubscribe;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DeviceStatusManager {
  // pc在线及过期时间本地缓存
  private UserStatusCache cache = new UserStatusCache();
  /**
   * Bound to the main looper in init. Every debounce, delayed check and notification is posted
   * here, so it is null until init has run.
   */
  private Handler handler;
  /**
   * Cleared by the background broadcast and set by the foreground one. While it is false,
   * checkExpiredTime stops rescheduling itself.
   */
  private boolean isForeground = true;
  /**
   * Set by the first non-empty subscribe result and never cleared in this class. From then on,
   * background and foreground switches stop and restart the expiry check.
   */
  private boolean expiredCheckEnabled;

  // 对外监听用户状态的回调，和用户数量无关
  private ArrayList<StatusListener> statusListeners = new ArrayList<>();
  // 每个用户都可能有多个监听者
  private HashMap<String, ArrayList<UserStatusObserver>> userObservers = new HashMap<>();
  // 发送订阅服务请求订阅
  private ArrayList<ObservableDevice> pendingSubscribe = new ArrayList<>();
  // 发送退订服务的键值
  private ArrayList<ObservableDevice> pendingUnsubscribe = new ArrayList<>();

  /**
   * Runs 500 ms after the most recent queued subscribe. asyncSubscribe copies the queue before it
   * is cleared here, so keys queued afterwards start a new batch instead of being lost or sent
   * twice.
   */
  private Runnable subscribeTask = new Runnable() {
    @Override
    public void run() {
      asyncSubscribe(pendingSubscribe);
      pendingSubscribe.clear();
    }
  };
  /**
   * Mirrors subscribeTask for the unsubscribe queue, with the same copy-then-clear order.
   */
  private Runnable unsubscribeTask = new Runnable() {
    @Override
    public void run() {
      asyncUnsubscribe(pendingUnsubscribe);
      pendingUnsubscribe.clear();
    }
  };
  /**
   * Reposted every 180000 ms (three minutes) by scheduleExpiredCheck, but only while in the
   * foreground.
   */
  private Runnable expiredTimeCheckTask = new Runnable() {
    @Override
    public void run() {
      checkExpiredTime();
    }
  };
  // 退后台1分钟后执行的清理任务
  private Runnable enterBackgroundTask;
  // 后台清理已执行的标记
  private Object backgroundMarker;
  private Runnable networkConnectedTask = new Runnable() {
    @Override
    public void run() {
      onNetworkConnected();
    }
  };
  /**
   * One shared instance, so notifyAllUserStatusChanged can remove a pending run before posting and
   * collapse a burst of evictions into a single listener pass.
   */
  private Runnable notifyAllUserTask = new Runnable() {
    @Override
    public void run() {
      if (isDebug()) {
        Log.e("UDSImplWrapper", "mPostNotifyAllUserTask run: ");
      }

      notifyStatusListeners();
    }
  };
  /**
   * Written once in initDependencies from the app's foreground state at that moment; volatile so a
   * write is visible across threads.
   */
  private volatile boolean isEnabled;

  /**
   * Stops the expiry check at once and schedules the cleanup 60000 ms (one minute) later. If the
   * foreground broadcast arrives first, onEnterForeground cancels the cleanup, so short switches
   * leave subscriptions untouched.
   */
  private void onEnterBackground() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "onEnterBackground: ");
    }
    Logger3.log("UDSImplWrapper", "onEnterBackground, mISEnableExpiredTimeCheck = " + expiredCheckEnabled);
    isForeground = false;
    if (expiredCheckEnabled) {
      if (isDebug()) {
        Log.e("UDSImplWrapper", "onEnterBackground: remove mExpiredTimeCheckTask");
      }
      handler.removeCallbacks(expiredTimeCheckTask);
    }

    // 退后台1分钟之后没有切回前台，则按退出前台事件处理
    enterBackgroundTask = new Runnable() {
      @Override
      public void run() {
        // Clearing the reference before the cleanup and setting the marker after it lets
        // onEnterForeground tell a pending cleanup (cancel it) from a finished one (subscribe
        // again).
        enterBackgroundTask = null;
        onBackgroundClean();
        backgroundMarker = new Object();
      }
    };
    handler.postDelayed(enterBackgroundTask, 1 * 60 * 1000);
  }

  /**
   * Queues an unsubscribe for each subscribed entry but leaves its state at
   * STATE_SUBSCRIBE_SUCCESS. onEnterForeground later uses that state to pick the keys to subscribe
   * again.
   */
  private void onBackgroundClean() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "onBackgroundCleanTask: ");
    }
    Set<Map.Entry<String, UserStatusInfo>> entries = cache.entries();
    if (entries == null) {
      return;
    }
    Logger3.log("UDSImplWrapper", "onBackgroundCleanTask size = " + entries.size());
    for (Map.Entry<String, UserStatusInfo> entry : entries) {
      UserStatusInfo data = entry.getValue();
      // 后台直接退订已订阅成功的用户
      if (data.getState() == UserStatusInfo.STATE_SUBSCRIBE_SUCCESS) {
        String uidKey = entry.getKey();
        addPendingUnsubscribe(uidKey);
      }
    }
  }

  private void onEnterForeground() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "onEnterForeground: mEnterBackgroundTask = " + enterBackgroundTask + ",mEnterForegroundTask = " + backgroundMarker);
    }
    Logger3.log("UDSImplWrapper", "onBackgroundCleanTask = " + enterBackgroundTask + "," + backgroundMarker);
    isForeground = true;
    if (expiredCheckEnabled) {
      if (isDebug()) {
        Log.e("UDSImplWrapper", "onEnterForeground: add mExpiredTimeCheckTask");
      }
      // Restarts the three-minute chain that onEnterBackground removed.
      handler.postDelayed(expiredTimeCheckTask, 180000L);
    }
    // Back within the minute: the cleanup never ran and nothing was unsubscribed, so cancelling it
    // is all that is needed.
    if (enterBackgroundTask != null) {
      handler.removeCallbacks(enterBackgroundTask);
      enterBackgroundTask = null;
      return;
    }

    // A null marker means no cleanup finished since the last foreground switch, as on a first
    // foreground broadcast, so there is nothing to restore.
    if (backgroundMarker == null) {
      return;
    }
    backgroundMarker = null;
    // 只有发生退至后台超过1分钟才会进入
    Set<Map.Entry<String, UserStatusInfo>> entries = cache.entries();
    if (entries == null) {
      return;
    }
    for (Map.Entry<String, UserStatusInfo> entry : entries) {
      UserStatusInfo data = entry.getValue();
      // Entries unsubscribed by the cleanup still carry the success state, so this picks exactly
      // the keys the cleanup removed, plus any that succeeded after it.
      if (data.getState() == UserStatusInfo.STATE_SUBSCRIBE_SUCCESS) {
        // 重新订阅后台时已退订的用户
        addPendingSubscribe(data, entry.getKey());
      }
    }
  }

  void init() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "init: ");
    }
    // Must come first: the sync callback below, the receiver and all queueing post to this
    // handler.
    handler = new Handler(Looper.getMainLooper());

    // The anonymous handler only reposts pushed devices to the main-looper handler, so
    // onDevicesReceived reads and writes the cache there and not on the sync thread.
    new DeviceStatusSyncHandler() {

      @Override
      public void handleDevices(final List<ObservableDevice> devices) {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "handlerReceived: ");
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            onDevicesReceived(devices);
          }
        });
      }
    };

    Application application = AppContext2.getInstance().getApplication();
    if (isDebug()) {
      Log.e("UDSImplWrapper", "init: context = " + application);
    }

    initDependencies();

    // Without an application no background or foreground broadcasts arrive. isForeground then
    // stays true, the expiry check keeps running, and the one-minute cleanup never happens.
    if (application != null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.alibaba.android.rimet.background");
      filter.addAction("com.alibaba.android.rimet.foreground");
      AppStateReceiver receiver = new AppStateReceiver();
      LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter);
    }
  }

  /**
   * 超过过期时间则重新订阅
   */
  private void checkExpiredTime() {
    // Both the empty path and the normal path reschedule, so the chain continues as long as
    // isForeground holds.
    Set<Map.Entry<String, UserStatusInfo>> entries = cache.entries();
    if (entries == null) {
      scheduleExpiredCheck();
      return;
    }
    Iterator<Map.Entry<String, UserStatusInfo>> iterator = entries.iterator();
    long currentTime = SystemClock.elapsedRealtime();
    while (iterator.hasNext()) {
      Map.Entry<String, UserStatusInfo> entry = iterator.next();
      UserStatusInfo data = entry.getValue();
      if (data.getState() == UserStatusInfo.STATE_SUBSCRIBE_SUCCESS) {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "onExpiredTimeCheckTask: success");
        }
        // The age is measured in elapsedRealtime milliseconds. Example: an entry updated at
        // 1000000 with the default 1800000 ms duration is queued again by the first check at or
        // after 2800000. Its state stays subscribed until the new result arrives.
        if (currentTime - data.getUpdateTime() >= data.getExpireDuration()) {
          if (isDebug()) {
            Log.e("UDSImplWrapper", "onExpiredTimeCheckTask: ExpiredTime");
          }
          Logger3.log("UDSImplWrapper", "onExpiredTimeCheckTask  key = " + entry.getKey());
          addPendingSubscribe(data, entry.getKey());
        }
      }
    }
    scheduleExpiredCheck();
  }

  /**
   * Posts only in the foreground; once backgrounded, the chain stops until onEnterForeground posts
   * it again.
   */
  private void scheduleExpiredCheck() {
    if (isForeground) {
      handler.postDelayed(expiredTimeCheckTask, 180000L);
    }
  }

  private void initDependencies() {
    isEnabled = ActivityUtils.isAppForeground(null);
    NetworkMonitor.getInstance().addListener(new NetworkMonitor.AppEventListener() {

    });
  }

  /**
   * Queues every cached entry regardless of its state, including idle and failed ones.
   */
  private void onNetworkConnected() {
    Set<Map.Entry<String, UserStatusInfo>> entries = cache.entries();
    if (entries == null) {
      return;
    }
    Logger3.log("UDSImplWrapper", "innerNetworkConnectedTask size = " + entries.size());
    for (Map.Entry<String, UserStatusInfo> entry : entries) {
      UserStatusInfo data = entry.getValue();
      addPendingSubscribe(data, entry.getKey());
    }
  }

  /**
   * 收到pc状态改变推送，更新缓存并通知监听者
   */
  private void onDevicesReceived(List<ObservableDevice> devices) {
    // Pushes with an empty key, no statuses, or no cache entry are skipped, so only users already
    // looked up through getUserDeviceStatus are refreshed. Global listeners are told once per
    // batch, and only if at least one entry changed.
    boolean hasChanged = false;
    for (ObservableDevice device : devices) {
      List<DeviceStatus> deviceStatuses = device.deviceStatuses;
      if (TextUtils.isEmpty(device.key) || deviceStatuses == null || deviceStatuses.size() <= 0) {
        continue;
      }
      UserStatusInfo deviceStatusInfo = cache.get(device.key);
      if (isDebug()) {
        Log.e("UDSImplWrapper", "innerHandlerReceived: innerUserDeviceStatusInfo = " + deviceStatusInfo);
      }
      if (deviceStatusInfo == null) {
        continue;
      }
      Logger3.log("UDSImplWrapper", "innerHandlerReceived key = " + device.key);
      // A new list replaces the old one as a whole. Each item's type comes from getPlatformType,
      // so "win" gives 1.
      ArrayList<DeviceStatusItem> statuses = new ArrayList<>();
      for (DeviceStatus status : deviceStatuses) {
        DeviceStatusItem deviceStatusItem = new DeviceStatusItemImpl(
            DeviceStatusUtils.getPlatformType(status.platform), status.platform, status.status);
        statuses.add(deviceStatusItem);
      }

      deviceStatusInfo.setStatuses(statuses);
      notifyUserObservers(device.key, deviceStatusInfo);
      hasChanged = true;
    }
    if (hasChanged) {
      notifyStatusListeners();
    }
  }

  /**
   * 获取pc状态信息
   */
  DeviceStatusInfo getUserDeviceStatus(long uid) {
    // Always returns the cached entry. On a miss it first evicts if the cache is full, then
    // inserts an idle entry, so the caller gets an object it can read again later when the result
    // lands.
    String uidKey = toUidKey(uid);
    // On a miss this still appends the key to the access order. That is how a new entry gets
    // tracked, because put does not record order.
    UserStatusInfo deviceStatusInfo = cache.getAndMoveToEnd(uidKey);
    if (isDebug()) {
      Log.e("UDSImplWrapper", "innerGetUserDeviceStatus: uidNum = " + uid + ",innerUserDeviceStatusInfo = " + deviceStatusInfo);
    }
    if (deviceStatusInfo == null) {
      deviceStatusInfo = new UserStatusInfo();
      deviceStatusInfo.setState(UserStatusInfo.STATE_IDLE);

      // 发生LRU，达到200时淘汰最早的key
      checkCacheLimit();

      cache.put(uidKey, deviceStatusInfo);

    }
    if (isDebug()) {
      Log.e("UDSImplWrapper", "innerGetUserDeviceStatus: uidNum = " + uid + ",data state = " + deviceStatusInfo.getState());
    }
    // Only idle or failed entries send a request, and their state moves to requesting first.
    // Entries already requesting or subscribed are returned unchanged, so repeated lookups don't
    // queue the key again.
    if (deviceStatusInfo.getState() == UserStatusInfo.STATE_IDLE
        || deviceStatusInfo.getState() == UserStatusInfo.STATE_SUBSCRIBE_FAIL) {
      deviceStatusInfo.setState(UserStatusInfo.STATE_REQUEST_SUBSCRIBE);

      addPendingSubscribe(deviceStatusInfo, uidKey);
    }

    return deviceStatusInfo;
  }

  /**
   * Runs before a new key is inserted, so the map never grows past 200. At exactly 200 the least
   * recently looked-up key is removed, its queued subscribe is dropped, observers get the reset
   * entry, and an unsubscribe is queued if it had been subscribed.
   */
  private void checkCacheLimit() {
    if (cache.size() == 200) {
      String name = cache.getOldestKey();
      // 最早的key取出
      UserStatusInfo deviceStatusInfo = cache.remove(name);
      // Read before the reset below, which would hide whether the server still holds a
      // subscription.
      boolean wasSubscribed = deviceStatusInfo.getState() == UserStatusInfo.STATE_SUBSCRIBE_SUCCESS;
      deviceStatusInfo.setState(UserStatusInfo.STATE_IDLE);
      deviceStatusInfo.setStatuses(null);
      // 从待发送的订阅请求中移除
      ObservableDevice device = deviceStatusInfo.getDevice();
      // Finds the queued request because addPendingSubscribe stores the very object it queues in
      // the entry.
      boolean isRemove = pendingSubscribe.remove(device);
      if (isDebug()) {
        Log.e("UDSImplWrapper", "checkCacheLimit: remove network task success = " + isRemove);
      }

      // Both notifications are posted, not run inline, so observers see the idle, status-less
      // entry on a later turn of the main looper.
      notifyUserStatusChanged(name, deviceStatusInfo);

      notifyAllUserStatusChanged();

      if (isDebug()) {
        Log.e("UDSImplWrapper", "checkCacheLimit: size = " + cache.size());
      }

      if (wasSubscribed) {
        addPendingUnsubscribe(name);
      }
    }
  }

  private void notifyUserStatusChanged(final String key, final UserStatusInfo data) {
    // 投递到主线程通知
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "postNotifyUserDeviceStatusChange run: ");
        }
        notifyUserObservers(key, data);
      }
    });
  }

  private void notifyAllUserStatusChanged() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "postNotifyAllUserDeviceStatusChange");
    }
    // Removing first means repeated calls leave one pending run.
    handler.removeCallbacks(notifyAllUserTask);
    handler.post(notifyAllUserTask);
  }

  /**
   * Builds the key used for the cache, the observer map and subscriptions by appending a fixed
   * suffix to the decimal uid; parseUid strips the same suffix.
   */
  private String toUidKey(long uidNum) {
    return uidNum + "@dingding";
  }

  /**
   * Cuts the suffix length off the end and parses the rest; a remainder that isn't a valid long
   * gives -1.
   */
  private long parseUid(String uidStr) {
    String uidSub = uidStr.substring(0, uidStr.length() - "@dingding".length());
    if (isDebug()) {
      Log.e("UDSImplWrapper", "covUIDLong: uidSub = "
          + uidSub + ",uidStr = " + uidStr);
    }
    try {
      return Long.parseLong(uidSub);
    } catch (Throwable e) {
      // ignore
    }
    return -1;
  }

  /**
   * Each call queues a fresh device object holding only the key. The entry keeps that latest
   * object so checkCacheLimit can take it back out of the queue before the flush.
   */
  private void addPendingSubscribe(UserStatusInfo deviceStatusInfo, String uid) {
    ObservableDevice device = new ObservableDevice();
    device.key = uid;
    deviceStatusInfo.setDevice(device);
    if (isDebug()) {
      Log.e("UDSImplWrapper", "getUserStatusFormRemote: 1 uid = "
          + uid + ",size = " + pendingSubscribe.size());
    }
    pendingSubscribe.add(device);
    if (isDebug()) {
      Log.e("UDSImplWrapper", "getUserStatusFormRemote: 2 size = " + pendingSubscribe.size());
    }
    scheduleSubscribe();
  }

  /**
   * The cached entry is not touched, so its state is left as it was.
   */
  private void addPendingUnsubscribe(String uidString) {
    ObservableDevice device = new ObservableDevice();
    device.key = uidString;
    if (isDebug()) {
      Log.e("UDSImplWrapper", "removeUserStatusFormRemote: 1 uid = "
          + uidString + ",size = " + pendingUnsubscribe.size());
    }
    pendingUnsubscribe.add(device);
    if (isDebug()) {
      Log.e("UDSImplWrapper", "removeUserStatusFormRemote: 2 size = " + pendingUnsubscribe.size());
    }
    scheduleUnsubscribe();
  }

  /**
   * Each call moves the flush to 500 ms after the latest request, so a burst of lookups goes out
   * together.
   */
  private void scheduleSubscribe() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "subscriveRequest: ");
    }
    handler.removeCallbacks(subscribeTask);
    handler.postDelayed(subscribeTask, 500);
  }

  private void scheduleUnsubscribe() {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "unsubscribeRequest: ");
    }
    handler.removeCallbacks(unsubscribeTask);
    handler.postDelayed(unsubscribeTask, 500);
  }

  private void asyncSubscribe(ArrayList<ObservableDevice> devices) {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "asyncSubscribePCState: size = " + devices.size());
    }
    // 数据不能复用，必须拷贝一份
    final ArrayList<ObservableDevice> copy = new ArrayList<>(devices);
    ActivityUtils.createWorker("UDSImpl").start(new Runnable() {
      @Override
      public void run() {
        subscribeInBatches(copy);
      }
    });
  }

  private void asyncUnsubscribe(ArrayList<ObservableDevice> devices) {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "asyncUnsubscribePCState: size = " + devices.size());
    }
    final ArrayList<ObservableDevice> copy = new ArrayList<>(devices);
    ActivityUtils.createWorker("UDSImpl").start(new Runnable() {
      @Override
      public void run() {
        unsubscribeInBatches(copy);
      }
    });
  }

  /**
   * Iterates a snapshot, so a listener that adds or removes listeners during its callback does not
   * disturb the loop.
   */
  private void notifyStatusListeners() {
    if (statusListeners.size() == 0) {
      return;
    }
    ArrayList<StatusListener> copy = new ArrayList<>(statusListeners);
    for (StatusListener listener : copy) {
      listener.onDeviceStatusChange();
    }
  }

  /**
   * Observers are stored under the string key but receive the numeric uid recovered by parseUid.
   */
  private void notifyUserObservers(String key, DeviceStatusInfo deviceStatusInfo) {
    if (userObservers.size() == 0) {
      return;
    }
    ArrayList<UserStatusObserver> observers = userObservers.get(key);
    if (observers == null || observers.size() == 0) {
      return;
    }
    long id = parseUid(key);
    ArrayList<UserStatusObserver> copy = new ArrayList<>(observers);
    for (UserStatusObserver observer : copy) {
      observer.onUserStatusChanged(id, deviceStatusInfo);
    }
  }

  /**
   * 分批订阅，每批最多19个
   */
  private void subscribeInBatches(ArrayList<ObservableDevice> devices) {
    // Example: 45 devices become batches of 19, 19 and 7, each sent as its own request with its
    // own callback.
    if (devices.size() > 19) {
      ArrayList<ObservableDevice>[] splitted = splitIntoBatches(devices, 19);
      for (ArrayList<ObservableDevice> split : splitted) {
        subscribeRemote(split);
      }
    } else {
      subscribeRemote(devices);
    }
  }

  /**
   * 把数据分成多个较小批次
   */
  private ArrayList<ObservableDevice>[] splitIntoBatches(ArrayList<ObservableDevice> devices, int size) {
    // Ceiling division gives the batch count: 45 / 19 is 2 with remainder 7, so 3 batches. Element
    // i goes to batch i / size, which keeps input order.
    int length = devices.size();
    int div = length / size;
    int mod = length % size;
    int count = div + (mod > 0 ? 1 : 0);
    ArrayList<ObservableDevice>[] splitted = new ArrayList[count];
    for (int i = 0; i < splitted.length; i++) {
      splitted[i] = new ArrayList<>();
    }

    for (int i = 0; i < length; i++) {
      ObservableDevice device = devices.get(i);
      splitted[i / size].add(device);
    }
    return splitted;
  }

  /**
   * Each callback holds its own batch list, so success or failure settles exactly the keys this
   * request sent.
   */
  private void subscribeRemote(final ArrayList<ObservableDevice> devices) {
    DeviceStatusService clientService = ServiceFactory.get(DeviceStatusService.class);
    Subscribe request = new Subscribe();
    request.observableDevices = devices;
    clientService.subscribe(request, new BxCallback<Result>() {
      @Override
      public void onLoadSuccess(Result result) {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "innerSubscribePCState onLoadSuccess: "
              + (result != null ? result.expiredTime : null));
        }

        onSubscribeResult(devices, result);
      }

      @Override
      public void onException(String s, String s1, Throwable throwable) {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "innerSubscribePCState onException: s = " + s + ",s1 = " + s1);
        }
        onSubscribeFailed(devices);
      }
    });
  }

  /**
   * 分批退订，每批最多19个
   */
  private void unsubscribeInBatches(ArrayList<ObservableDevice> devices) {
    if (devices.size() > 19) {
      ArrayList<ObservableDevice>[] splitted = splitIntoBatches(devices, 19);
      for (ArrayList<ObservableDevice> split : splitted) {
        unsubscribeRemote(split);
      }
    } else {
      unsubscribeRemote(devices);
    }
  }

  /**
   * The results are only logged. Cache state does not change on success or failure.
   */
  private void unsubscribeRemote(final ArrayList<ObservableDevice> deviceKeyUnion) {
    DeviceStatusService clientService = ServiceFactory.get(DeviceStatusService.class);
    UnSubscribe request = new UnSubscribe();
    request.observableDevices = deviceKeyUnion;
    clientService.unSubscribe(request, new BxCallback<Result>() {
      @Override
      public void onLoadSuccess(Result result) {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "innerUnsubscribePCState onLoadSuccess: ");
        }
      }

      @Override
      public void onException(String s, String s1, Throwable throwable) {
        if (isDebug()) {
          Log.e("UDSImplWrapper", "innerUnsubscribePCState onException: s = " + s + ",s1 = " + s1);
        }
      }
    });
  }

  /**
   * A null result or an empty device list marks the whole batch failed, which lets the next
   * getUserDeviceStatus for those users queue them again.
   */
  private void onSubscribeResult(ArrayList<ObservableDevice> requestDevices, Result result) {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "innerSubscribeSuccess: ");
    }
    if (result == null) {
      // 结果为空，按订阅失败处理
      onSubscribeFailed(requestDevices);
      return;
    }
    List<ObservableDevice> deviceList = result.observableDevices;
    if (deviceList == null || deviceList.size() == 0) {
      // 服务端返回空数据，按订阅失败处理
      onSubscribeFailed(requestDevices);
      return;
    }

    if (!expiredCheckEnabled) {
      // 开始过期检查
      if (isDebug()) {
        Log.e("UDSImplWrapper", "innerSubscribeSuccess: enable mExpiredTimeCheckTask");
      }
      expiredCheckEnabled = true;
      handler.postDelayed(expiredTimeCheckTask, 180000L);
    }
    // A size mismatch is only logged; the two loops below settle every requested key either way.
    if (requestDevices.size() != deviceList.size()) {
      Log.e("UDSImplWrapper", "innerSubscribeSuccess: error"
          + " env request size = " + requestDevices.size() + ",response size = " + deviceList.size());
      Logger3.log("UDSImplWrapper", "innerSubscribeSuccess request size = "
          + requestDevices.size() + ",response size = " + deviceList.size());
    }
    // A missing server expiry is stored as -1, which getExpireDuration turns into the 1800000 ms
    // default.
    long expTime;
    if (result.expiredTime != null) {
      expTime = result.expiredTime;
    } else {
      expTime = -1;
    }

    // 请求了但未返回的设备，按订阅成功且无在线状态处理
    for (ObservableDevice unSubDevice : requestDevices) {
      // Matching is by key. A requested key that was evicted since the request has no entry and is
      // skipped.
      boolean contain = containsDevice(unSubDevice, deviceList);
      if (!contain) {
        UserStatusInfo statusInfo = cache.get(unSubDevice.key);
        if (statusInfo == null) {
          continue;
        }
        statusInfo.setExpireDuration(expTime);
        statusInfo.setUpdateTime(SystemClock.elapsedRealtime());
        statusInfo.setState(UserStatusInfo.STATE_SUBSCRIBE_SUCCESS);
        statusInfo.setStatuses(null);
        notifyUserObservers(unSubDevice.key, statusInfo);
      }
    }

    // Returned devices are applied whenever their key is cached, even if this batch did not
    // request them. A device with no statuses clears the list.
    for (ObservableDevice device : deviceList) {
      if (TextUtils.isEmpty(device.key)) {
        continue;
      }
      UserStatusInfo statusInfo = cache.get(device.key);
      if (statusInfo == null) {
        continue;
      }

      statusInfo.setExpireDuration(expTime);
      statusInfo.setUpdateTime(SystemClock.elapsedRealtime());
      statusInfo.setState(UserStatusInfo.STATE_SUBSCRIBE_SUCCESS);
      List<DeviceStatus> deviceStatuses = device.deviceStatuses;
      if (deviceStatuses != null && deviceStatuses.size() > 0) {
        ArrayList<DeviceStatusItem> statuses = new ArrayList<>();
        for (DeviceStatus status : deviceStatuses) {
          DeviceStatusItem deviceStatusItem = new DeviceStatusItemImpl(
              DeviceStatusUtils.getPlatformType(status.platform), status.platform, status.status);
          statuses.add(deviceStatusItem);
        }

        statusInfo.setStatuses(statuses);
      } else {
        statusInfo.setStatuses(null);
      }
      notifyUserObservers(device.key, statusInfo);
    }
    notifyStatusListeners();
  }

  private boolean containsDevice(ObservableDevice unSubDevice, List<ObservableDevice> deviceList) {
    // 仅做对比，不cache数据
    for (ObservableDevice device : deviceList) {
      // A null key in the response never matches.
      if (device.key != null && device.key.equals(unSubDevice.key)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the state changes; statuses stay as they were and observers are not notified.
   */
  private void onSubscribeFailed(ArrayList<ObservableDevice> requestDevices) {
    if (isDebug()) {
      Log.e("UDSImplWrapper", "innerSubscribeFail: ");
    }
    for (ObservableDevice device : requestDevices) {
      UserStatusInfo deviceStatusInfo = cache.get(device.key);
      if (deviceStatusInfo != null) {
        deviceStatusInfo.setState(UserStatusInfo.STATE_SUBSCRIBE_FAIL);
      }
    }
  }

  /**
   * The list for a uid is created on first use, and adding the same observer twice has no effect.
   */
  void addUserObserver(long uid, UserStatusObserver observer) {
    String uidKey = toUidKey(uid);
    ArrayList<UserStatusObserver> observers = userObservers.get(uidKey);
    if (observers == null) {
      observers = new ArrayList<>();
      userObservers.put(uidKey, observers);
    }
    if (!observers.contains(observer)) {
      observers.add(observer);
    }
  }

  /**
   * An emptied list stays in the map; notifyUserObservers treats it like a missing one.
   */
  void removeUserObserver(long uid, UserStatusObserver observer) {
    String uidKey = toUidKey(uid);
    ArrayList<UserStatusObserver> observers = userObservers.get(uidKey);
    if (observers != null) {
      observers.remove(observer);
    }
  }

  /**
   * Adding the same listener twice has no effect.
   */
  void addStatusListener(StatusListener listener) {
    if (!statusListeners.contains(listener)) {
      statusListeners.add(listener);
    }
  }

  void removeStatusListener(StatusListener listener) {
    statusListeners.remove(listener);
  }

  void logout() {
    // Runs inline when already on the handler's thread and posts otherwise, so the cache is
    // cleared on the main looper. It needs init to have created the handler.
    if (Thread.currentThread() == handler.getLooper().getThread()) {
      innerLogout();
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        innerLogout();
      }
    });
  }

  /**
   * Observers and listeners stay registered; only cached entries and queued keys are discarded.
   */
  private void innerLogout() {
    Logger3.log("UDSImplWrapper", "innerUserLogout");
    cache.clear();

    pendingSubscribe.clear();
    pendingUnsubscribe.clear();
  }

  /**
   * Maps the two local broadcast actions registered in init to the background and foreground
   * handlers; any other action is ignored.
   */
  class AppStateReceiver extends BroadcastReceiver {

    private AppStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.alibaba.android.rimet.background".equals(action)) {
        onEnterBackground();
      } else if ("com.alibaba.android.rimet.foreground".equals(action)) {
        onEnterForeground();
      }
    }
  }

  /**
   * Pairs a map with a separate access-order list used for eviction. put touches only the map, so
   * callers record order through getAndMoveToEnd before inserting.
   */
  static class UserStatusCache {
    private HashMap<String, UserStatusInfo> statusMap = new HashMap<>();
    // 记录key的访问顺序，用于LRU淘汰
    private ArrayList<String> keyOrder = new ArrayList<>();

    private UserStatusCache() {
    }

    void put(String key, UserStatusInfo statusInfo) {
      statusMap.put(key, statusInfo);
    }

    Set<Map.Entry<String, UserStatusInfo>> entries() {
      return statusMap.entrySet();
    }

    UserStatusInfo get(String key) {
      return statusMap.get(key);
    }

    UserStatusInfo getAndMoveToEnd(String key) {
      UserStatusInfo info = statusMap.get(key);
      // Removing and then appending moves an existing key to the most recent end and adds a
      // missing one there.
      keyOrder.remove(key);
      keyOrder.add(key);
      return info;
    }

    UserStatusInfo remove(String key) {
      UserStatusInfo info = statusMap.remove(key);
      keyOrder.remove(key);
      return info;
    }

    int size() {
      return statusMap.size();
    }

    /**
     * Index 0 is the key looked up least recently, which checkCacheLimit evicts.
     */
    String getOldestKey() {
      if (keyOrder.size() == 0) {
        return null;
      }
      return keyOrder.get(0);
    }

    void clear() {
      statusMap.clear();
      keyOrder.clear();
    }
  }

  /**
   * Adds subscription state to the status list: idle, requesting, failed or subscribed, plus when
   * the last success happened and how long it lasts.
   */
  static class UserStatusInfo extends DeviceStatusData {
    static final int STATE_IDLE = 1;
    // 订阅请求中
    static final int STATE_REQUEST_SUBSCRIBE = 2;
    static final int STATE_SUBSCRIBE_FAIL = 3;
    // 订阅成功
    static final int STATE_SUBSCRIBE_SUCCESS = 4;

    private int state = STATE_IDLE;
    // 本地订阅成功时间
    private long updateTime;
    // 订阅过期时长
    private long expireDuration;
    // 当前订阅请求的设备
    private ObservableDevice device;

    private UserStatusInfo() {
    }

    int getState() {
      return state;
    }

    void setState(int state) {
      this.state = state;
    }

    void setDevice(ObservableDevice device) {
      this.device = device;
    }

    ObservableDevice getDevice() {
      return device;
    }

    void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
    }

    long getUpdateTime() {
      return updateTime;
    }

    void setExpireDuration(long expiredTimeMillis) {
      this.expireDuration = expiredTimeMillis;
    }

    /**
     * Zero or negative values, including the -1 stored when the server sent no expiry, fall back
     * to 1800000 ms (30 minutes).
     */
    long getExpireDuration() {
      if (expireDuration <= 0) {
        return 1800000L;
      }
      return expireDuration;
    }
  }

  private boolean isDebug() {
    return DebugConfig.isDebug();
  }
}
