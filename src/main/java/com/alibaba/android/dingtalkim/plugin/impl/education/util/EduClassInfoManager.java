/*
 * Keeps per-conversation user display names and teacher roles for class groups, in an in-memory
 * LRU cache mirrored to disk. getTeacherRole and getTeacherRoleMap first call refreshIfNeeded.
 * After two throttling gates, that starts two independent remote fetches: one for names, and one
 * for the teacher list, which is then resolved to user ids through a contact lookup. Each callback
 * replaces a conversation's map only when it changed, writes the whole cache to disk on a
 * background thread, and broadcasts an update so the chat UI reads again. Lookups return what is
 * cached at call time, so a call made before a fetch completes sees the older or empty value.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ClassTeacherIService;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ClassTeacherVOModel;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.PatriarchIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;
import com.laiwang.idl.client.ServiceFactory;
import com.laiwang.protocol.android.LWP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.FloatingBtnCache;
import taurus.BxCallback;
import taurus.GroupConversationUtils;
import taurus.IMBroadcastUtils;
import taurus.ImGrayConfig;
import taurus.ImLog;
import taurus.NumberUtils;
import taurus.DataCallback2;
import taurus.StringUtils2;
import taurus.TraceUtil;

/**
 * 包含与IM物料相关的一些教育班级/家长/教师信息的管理器
 */
public class EduClassInfoManager {

    /**
     * Holds at most 8 conversations; adding a ninth evicts the least recently used one, which
     * getDisplayInfo later recreates as an empty entry.
     */
    private final LruCache<String, EduMsgUserDisplayInfo> infoCache = new LruCache<>(8);

    /**
     * These two fields are shared across all conversations. Opening a different conversation
     * therefore always passes the time gate in refreshIfNeeded; only repeats for the same
     * conversation are throttled.
     */
    private String lastConversationId = null;
    private long   lastRefreshTime    = 0L;

    private EduClassInfoManager() {
        // Starts loading the disk copy on another thread. Entries created in memory before the
        // load finishes are kept, and disk entries only fill keys that are missing.
        restoreCache();
    }

    /**
     * Each role carries an image address for its title badge. buildRoleMap picks ClassAdviser when
     * isAdviser converts to 1, otherwise ClassTeacher.
     */
    public enum TeacherRole {
        ClassTeacher("https://static.example/media/lALPDgQ9rfQGRxQhfg_126_33.png"),
        ClassAdviser("https://static.example/media/lALPDgQ9rfQEofMhfg_126_33.png");

        private final String mTitleUrl;

        TeacherRole(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return mTitleUrl;
        }
    }

    /**
     * The value stored for each conversation. It is Serializable because snapshots of the whole
     * cache are written to disk. The maps are volatile so that a map swapped in by a callback is
     * seen by readers on other threads; the shown code only replaces them whole and never edits
     * them in place.
     */
    static class EduMsgUserDisplayInfo implements Serializable {
        volatile Map<Long, String>      displayNameMap; // 用户群内显示名
        volatile Map<Long, TeacherRole> teacherRoleMap; // 班级老师身份

        private EduMsgUserDisplayInfo() {
        }
    }

    /**
     * Uses the holder class, so the instance and its disk restore start on the first call, and the
     * JVM's class initialization makes creation happen once.
     */
    public static EduClassInfoManager getInstance() {
        return EduClassInfoManager.SingletonHolder.INSTANCE;
    }

    /**
     * 获取群中其他用户的群内显示名
     */
    private void fetchPatriarchs(Conversation conversation) {
        // When ImGrayConfig.isEduPatriarchsRpcDisabled() is true, names are not fetched, but
        // refreshIfNeeded still calls fetchClassTeachers.
        if (ImGrayConfig.isEduPatriarchsRpcDisabled()) {
            return;
        }
        // The id is captured before the request, so the result is written to the conversation that
        // was asked for even if another one is refreshed meanwhile.
        final String conversationId = conversation.conversationId();
        BxCallback<Map<Long, String>> callback = new BxCallback<Map<Long, String>>() {

            @Override
            public void onLoadSuccess(Map<Long, String> result) {
                handlePatriarchs(result);
            }

            public void handlePatriarchs(Map<Long, String> result) {
                // A null or empty result leaves the cached names untouched and sends no broadcast.
                if (result == null || result.isEmpty()) {
                    return;
                }
                Map<Long, String> nameMap = new HashMap<>();
                for (Map.Entry<Long, String> entry : result.entrySet()) {
                    // Only keys that convert to a positive long are kept. For example, {42→"A",
                    // 0→"B"} becomes {42→"A"}.
                    long uid = NumberUtils.toLongValue(entry.getKey());
                    if (uid > 0) {
                        nameMap.put(uid, entry.getValue());
                    }
                }
                EduMsgUserDisplayInfo displayInfo = getDisplayInfo(conversationId);
                Map<Long, String> oldDisplayNameMap = displayInfo.displayNameMap;
                // Writes to disk only when the new map differs by equality; the broadcast below is
                // sent either way.
                if (oldDisplayNameMap == null || !oldDisplayNameMap.equals(nameMap)) {
                    displayInfo.displayNameMap = nameMap;
                    persistCache();
                }
                IMBroadcastUtils.sendUpdateMsgBroadcast(AppContextHolder.getInstance().getContext());
            }

            @Override
            public void onException(String code, String reason, Throwable e) {
                ImLog.logInfo("EduClassInfoManager", StringUtils2.join(new String[]{"getDiffPatriarchsInClass fail. code=", code, " reason=", reason}));
            }
        };
        PatriarchIService iService = ServiceFactory.get(PatriarchIService.class);
        // When ServiceFactory returns null, no request is made and no callback runs.
        if (iService != null) {
            iService.getDiffPatriarchsInClass(GroupConversationUtils.getGroupId(conversation), EduGroupUtils.getSubGid(conversation), callback);
        }
    }

