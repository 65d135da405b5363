/*
 * Keeps an in-memory map of ding read counts keyed by ding id, fed from four sources: a server
 * fetch and a database load started by init, sync pushes on the "dingReadInfo" channel, and
 * lookups for ids that getReadInfo misses. Misses are queued in pendingIds and handled one second
 * later on a background handler, from the database with a server fallback, while failedIds keeps
 * ids out of further retries. Updates go into the map under LOCK, may be persisted on the IO
 * executor, and apart from the initial database load are dispatched to listeners on the main
 * thread. init must run before anything is cached; release stops caching and unregisters the sync
 * listener.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.database.TaurusRoomDatabase;
import com.alibaba.taurus.android.database.ding.model.DingReadInfo;
import com.alibaba.taurus.android.database.ding.model.DingReadInfoPO;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.idl.BaseModel;
import com.alibaba.taurus.im.base.model.ding.DingReadCountInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 未读人数缓存管理类
 * 需要调用init\release
 */
public class DingReadInfoCacheManager {

    /**
     * 未读人数信息缓存
     */
    private Map<String, DingReadInfo> readInfoCache;
    /**
     * 缓存是否已加载
     */
    private volatile boolean cacheLoaded = false;

    /**
     * Serialises init's map setup with cacheReadInfo's batch writes; getReadInfo reads the map
     * without it.
     */
    private final static Object LOCK = new Object();

    /**
     * Changed only inside main-thread posts from addListener, removeListener and clearListeners,
     * and iterated on the main thread by notifyListeners, so changes and notifications run in
     * posting order.
     */
    private Set<ReadInfoListener> listeners = Collections.synchronizedSet(new HashSet<ReadInfoListener>());

    /**
     * handler
     */
    private final Handler handler = new Handler(ThreadPool.getBackgroundThread().getLooper());
    /**
     * pendingIds
     */
    private final Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * failedIds
     */
    private final Set<String> failedIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 静态内部类
     */
    private static class SingletonHolder {
        /**
         * Created when getInstance first touches SingletonHolder; JVM class initialisation makes
         * that happen once.
         */
        private static DingReadInfoCacheManager instance = new DingReadInfoCacheManager();
    }

    private DingReadInfoCacheManager() {
    }

