package com.alibaba.taurus.im.sync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMSyncPlusBizEventListener;
import com.alibaba.android.ark.AIMSyncPlusPackageDataHandler;
import com.alibaba.android.ark.AIMSyncPlusTopicEventListener;
import com.alibaba.taurus.im.sync.model.SyncConfigModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.CollectionUtils4;
import taurus.TaurusManager;
import taurus.SessionManager;
import taurus.ListListener2;
import taurus.SyncProtocolProvider;
import taurus.NotificationDataHandler;
import taurus.CategoryChangeHandler;
import taurus.MsgTimeNotificationDataHandler;
import taurus.ConfDataHandler;
import taurus.ConfigDataHandler;
import taurus.InteractiveCardCreateDataHandler;
import taurus.InteractiveCardUpdateDataHandler;
import taurus.MsgReadDataHandler;
import taurus.OrderNotificationDataHandler;
import taurus.OpenSyncHandler;
import taurus.SpecialFocusDataHandler;
import taurus.SyncDataHandler2;
import taurus.SyncPackageDataHandler;
import taurus.SysMsgDataHandler;
import taurus.NotificationDataHandler2;
import taurus.OpenPushListener;
import taurus.SyncEventListener2;
import taurus.AimServiceManager;
import taurus.AIMSyncPlusDataListener2;

/**
 * Im服务中心
 */
public class SyncManager {
    private AIMSyncPlusPackageDataHandler packageDataHandler;
    private AIMSyncPlusBizEventListener bizEventListener;
    private SyncProtocolProvider syncService;

    private volatile boolean initialized;

    /**
     * 监听aimsdk同步回调：0 开始同步，1 同步结束
     */
    private final AIMSyncPlusTopicEventListener topicListener = new AIMSyncPlusTopicEventListener() {
        @Override
        public void OnStartSyncServer() {
            synchronized (statusLock) {
                syncStatus = ImSyncStatus.SYNC_ING;
            }
            synchronized (topicListeners) {
                for (AIMSyncPlusTopicEventListener listener : topicListeners) {
                    listener.OnStartSyncServer();
                }
            }
        }

        @Override
        public void OnEndSyncServer(boolean result) {
            synchronized (statusLock) {
                syncStatus = ImSyncStatus.SYNC_END;
            }
            synchronized (topicListeners) {
                for (AIMSyncPlusTopicEventListener listener : topicListeners) {
                    listener.OnEndSyncServer(result);
                }
            }
        }
    };

    private int syncStatus = ImSyncStatus.SYNC_UNKNOWN;
    private final Object statusLock = new Object();
    private final Set<AIMSyncPlusTopicEventListener> topicListeners = new HashSet<>(2);

    private List<SyncConfigModel> syncConfigs = Arrays.asList(
            new SyncConfigModel(50, 50001),
            new SyncConfigModel(51, 51001),
            new SyncConfigModel(51, 51002),
            new SyncConfigModel(51, 51003),
            new SyncConfigModel(51, 40103),
            new SyncConfigModel(50, 50002),
            new SyncConfigModel(7, 7060),
            new SyncConfigModel(7, 7061),
            new SyncConfigModel(50, 50101),
            new SyncConfigModel(1, 2434),
            new SyncConfigModel(59, 50003),
            new SyncConfigModel(120, 120000),
            new SyncConfigModel(390, 390000)
    );
    private SharedPreferences preferences;
    private final Map<Class, List<ListListener2>> bizListeners = new HashMap<>(2);
    private final Map<Class, List> cachedItems = new HashMap<>(4);
    private final SparseArray<SyncDataHandler2> handlers = new SparseArray<>(2);
    private final Map<String, Long> syncTimestamps = new HashMap<>(4);

    public @interface ImSyncStatus {
        int SYNC_UNKNOWN = -1;
        int SYNC_ING = 0;
        int SYNC_END = 1;
    }

    public static class SingletonHolder {
        private static SyncManager instance = new SyncManager();
    }