    /**
     * 取班级老师身份信息
     */
    public TeacherRole getTeacherRole(Conversation conversation, long uid) {
        // A null conversation returns null without a refresh. Otherwise this returns the role
        // cached now; a fetch started here only affects later calls.
        if (conversation == null) {
            return null;
        }
        refreshIfNeeded(conversation);
        Map<Long, TeacherRole> roleMap = getDisplayInfo(conversation.conversationId()).teacherRoleMap;
        return roleMap != null ? roleMap.get(uid) : null;
    }

    public Map<Long, TeacherRole> getTeacherRoleMap(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        refreshIfNeeded(conversation);
        Map<Long, TeacherRole> roleMap = getDisplayInfo(conversation.conversationId()).teacherRoleMap;
        // Returns a read-only view of the current map. Callbacks replace the field rather than
        // edit the map, so a view taken earlier keeps showing the old roles.
        return roleMap != null ? Collections.unmodifiableMap(roleMap) : null;
    }

    /**
     * 获取群老师
     * 1.如果命中班级老师，则赋为班级老师
     * 2.如果命中班级班主任，则赋为班级班主任
     */
    private void fetchClassTeachers(Conversation conversation) {
        final String conversationId = conversation.conversationId();
        BxCallback<List<ClassTeacherVOModel>> callback = new BxCallback<List<ClassTeacherVOModel>>() {
            @Override
            public void onLoadSuccess(List<ClassTeacherVOModel> result) {
                handleClassTeachers(result);
            }

            public void handleClassTeachers(List<ClassTeacherVOModel> list) {
                if (list == null) {
                    return;
                }
                // The corp id is derived from the group id when the result arrives. If it is
                // empty, the result is dropped, because the staff-id lookup needs it.
                final String corpId = GroupConversationUtils.getCorpId(GroupConversationUtils.getGroupId(conversation));
                if (TextUtils.isEmpty(corpId)) {
                    return;
                }
                final Map<String, TeacherRole> userRoleMap = buildRoleMap(list);
                // When no record had a user id there is nothing to resolve, and the cached roles
                // stay as they were.
                if (userRoleMap.isEmpty()) {
                    return;
                }
                fetchTeacherRoles(conversationId, corpId, userRoleMap);
            }

            @Override
            public void onException(String code, String reason, Throwable e) {
                ImLog.logInfo("EduClassInfoManager", StringUtils2.join(new String[]{"GetAllClassTeachers fail. code=", code, " reason=", reason}));
            }
        };
        ClassTeacherIService iService = ServiceFactory.get(ClassTeacherIService.class);
        if (iService != null) {
            iService.nativeGetAllClassTeachers(GroupConversationUtils.getGroupId(conversation),
                    EduGroupUtils.getSubGid(conversation), callback);
        }
    }

    /**
     * Maps staff id to role, skipping null records and empty user ids. A repeated user id keeps
     * the last record's role. For example, [{s1, isAdviser 1}, {s2, isAdviser 0}] gives
     * s1→ClassAdviser and s2→ClassTeacher.
     */
    private Map<String, TeacherRole> buildRoleMap(List<ClassTeacherVOModel> list) {
        final Map<String, TeacherRole> userRoleMap = new HashMap<>();
        for (ClassTeacherVOModel attendanceVOModel : list) {
            if (attendanceVOModel == null) {
                continue;
            }
            String staffId = attendanceVOModel.userId;
            if (TextUtils.isEmpty(staffId)) {
                continue;
            }
            userRoleMap.put(staffId,
                    NumberUtils.toIntValue(attendanceVOModel.isAdviser) == 1 ? TeacherRole.ClassAdviser : TeacherRole.ClassTeacher);
        }
        return userRoleMap;
    }