    public static DingReadInfoCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // The volatile flag makes repeated init calls no-ops until release resets it.
        if (cacheLoaded) {
            return;
        }
        // Registered on each init that passes the check, so a new init after release listens
        // again.
        registerSyncListener();
        synchronized (LOCK) {
            // The map survives release, so a re-init clears stale entries instead of allocating a
            // new one.
            if (readInfoCache == null) {
                readInfoCache = new HashMap<>();
            } else {
                readInfoCache.clear();
            }
            // Both loads finish asynchronously, and their results go through cacheReadInfo, which
            // drops them while cacheLoaded is false.
            queryReadCountInfo("", 100);
            loadAllFromDbAsync();
            cacheLoaded = true;
        }
    }

    /**
     * //未读数
     * @param conversationId conversationId
     * @param limit limit
     */
    private void queryReadCountInfo(final String conversationId, int limit) {
        // Asks the server for up to limit read-count records. The callback converts them into
        // cache entries and updates pendingIds and failedIds for conversationId.
        TaurusSdk.getService(DingService.class).fetchDingReadCounts(conversationId, limit, new SignCallback<List<DingReadCountInfo>>() {

            @Override
            public void onSuccess(List<DingReadCountInfo> result) {
                // 更新缓存
                handleReadCounts(result);
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            public void handleError(ApiError apiError) {
                TaurusLogger.error("_IM_GD_", "DingReadInfoCacheManager",
                        "queryDingReadCountInfo:" + apiError.errorMsg + ", " + apiError.errorCode);
                // On error the id leaves the pending queue but is marked failed, so retryRunnable
                // stops asking for it until release clears failedIds.
                pendingIds.remove(conversationId);
                failedIds.add(conversationId);
            }


            public void handleReadCounts(List<DingReadCountInfo> result) {

                // An empty answer returns before the bookkeeping below, so the id keeps its
                // pending and failed state. Coming from loadUnreadFromDb, it is already in
                // failedIds.
                if (CollectionUtils.isEmpty(result)) {
                    return;
                }

                List<DingReadInfo> list = new ArrayList<>(result.size());
                for (DingReadCountInfo readCountInfo : result) {
                    DingReadInfo readInfo = new DingReadInfo();
                    readInfo.setDingId(readCountInfo.dingId);
                    readInfo.setSourceId(readCountInfo.sourceId);
                    readInfo.setReadAccountIds(readCountInfo.readAccountIds);
                    DingReadInfo.ReadInfo info = new DingReadInfo.ReadInfo();
                    info.setUnreadCount(readCountInfo.unreadCount);
                    info.setReadCount(readCountInfo.readCount);
                    readInfo.setReadInfo(info);
                    list.add(readInfo);
                }
                // Passing true also persists the server records to the database.
                cacheReadInfo(list, true);

                List<DingReadInfo> param = new ArrayList<>(1);
                // The lookup goes through getReadInfo, so a miss here queues conversationId again,
                // and listeners receive a list holding null.
                param.add(getReadInfo(conversationId));

                dispatchToListeners(param);

                // After a non-empty answer the id moves out of pending and into failed, so it is
                // not retried.
                pendingIds.remove(conversationId);
                failedIds.add(conversationId);
            }

        });
    }

    /**
     * Runs the full database load on the IO executor so init does not wait on disk.
     */
    private void loadAllFromDbAsync() {
        ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
            @Override
            public void run() {
                loadAllFromDb();
            }
        });
    }

    /**
     * loadAllFromDb
     */
    private void loadAllFromDb() {
        TaurusDatabaseManager instance = TaurusDatabaseManager.Companion.getInstance();
        String userId = currentUserId();
        TaurusRoomDatabase taurusDatabase = instance.getDatabase(userId);
        DingReadInfoDao baseDao = taurusDatabase.eventDao();

        // Only the first 100 rows are loaded, in whatever order queryByLimit defines.
        List<DingReadInfoPO> poList = baseDao.queryByLimit(100);
        if (!CollectionUtils.isEmpty(poList)) {
            List<DingReadInfo> list = new ArrayList<>(poList.size());
            for (DingReadInfoPO po : poList) {
                list.add(fromPO(po));
            }
            // Passing false skips persisting, since these rows came from the database.
            cacheReadInfo(list, false);
        }
    }

    /**
     * loadUnreadFromDb
     * @param conversationId
     */
    private void loadUnreadFromDb(String conversationId) {
        // Marked failed before the lookup and cleared only when rows come back. On a server
        // fallback the id stays skipped by retryRunnable while the request is in flight.
        failedIds.add(conversationId);
        TaurusDatabaseManager instance = TaurusDatabaseManager.Companion.getInstance();
        String userId = currentUserId();
        TaurusRoomDatabase taurusDatabase = instance.getDatabase(userId);
        DingReadInfoDao baseDao = taurusDatabase.eventDao();

        // Reads up to 10 stored rows matching this id.
        List<DingReadInfoPO> poList = baseDao.queryByCidAndLimit(conversationId, 10);
        if (!CollectionUtils.isEmpty(poList)) {
            List<DingReadInfo> list = new ArrayList<>(poList.size());
            for (DingReadInfoPO po : poList) {
                list.add(fromPO(po));
            }
            // Passing true writes these rows back to the database as well.
            cacheReadInfo(list, true);

            List<DingReadInfo> param = new ArrayList<>(1);
            DingReadInfo readInfo = getReadInfo(conversationId);
            // The rows found may still not contain this id; then the server is asked and the id
            // stays pending.
            if (readInfo != null) {
                param.add(readInfo);
                pendingIds.remove(conversationId);
            } else {
                queryReadCountInfo(conversationId, 10);
            }

            // Listeners are notified even when param is empty.
            dispatchToListeners(param);
            failedIds.remove(conversationId);
        } else {
            queryReadCountInfo(conversationId, 10);
        }

    }

    /**
     * 注册sync监听
     */
    private void registerSyncListener() {
        // Paired with removeListener in release, which unregisters the same syncListener object.
        TaurusSdk.getService(ImConfigService.class).addListener(BaseModel.class, syncListener);
    }

    /**
     * 监听sync，更新数据
     */
    private ListListener2<BaseModel> syncListener = new ListListener2<BaseModel>() {
        @Override
        public boolean accept(BaseModel baseModel) {
            return TextUtils.equals("dingReadInfo", baseModel.bizChannel);
        }

        @Override
        public void onLoaded(List<BaseModel> list) {
            onSyncData(list);
        }

        @Override
        public void onEmpty() {
        }

    };

    /**
     * onReceivedSyncData
     * @param list list
     */
    private void onSyncData(List<BaseModel> list) {

        TaurusLogger.error("_IM_GD_", "DingReadInfoCacheManager",
                "onReceivedSyncData" + JSON.toJSONString(list));

        if (list == null || list.size() == 0) {
            return;
        }

        List<DingReadInfo> readInfos = new ArrayList<>(list.size());
        for (BaseModel model : list) {
            // Each payload is parsed as a JSON object in the shape parseReadInfo reads; if
            // JSON.parseObject throws on a malformed payload, the whole batch is abandoned.
            readInfos.add(parseReadInfo(JSON.parseObject(model.payload)));
        }
        cacheReadInfo(readInfos, true);
        // Tells conversation listeners about each conversation whose latest message is the updated
        // ding.
        for (DingReadInfo info : readInfos) {
            //更新消息
            updateLastMessage(info.getSourceId(), info.getDingId());
        }
        dispatchToListeners(readInfos);
    }

    /**
     * dispatchToListeners
     * @param param param
     */
    private void dispatchToListeners(final List<DingReadInfo> param) {
        // Listeners always run on the main thread, after any add or remove posts queued before
        // this one.
        Handler mainHandler = ThreadPool.getMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(param);
            }
        });
    }

    private void notifyListeners(List param) {
        for (ReadInfoListener listener : listeners) {
            listener.onReadInfoChanged(param);
        }
    }

    /**
     * parseReadInfo
     * @param payloadJson payloadJson
     * @return DingReadInfo
     */
    private DingReadInfo parseReadInfo(JSONObject payloadJson) {
        DingReadInfo info = new DingReadInfo();
        // Missing counts become 0 through getIntValue; readAccountIds is set only when present and
        // parsable as a long array.
        info.setDingId(payloadJson.getString("dingId"));
        info.setSourceId(payloadJson.getString("sourceId"));
        try {
            if (!TextUtils.isEmpty(payloadJson.getString("readAccountIds"))) {
                info.setReadAccountIds((ArrayList<Long>) JSON.parseArray(payloadJson.getString("readAccountIds"), Long.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DingReadInfo.ReadInfo readInfo = new DingReadInfo.ReadInfo();
        readInfo.setReadCount(payloadJson.getIntValue("readCount"));
        readInfo.setUnreadCount(payloadJson.getIntValue("unreadCount"));
        info.setReadInfo(readInfo);
        return info;
    }

    /**
     * 会话中最后一条消息更新
     * @param cid cid
     * @param mid mid
     */
    private void updateLastMessage(final String cid, final String mid) {
        ImLog.logDebug("DingReadInfoCacheManager", "updateLastMsg：cid:" + cid);
        // Both ids are needed to match a conversation's latest message.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(mid)) {
            return;
        }
        fetchConversation(cid, new com.alibaba.wukong.Callback<Conversation>() {
            @Override
            public void onSuccess(final Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {

            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                ImLog.logDebug("DingReadInfoCacheManager", "updateLastMsg：onException:" + errorCode + "->" + errorMessage);
            }

            public void handleConversation(Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取会话内最后一条消息
                Message message = conversation.latestMessage();
                // The registry is notified only when the latest message carries this ding id, so
                // unrelated conversations are left alone.
                if (TextUtils.equals(mid, getDingIdFromMessage(message))) {
                    ConversationListenerRegistry.notifyConversationUpdated(conversation);
                }
            }
        });
    }

    /**
     * dingID
     * @param msg msg
     * @return String
     */
    public String getDingIdFromMessage(Message msg) {
        // Returns the dingId extension of a "ding"-type message, which is null if that key is
        // absent, and an empty string for a null message, a null map or any other type.
        if (msg != null) {
            Map<String, String> map = msg.privateExtension();
            if (map != null) {
                final String DING_TYPE = "ding";
                if (DING_TYPE.equals(map.get("msgType"))) {
                    String readInfo = map.get("readInfo");
                    return map.get("dingId");
                }
            }
        }
        return "";
    }

    /**
     * fetchConversation
     * @param cid cid
     * @param callback callback
     */
    private void fetchConversation(String cid, com.alibaba.wukong.Callback<Conversation> callback) {
        // An in-memory copy answers synchronously on the caller's thread; otherwise the IM service
        // loads the conversation and calls back later.
        Conversation localC = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
        if (localC != null) {
            callback.onSuccess(localC);
        } else {
            IMEngine.getIMService(ConversationService.class).getConversation(callback, cid);
        }
    }

    /**
     * Puts each entry by ding id, so a later entry replaces an earlier one with the same id;
     * nothing happens while cacheLoaded is false.
     */
    public void cacheReadInfo(List<DingReadInfo> list, boolean resetDb) {

        if (!cacheLoaded) {
            return;
        }
        synchronized (LOCK) {
            for (DingReadInfo info : list) {
                readInfoCache.put(info.getDingId(), info);
            }
            // Empty lists skip the database task; the write runs later on the IO executor over the
            // same list object.
            if (resetDb && list.size() > 0) {
                ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveToDb(list);
                    }
                });
            }
        }
    }

    /**
     * saveToDb
     * @param list list
     */
    private void saveToDb(List list) {
        // Each entry is converted with toPO and inserted through the DAO of the current user's
        // database, so rows are stored per signed-in user.
        List<DingReadInfoPO> poList = new ArrayList<>(list.size());
        for (Object readInfo : list) {
            poList.add(toPO((DingReadInfo) readInfo));
        }

        TaurusDatabaseManager instance = TaurusDatabaseManager.Companion.getInstance();
        String userId = currentUserId();
        TaurusRoomDatabase taurusDatabase = instance.getDatabase(userId);
        DingReadInfoDao baseDao = taurusDatabase.eventDao();

        baseDao.insertAll(poList);

    }

    private DingReadInfoPO toPO(DingReadInfo info) {
        DingReadInfoPO po = new DingReadInfoPO();
        po.setDingId(info.getDingId());
        po.setSourceId(info.getSourceId());
        // ReadInfo is stored as a JSON string and readAccountIds is not written, so entries
        // restored by fromPO carry no read account ids.
        po.setReadInfo(JSON.toJSONString(info.getReadInfo()));
        return po;
    }

    private DingReadInfo fromPO(DingReadInfoPO po) {
        DingReadInfo info = new DingReadInfo();
        info.setDingId(po.getDingId());
        info.setSourceId(po.getSourceId());
        info.setReadInfo(JSON.parseObject(po.getReadInfo(), DingReadInfo.ReadInfo.class));
        return info;
    }

    /**
     * 释放缓存
     */
    public void release() {
        // The map is kept, but cacheReadInfo ignores writes until init runs again and clears it;
        // listeners stay registered.
        pendingIds.clear();
        failedIds.clear();
        cacheLoaded = false;
        //移除监听
        TaurusSdk.getService(ImConfigService.class).removeListener(BaseModel.class, syncListener);
    }

    /**
     * 获取未读数
     * @param dingId dingId
     * @return DingReadInfo
     */
    public DingReadInfo getReadInfo(String dingId) {
        if (this.readInfoCache == null) {
            return null;
        }
        DingReadInfo readInfo = readInfoCache.get(dingId);

        // A miss returns null now and schedules a lookup; callers learn the result through
        // ReadInfoListener.
        if (readInfo == null) {
            if (!pendingIds.contains(dingId)) {
                pendingIds.add(dingId);
                // Removing and reposting debounces misses, so the single retry runs one second
                // after the latest new miss: misses at 0 ms and 600 ms give one run at 1600 ms.
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 1000);
                // 循环重试
            }
        }
        return readInfo;
    }

    /**
     * retryRunnable
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // 需要请求内容的消息列表
            HashSet<String> pendingCopies = new HashSet<String>(pendingIds);

            for (String id : pendingCopies) {
                // Ids already looked up, or with a server request in flight, are skipped.
                if (failedIds.contains(id)) {
                    continue;
                }

                loadUnreadFromDb(id);
            }
        }
    };

    private String currentUserId() {
        // The user id selects the per-user database in every DAO access.
        return String.valueOf(SessionManager.getInstance().getUserId());
    }

    /**
     * addListenerInternal
     * @param listener listener
     */
    private void addListenerInternal(ReadInfoListener listener) {
        listeners.add(listener);
    }

    /**
     * 添加监听
     * @param listener listener
     */
    public void addListener(final ReadInfoListener listener) {
        // Posted to the main thread so adds are ordered with notifications: a listener added
        // before a dispatch is posted receives that dispatch.
        Handler mainHandler = ThreadPool.getMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                addListenerInternal(listener);
            }
        });
    }

    /**
     * removeListenerInternal
     * @param listener listener
     */
    private void removeListenerInternal(ReadInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * clearListenersInternal
     */
    private void clearListenersInternal() {
        listeners.clear();
    }

    /**
     * removeListener
     * @param listener listener
     */
    public void removeListener(final ReadInfoListener listener) {
        Handler mainHandler = ThreadPool.getMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeListenerInternal(listener);
            }
        });
    }

    /**
     * clearListeners
     */
    public void clearListeners() {
        // Clearing is posted too, so notifications already queued still reach the old listeners.
        Handler mainHandler = ThreadPool.getMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                clearListenersInternal();
            }
        });
    }

}