    private SyncManager() {
        preferences = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication());
        init();
    }

    public static SyncManager getInstance() {
        return SingletonHolder.instance;
    }

    private void init() {
        if (!initialized) {
            synchronized (this) {
                bizEventListener = new SyncEventListener2(syncConfigs);
                packageDataHandler = new SyncPackageDataHandler(syncConfigs);
                syncService = new SyncProtocolProvider(syncConfigs, packageDataHandler, bizEventListener);

                registerHandler(51, 51001, new OrderNotificationDataHandler());
                registerHandler(51, 51002, new NotificationDataHandler2());
                registerHandler(51, 51003, new MsgTimeNotificationDataHandler());
                registerHandler(50, 50001, new ConfigDataHandler());
                registerHandler(50, 50002, new SysMsgDataHandler());
                registerHandler(59, 50003, new NotificationDataHandler());
                registerHandler(51, 40103, new MsgReadDataHandler());
                //交互卡片 创建 和 更新
                registerHandler(7, 7060, new InteractiveCardCreateDataHandler());
                registerHandler(7, 7061, new InteractiveCardUpdateDataHandler());
                registerHandler(1, 2434, new ConfDataHandler());
                registerHandler(50, 50101, new CategoryChangeHandler());
                //特别关注
                registerHandler(390, 390000, new SpecialFocusDataHandler());

                //OPEN SYNC
                registerHandler(120, 120000, new OpenSyncHandler());
            }
            initialized = true;
        }
    }

    /**同步数据处理器*/
    public void registerHandler(int cls, int subCls, SyncDataHandler2 handler) {
        if (handler != null) {
            synchronized (handlers) {
                handlers.put(makeHandlerKey(cls, subCls), handler);
            }
        }
    }

    public SyncDataHandler2 getHandler(int cls, int subCls) {
        synchronized (handlers) {
            return handlers.get(makeHandlerKey(cls, subCls));
        }
    }

    public <T> void addBizListener(Class<T> bizClass, ListListener2<T> listener) {
        if (listener != null) {
            synchronized (bizListeners) {
                List<ListListener2> bizList = bizListeners.get(bizClass);
                if (bizList == null) {
                    bizList = new ArrayList<>();
                    bizListeners.put(bizClass, bizList);
                }
                bizList.add(listener);

                synchronized (cachedItems) {
                    List cached = cachedItems.get(bizClass);
                    if (cached != null) {
                        for (Object item : cached) {
                            if (listener.accept((T) item)) {
                                listener.onLoaded(Collections.singletonList((T) item));
                            }
                        }
                    }
                }
            }
        }
    }

    /**注册BosinessId回调*/
    public void registerCallback(String businessId, OpenPushListener listener) {
        SyncDataHandler2 dataHandler2 = getHandler(120, 120000);
        if (dataHandler2 != null) {
            OpenSyncHandler handler = (OpenSyncHandler) dataHandler2;
            handler.addListener(businessId, listener);
        }
    }

    /**反注册BosinessId回调*/
    public void unregisterCallback(String businessId, OpenPushListener listener) {
        SyncDataHandler2 dataHandler2 = getHandler(120, 120000);
        if (dataHandler2 != null) {
            OpenSyncHandler handler = (OpenSyncHandler) dataHandler2;
            handler.removeListener(businessId, listener);
        }
    }

    public <T> List<AIMSyncPlusDataListener2<T>> getBizListeners(Class<T> bizClass) {
        synchronized (bizListeners) {
            List<ListListener2> bizList = bizListeners.get(bizClass);
            return bizList == null ? null : (List) new ArrayList<>(bizList);
        }
    }

    public <T> void removeBizListener(Class<T> bizClass, ListListener2<T> listener) {
        if (listener != null) {
            synchronized (bizListeners) {
                List<ListListener2> bizList = bizListeners.get(bizClass);
                if (bizList != null) {
                    bizList.remove(listener);
                }
            }
        }
    }

    public <T> void cacheItems(Class<T> bizClass, List<T> items) {
        if (CollectionUtils4.isEmpty(items)) {
            return;
        }
        synchronized (cachedItems) {
            List cached = cachedItems.get(bizClass);
            if (cached == null) {
                cached = new LinkedList();
                cachedItems.put(bizClass, cached);
            }
            cached.addAll(items);
            if (cached.size() > 100) {
                cached.subList(0, cached.size() - 100).clear();
            }
        }
    }

    public void clearCache() {
        clearCacheLocked();
    }

    private void clearCacheLocked(){
        synchronized (cachedItems) {
            cachedItems.clear();
        }
    }

    public SyncProtocolProvider getSyncService() {
        if (syncService == null) {
            init();
        }
        return syncService;
    }

    public long getSyncTime(int cls, int subCls, String key) {
        synchronized (syncTimestamps) {
            final String timeKey = buildTimeKey(cls, subCls, key);
            Long timestamp = syncTimestamps.get(timeKey);
            if (timestamp == null) {
                timestamp = preferences.getLong(timeKey, 0L);
                syncTimestamps.put(timeKey, timestamp);
            }
            return timestamp;
        }
    }

    public void setSyncTime(int cls, int subCls, String key, long timestamp) {
        synchronized (syncTimestamps) {
            final String timeKey = buildTimeKey(cls, subCls, key);
            Long timestampInner = syncTimestamps.get(timeKey);
            if(timestampInner == null && preferences.contains(timeKey)){
                timestampInner = preferences.getLong(timeKey, 0L);
            }
            if(timestampInner == null){
                syncTimestamps.put(timeKey,timestamp);
                preferences.edit().putLong(timeKey, timestamp).commit();
            }else if(timestampInner <= timestamp){
                syncTimestamps.put(timeKey, timestamp);
                preferences.edit().putLong(timeKey, timestamp).commit();
            }
        }
    }

    private String buildTimeKey(int cls, int subCls, String key) {
        return cls + "_" + subCls + "_" + key + "_" + SessionManager.getInstance().getUserId();
    }

    /**
     * 注册同步监听器
     */
    public void registerTopicListener() {
        AIMManager manager = AimServiceManager.Companion.getMultiConvService().getManager();
        if (manager != null && manager.GetSyncService() != null) {
            manager.GetSyncService().RemoveSyncTopicEventListener("sync", topicListener);
            manager.GetSyncService().AddSyncTopicEventListener("sync", topicListener);
        }
    }

    /**
     * 获取sync状态
     */
    public int getSyncStatus() {
        synchronized (statusLock) {
            return syncStatus;
        }
    }

    public void addTopicListener(AIMSyncPlusTopicEventListener listener) {
        synchronized (topicListeners) {
            if (listener != null) {
                topicListeners.add(listener);
            }
        }
    }

    public void removeTopicListener(AIMSyncPlusTopicEventListener listener) {
        synchronized (topicListeners) {
            if (listener != null) {
                topicListeners.remove(listener);
            }
        }
    }

    private int makeHandlerKey(int cls, int subCls) {
        return (cls << 16) | subCls;
    }
}