    private void fetchTeacherRoles(final String conversationId, String corpId, final Map<String, TeacherRole> userRoleMap) {
        // Resolves the staff ids within the corp; the data map runs from user id to staff id.
        // onProgress items are ignored, and only the final data is used.
        ContactInterface.getInterfaceImpl().getUidMapByCorpIdAndStaffId(corpId, new ArrayList<>(userRoleMap.keySet()), new DataCallback2<HashMap<Long, String>>() {

            @Override
            public void onProgress(HashMap<Long, String> item, int index) {
            }

            @Override
            public void onDataReceived(HashMap<Long, String> data) {
                handleUidMap(data);
            }

            public void handleUidMap(HashMap<Long, String> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                Map<Long, TeacherRole> roleMap = new HashMap<>();
                for (Map.Entry<Long, String> entry : data.entrySet()) {
                    String staffId = entry.getValue();
                    // Keeps only user ids whose staff id was requested. For example, {1001→"s1"}
                    // with s1 mapped to ClassAdviser gives {1001→ClassAdviser}.
                    if (userRoleMap.containsKey(staffId)) {
                        roleMap.put(entry.getKey(), userRoleMap.get(staffId));
                    }
                }
                EduMsgUserDisplayInfo displayInfo = getDisplayInfo(conversationId);
                Map<Long, TeacherRole> oldRoleMap = displayInfo.teacherRoleMap;
                // Uses the same change check as the names. Non-empty data in which no staff id
                // matches produces an empty map, and that empty map replaces a non-empty old one.
                if (oldRoleMap == null || !oldRoleMap.equals(roleMap)) {
                    displayInfo.teacherRoleMap = roleMap;
                    persistCache();
                }

                // 发消息广播刷新UI
                IMBroadcastUtils.sendUpdateMsgBroadcast(AppContextHolder.getInstance().getContext());
            }

            @Override
            public void onException(String code, String reason) {
                ImLog.logInfo("EduClassInfoManager",
                        StringUtils2.join(new String[]{"getUidMapByCorpIdAndStaffId fail. code=", code, " reason=", reason}));
            }
        });
    }

    private void refreshIfNeeded(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // 每次打开群聊页面只请求一次
        Activity activity = getForegroundActivity();
        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity chatActivity = (ChatMsgBaseActivity) activity;
            Object eduInfoRefreshed = chatActivity.getProperty("eduInfoRefreshed");
            if (eduInfoRefreshed != null) {
                return;
            }
            chatActivity.setProperty("eduInfoRefreshed", true);
        }
        // 一定时间内不重复拉取
        String conversationId = conversation.conversationId();
        // Second gate against repeats for the same conversation. With lastRefreshTime 50000 and
        // now 55000, the gap is 5000, which is under 10000, so nothing is fetched; with now 61000
        // the fetch runs. Both fields are set before the requests go out, so a failed request
        // still blocks retries inside that window.
        long now = LWP.currentServerTime();
        if (TextUtils.equals(conversationId, lastConversationId) && now - lastRefreshTime < 10000) {
            return;
        }
        lastConversationId = conversationId;
        lastRefreshTime = now;

        fetchPatriarchs(conversation);
        fetchClassTeachers(conversation);
    }

    private Activity getForegroundActivity() {
        // Asks the lifecycle artifact on every call; the instanceof check in refreshIfNeeded
        // handles a null result or a screen that is not a chat screen.
        return ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).getForegroundTopActivity();
    }

    /**
     * Creates and caches an empty entry on first access, so callers never get null. The new entry
     * counts toward the limit of 8 and can evict another conversation.
     */
    private EduMsgUserDisplayInfo getDisplayInfo(String conversationId) {
        EduMsgUserDisplayInfo displayInfo = infoCache.get(conversationId);
        if (displayInfo == null) {
            displayInfo = new EduMsgUserDisplayInfo();
            infoCache.put(conversationId, displayInfo);
        }
        return displayInfo;
    }

    /**
     * The cast assumes that the stored object is the map persistCache wrote under the same key. A
     * null read is only traced and leaves memory unchanged.
     */
    private void restoreCache() {
        ActivityUtils.newThread("EduClassInfoManager").start(new Runnable() {
            @Override
            public void run() {
                Map<String, EduMsgUserDisplayInfo> diskCache = (Map<String, EduMsgUserDisplayInfo>) FloatingBtnCache.getInstance().get("eduDisplayInfoCache");

                if (diskCache != null) {
                    Set<Map.Entry<String, EduMsgUserDisplayInfo>> entries = diskCache.entrySet();
                    for (Map.Entry<String, EduMsgUserDisplayInfo> next : entries) {
                        String key = next.getKey();
                        // Memory wins: a disk entry is added only when its key is absent at this
                        // moment.
                        if (infoCache.get(key) == null) {
                            infoCache.put(key, next.getValue());
                        }
                    }
                } else {
                    TraceUtil.recordTrace("im", "EduClassInfoManager", "restoreCacheFromFile fail. ");
                }
            }
        });

    }

    /**
     * Starts a new thread on each call and writes a snapshot of the whole cache under the key
     * restoreCache reads. LruCache.snapshot returns a copy, so later cache changes do not alter
     * what is written.
     */
    private void persistCache() {
        ActivityUtils.newThread("EduClassInfoManager").start(new Runnable() {
            @Override
            public void run() {
                FloatingBtnCache.getInstance().put("eduDisplayInfoCache", (Serializable) infoCache.snapshot());
            }
        });
    }

    static class SingletonHolder {
        static final EduClassInfoManager INSTANCE = new EduClassInfoManager();

        private SingletonHolder() {
        }
    }
}
