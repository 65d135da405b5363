/*
 * Adapts a chat SDK's contact interface to the app's own user store, contact picker, router and IM
 * services. Profile lookups go through getUserBean, which loads users asynchronously; each public
 * callback is then posted to the main thread after converting users to profile objects.
 * Synchronous lookups read a local repository through getUserFromCache, and misses there are
 * batched into one delayed background load through the shared requestingCache set and the
 * background handler. The navToChoosePage variants build a ContactChooseRequest and funnel into
 * startSelectContacts, which chooses a remote scene code, launches the picker and routes its
 * events to dispatchSelectList. That method either opens group-creation confirmation, forwards a
 * message into a new conversation, or hands the result to an injected handler or a local
 * broadcast.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.dingtalkadapter.im.special.SpecialFocusUserActivity;
import com.alibaba.taurus.im.robot.IMRobotTemplateActivity;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.context.IMModule;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.NotificationSettings;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.CollectionUtils;
import taurus.ListenerHolder;
import taurus.ConversationUtils2;
import taurus.BurnChatService;
import taurus.DisplayNames;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.SessionManager;
import taurus.ApiError;
import taurus.SignCallback;
import taurus.UriOpener;
import taurus.ItemData;
import taurus.SettingUtil;
import taurus.TaurusLogger;
import taurus.SpecialFocusModelManager;
import taurus.UserObjectConverter;
import taurus.SoundSettingProvider;
import taurus.ImConfigService;
import taurus.ImConversationGuard;
import taurus.AppResources9;
import taurus.ContactUtils;
import taurus.ImLog;
import taurus.LifecycleProgressDialog;
import taurus.UserRepository;
import taurus.ConversationCache2;
import taurus.SchedulerProvider;
import taurus.Router;

public class ContactImpl extends com.alibaba.android.dingtalk.userbase.ContactInterface implements Serializable {

    /**
     * Log tag used by ImLog, Log.d and TaurusLogger calls throughout this class.
     */
    private static final String TAG = "ContactImpl";

    /**
     * Holds the most recently launched picker, so dispatchSelectList and its dialog listener can
     * close every picker screen once a selection has been handled.
     */
    ContactSelectLauncher contactSelectLauncher;

    /**
     * User ids whose load is pending, shared by every instance because it is static.
     * getUserFromCache adds to it on a cache miss and checks it so an id is not queued twice;
     * getUsersRunnable removes ids once they load or once the load fails.
     */
    private static volatile Set<Long> requestingCache = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Debounced batch loader. It snapshots every pending id into one list, so all misses collected
     * before it runs are fetched with a single call.
     */
    private final Runnable getUsersRunnable = new Runnable() {

        public void run() {
            // The set is copied because it keeps changing as getUserFromCache adds ids on other
            // threads while the load runs.
            ArrayList<Long> userBeans = new ArrayList<>(requestingCache);
            ContactUtils.loadUsersByIds(userBeans).subscribe(this::onUsersLoaded, e -> {
                // On failure the whole snapshot leaves the pending set, so a later
                // getUserFromCache miss for any of these ids queues a fresh load.
                requestingCache.removeAll(userBeans);
                onUsersLoadFailed(e);
            });
        }

        private void onUsersLoaded(final List<User> users) throws Exception {
            for (User user : users) {
                // accountId is a decimal string and is parsed to Long so it matches the Long ids
                // added in getUserFromCache; a non-numeric id throws out of this callback.
                requestingCache.remove(Long.parseLong(user.accountId));
            }
        }

        private void onUsersLoadFailed(Throwable e) throws Exception {
            ImLog.logInfo(TAG, "loadUsersByIds failed:", e);
        }
    };
    /**
     * Runs getUsersRunnable on the shared background thread's looper, not the main thread, so the
     * batched load is started off the UI thread.
     */
    private final Handler handler = new Handler(ThreadPool.getBackgroundThread().getLooper());

    /**
     * Default maximum selection when a request gives no limit of its own;
     * bundle2ContactChooseRequest applies it and callers may override it afterwards.
     */
    public static final int MAX_SELECT = 999;

    /**
     * Choose-action codes compared against ContactChooseRequest.getChooseAction(): 0 creates a
     * group, 1 forwards a message, 2 sends a name card.
     */
    @interface ContactChooseAction {
        int CREATE_GROUP = 0;
        int MESSAGE_FORWARD = 1;
        int NAME_CARD = 2;
    }

    /**
     * Static member list shared across the process. dispatchSelectList fills it just before
     * opening group-creation confirmation, so the confirmation screen can read the chosen members
     * from here.
     */
    private static final List<UserIdentityObject> sMemberList = new ArrayList<>();

    public static List<UserIdentityObject> getMemberList() {
        // Returns the live static list, not a copy, so the next setMemberList or selection clears
        // and changes what earlier callers hold.
        return sMemberList;
    }

    public static void setMemberList(List<UserIdentityObject> memberList) {
        // Clears and refills in place so existing references to the list see the new members.
        sMemberList.clear();
        sMemberList.addAll(memberList);
    }

    @Override
    public boolean isConcern(long userId) {
        // The "special_focus" app config acts as a master switch, defaulting to "true".
        // Boolean.parseBoolean treats any value other than a case-insensitive "true" as false,
        // which turns the feature off for every user.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            boolean bTrue = Boolean.parseBoolean(configService.getString("app_config", "special_focus", "true"));
            if (!bTrue) {
                return false;
            }
        }

        //查询特别关注列表
        if (SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().size() > 0) {
            // Entries in the special-focus list have the form "<userId>@<suffix>"; only the part
            // before '@' is compared. For "12345@abc", split gives ["12345", "abc"] and userId1 is
            // 12345. An entry with no '@', or one like "12345@" whose split yields a single
            // element, becomes "0".
            for (int i = 0; i < SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().size(); i++) {
                try {
                    String userId1;
                    if (SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().get(i).contains("@")) {
                        String[] strUserIds = SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().get(i).split("@");
                        if (strUserIds == null || strUserIds.length <= 1) {
                            userId1 = "0";
                        } else {
                            userId1 = strUserIds[0];
                        }
                    } else {
                        userId1 = "0";
                    }

                    // Long.parseLong throws on a non-numeric prefix; the catch logs it and
                    // continues with the next entry instead of failing the whole check.
                    if (Long.parseLong(userId1) == userId) {
                        return true;
                    }
                } catch (Exception e) {
                    TaurusLogger.error("_IM_GD_", "SpecialFocusUserAdapter", e.getMessage());
                }
            }
        }

        // Fallback to the cached user's own specialAttention flag. On a cache miss
        // getUserFromCache queues a background load and returns null, so the first call for an
        // unseen user answers false.
        User user = getUserFromCache(userId);
        if (user != null) {
            return user.specialAttention;
        }

        return false;
    }

    @Override
    public void navToNewContactPage(Activity activity, Bundle bundle) {
        // The given bundle is carried into the special-focus screen nested under one extra key
        // rather than merged into the intent.
        Intent intent = new Intent(activity, SpecialFocusUserActivity.class);
        intent.putExtra("start_special_focus_Bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public String getAlias(UserProfileObject profileObject) {
        if (profileObject == null) {
            return null;
        }

        // The display name is resolved for the single-chat scheme from alias and real name; when
        // that yields an empty string the nick is used, so a profile with neither alias nor real
        // name shows its nick.
        String name = DisplayNames.displayNameForScheme(DingtalkBaseConsts.NAME_SCHEME.CHAT_SINGLE, "", profileObject.alias, profileObject.realName);
        if (TextUtils.isEmpty(name)) {
            name = profileObject.nick;
        }

        return name;
    }

    @Override
    public String getAliasPinyin(UserProfileObject userProfileObj) {
        if (userProfileObj == null) {
            return null;
        }

        // Returns the nick's pinyin even when getAlias returned the alias or real name.
        return userProfileObj.nickPinyin;
    }

    @Override
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        // The session user id is parsed as a long; a non-numeric or missing id makes
        // Long.parseLong throw here.
        String userId = SessionManager.getInstance().getUserId();
        // Reads only the local cache; a miss queues a background load and this call returns null
        // until the user is cached.
        User user = getUserFromCache(Long.parseLong(userId));
        if (user == null) {
            return null;
        }
        return UserObjectConverter.userToProfileExtension(user);
    }

    @Override
    public String getLocaleNameByJson(String nameJson) {
        return super.getLocaleNameByJson(nameJson);
    }

    @Override
    public String getLocaleNameByUserProfile(UserProfileObject profileObject) {
        // Returns realName directly; profileObject must be non-null, since there is no null check.
        return profileObject.realName;
    }

    @Override
    public List<UserIdentityObject> getSelectedUserListFromIntent(Intent intent) {
        // Reads the same "choose_user_identities" extra that handleFinishSelect puts on its result
        // intent.
        return intent.getParcelableArrayListExtra("choose_user_identities");
    }

    @Override
    public void getUserProfile(long userId, final DataCallback2<UserProfileObject> callback) {
        // Loads one user through getUserBean, whose callbacks arrive on the scheduler's thread;
        // both outcomes are posted to the main handler before the caller's callback runs. A null
        // callback skips the post entirely.
        getUserBean(Collections.singletonList(userId), new SignCallback<List<User>>() {
            @Override
            public void onError(ApiError data) {

                final ApiError apiError = data;
                if (callback != null) {
                    ThreadPool.getMainHandler().post(() -> reportFailure(callback, apiError));
                }
            }

            @Override
            public void onSuccess(List<User> data) {
                if (callback != null) {
                    ThreadPool.getMainHandler().post(() -> reportProfile(callback, data));
                }
            }

            private void reportFailure(DataCallback2<UserProfileObject> callback, ApiError apiError) {
                callback.onException(apiError.errorCode, apiError.errorMsg);
            }

            private void reportProfile(DataCallback2<UserProfileObject> callback, List<User> data) {
                // An empty result is reported as success with null data, not as an exception.
                callback.onDataReceived(CollectionUtils.isEmpty(data) ? null : UserObjectConverter.userToProfileObject(data.get(0)));
            }
        });
    }

    @Override
    public void getUserProfileByUidsStreaming(List<Long> userIds, int size, final DataCallback2<List<UserProfileObject>> callback) {
        // The size argument is not used: every requested user is loaded in one batch and delivered
        // in a single onDataReceived call.
        getUserBean(userIds, new SignCallback<List<User>>() {
            @Override
            public void onError(ApiError data) {

                final ApiError apiError = data;
                // Unlike getUserProfile, this callback is used without a null check, so callers
                // must pass one.
                ThreadPool.getMainHandler().post(() -> reportFailure(callback, apiError));
            }

            @Override
            public void onSuccess(List<User> data) {
                // Profiles keep the order of the loaded users list; each User is converted
                // individually.
                final List<UserProfileObject> result = new ArrayList<UserProfileObject>();
                for (int i = 0; i < data.size(); i++) {
                    UserProfileObject user = UserObjectConverter.userToProfileObject(data.get(i));
                    result.add(user);
                }

                ThreadPool.getMainHandler().post(() -> reportData(callback, result));
            }

            private void reportFailure(DataCallback2<List<UserProfileObject>> callback, ApiError apiError) {
                callback.onException(apiError.errorCode, apiError.errorMsg);
            }

            private void reportData(DataCallback2<List<UserProfileObject>> callback, List<UserProfileObject> result) {
                callback.onDataReceived(result);
            }
        });
    }

    @Override
    public void getUserProfileExtension(long userId, long extensionId, final DataCallback2<UserProfileExtensionObject> callback) {
        // extensionId is not used; the extension object is derived from the same user record as
        // the basic profile.
        getUserBean(Collections.singletonList(userId), new SignCallback<List<User>>() {
            @Override
            public void onError(ApiError data) {

                final ApiError apiError = data;
                ThreadPool.getMainHandler().post(() -> reportFailure(callback, apiError));
            }

            @Override
            public void onSuccess(List<User> data) {

                // Conversion happens on the loading thread, and only the delivery is posted to the
                // main handler.
                final UserProfileExtensionObject user = CollectionUtils.isEmpty(data) ? null : UserObjectConverter.userToProfileExtension(data.get(0));
                ThreadPool.getMainHandler().post(() -> reportData(callback, user));
            }

            private void reportFailure(DataCallback2<UserProfileExtensionObject> callback, ApiError apiError) {
                callback.onException(apiError.errorCode, apiError.errorMsg);
            }

            private void reportData(DataCallback2<UserProfileExtensionObject> callback, UserProfileExtensionObject user) {
                callback.onDataReceived(user);
            }
        });
    }

    @Override
    public UserProfileObject getUserProfileFromCache(long uid) {
        User user = getUserFromCache(uid);
        // Cache-only lookup; returns null on a miss, which also queues a batched background load
        // through getUserFromCache.
        return user == null ? null : UserObjectConverter.userToProfileObject(user);
    }

    @Override
    public PersonStatusObject getPersonStatusObject(UserProfileObject userProfileObject) {
        // Returns null when the profile is null, when working status is switched off, or when the
        // profile has no status entries; otherwise the first status entry.
        if (userProfileObject == null || !isWorkingStatusV2Enable() || CollectionUtils.isEmpty(userProfileObject.personStatus)) {
            return null;
        }
        return userProfileObject.personStatus.get(0);
    }

    @Override
    public boolean isWorkingStatusV2Enable() {
        // The local setting defaults to true. The tenant config is consulted only while the local
        // value is true, so a local false cannot be re-enabled by the tenant, while a tenant false
        // can still disable it.
        boolean enableOwnNess = SettingUtil.getBoolean(AppResources9.StringIds.enable_open_ownness, true);
        if (enableOwnNess) {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                enableOwnNess = configService.getBoolean("tenant_config", "enable_open_ownness", enableOwnNess);
            }
        }
        return enableOwnNess;
    }

    @Override
    public void navToPersonStatusActivity(Activity activity) {
        // The path comes from a string resource, while the host comes from environment config with
        // a resource fallback; both are joined by plain string concatenation, so the path must
        // start with whatever separator the host lacks.
        String path = activity.getString(AppResources9.StringIds.ownness_page_path);

        String host = null;
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            JSONObject json = configService.getEnvConfig().getConfig();
            if (json != null) {
                host = json.getString("ownness_page_host");
            }
        }

        if (TextUtils.isEmpty(host)) {
            // Fallback host when environment config has no "ownness_page_host" entry or the entry
            // is empty.
            host = TaurusManager.getApplication().getString(AppResources9.StringIds.group_announcement_host_daily);
        }

        // Nothing is opened and only an error is logged when either part is empty; the page also
        // stays closed when no UriOpener service is registered.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            ImLog.logError(TAG, "host or path is empty:" + host + ", " + path);
        } else {
            UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
            if (uriOpener != null) {
                uriOpener.open(activity, Uri.parse(host + path));
            }
        }

    }

    @Override
    public void getUserProfileList(List<Long> userIds, final DataCallback2<List<UserProfileObject>> callback) {
        // Main list loader; the overloads below forward here and ignore their extra flags.
        getUserBean(userIds, new SignCallback<List<User>>() {
            @Override
            public void onError(ApiError data) {

                final ApiError apiError = data;
                ThreadPool.getMainHandler().post(() -> reportFailure(callback, apiError));
            }

            @Override
            public void onSuccess(List<User> data) {

                // The list is built on the loading thread and posted whole, so the callback
                // receives every converted profile at once.
                final List<UserProfileObject> d = new ArrayList<UserProfileObject>();
                for (int i = 0; i < data.size(); i++) {
                    UserProfileObject user = UserObjectConverter.userToProfileObject(data.get(i));
                    d.add(user);
                }

                ThreadPool.getMainHandler().post(() -> reportData(callback, d));
            }

            private void reportFailure(DataCallback2<List<UserProfileObject>> callback, ApiError apiError) {
                callback.onException(apiError.errorCode, apiError.errorMsg);
            }

            private void reportData(DataCallback2<List<UserProfileObject>> callback, List<UserProfileObject> d) {
                callback.onDataReceived(d);
            }
        });
    }

    @Override
    public void getUserProfileList(List<Long> uids, DataCallback2<List<UserProfileObject>> callback, boolean fromCache) {
        // fromCache is ignored; the lookup always goes through getUserBean.
        getUserProfileList(uids, callback);
    }

    @Override
    public void getUserProfileList(boolean whetherNotify, List<Long> userIds, DataCallback2<List<UserProfileObject>> callback) {
        // whetherNotify is ignored; behaves exactly like getUserProfileList(userIds, callback).
        getUserProfileList(userIds, callback);
    }

    @Override
    public void getUserProfileListByOnce(List<Long> userIds, boolean prior, final DataCallback2<List<UserProfileObject>> callback) {
        // prior is ignored; the body matches getUserProfileList.
        getUserBean(userIds, new SignCallback<List<User>>() {
            @Override
            public void onError(ApiError data) {

                final ApiError apiError = data;
                ThreadPool.getMainHandler().post(() -> reportFailure(callback, apiError));
            }

            @Override
            public void onSuccess(List<User> data) {

                final List<UserProfileObject> d = new ArrayList<UserProfileObject>();
                for (int i = 0; i < data.size(); i++) {
                    UserProfileObject user = UserObjectConverter.userToProfileObject(data.get(i));
                    d.add(user);
                }

                ThreadPool.getMainHandler().post(() -> reportData(callback, d));
            }

            private void reportFailure(DataCallback2<List<UserProfileObject>> callback, ApiError apiError) {
                callback.onException(apiError.errorCode, apiError.errorMsg);
            }

            private void reportData(DataCallback2<List<UserProfileObject>> callback, List<UserProfileObject> d) {
                callback.onDataReceived(d);
            }
        });
    }

    @Override
    public void getUserProfileListRemote(List<Long> userIds, final DataCallback2<List<UserProfileObject>> callback, List<UserProfileObject> refUserList) {
        // refUserList is ignored; results come only from the loaded users, converted in order.
        getUserBean(userIds, new SignCallback<List<User>>() {
            @Override
            public void onError(ApiError data) {

                final ApiError apiError = data;
                ThreadPool.getMainHandler().post(() -> reportFailure(callback, apiError));
            }

            @Override
            public void onSuccess(List<User> data) {

                final List<UserProfileObject> d = new ArrayList<UserProfileObject>();
                for (int i = 0; i < data.size(); i++) {
                    UserProfileObject user = UserObjectConverter.userToProfileObject(data.get(i));
                    d.add(user);
                }

                ThreadPool.getMainHandler().post(() -> reportData(callback, d));
            }

            private void reportFailure(DataCallback2<List<UserProfileObject>> callback, ApiError apiError) {
                callback.onException(apiError.errorCode, apiError.errorMsg);
            }

            private void reportData(DataCallback2<List<UserProfileObject>> callback, List<UserProfileObject> d) {
                callback.onDataReceived(d);
            }
        });
    }

    /**
     * Converts ids to their decimal strings; null or empty input returns a new empty list rather
     * than null.
     */
    private List<String> parseLongToString(List<Long> list) {
        if (!CollectionUtils.isEmpty(list)) {
            List<String> toLists = new ArrayList<String>(list.size());
            for (Long item : list) {
                toLists.add(String.valueOf(item));
            }

            return toLists;
        }
        return new ArrayList<String>(0);
    }

    @Override
    public void navToUserProfile(Activity activity, long uid) {
        // An empty Bundle is passed because navToUserProfileImpl reads extras without a null
        // check.
        navToUserProfile(activity, uid, new Bundle());
    }

    @Override
    public UserProfileObject getUserProfile(long uid) {
        // Synchronous lookup answered only from the cache; returns null for unseen users while a
        // background load is queued.
        return getUserProfileFromCache(uid);
    }

    @Override
    public void navToUserProfile(Activity activity, long uid, boolean sexIsMale) {
        // sexIsMale is ignored; forwards to the plain overload.
        navToUserProfile(activity, uid);
    }

    @Override
    public void navToUserProfile(Activity activity, long uid, String avatar, String userNick, boolean sexIsMale) {
        // avatar, nick and sex are ignored; the profile page loads its own data from the id.
        navToUserProfile(activity, uid);
    }

    @Override
    public void navToUserProfile(final Activity activity, final long uid, final Bundle extras) {
        // Decides between the robot page and the normal profile page. A cached profile decides
        // immediately; otherwise the profile is fetched and the decision is made in the callback.
        UserProfileObject user = getUserProfileFromCache(uid);
        if (user != null) {
            // userType 5 is a robot
            if (user.userType == 5) {
                nav2IMRobotProfile(activity, uid);
            } else {
                navToUserProfileImpl(activity, uid, extras);
            }
        } else {
            getUserProfile(uid, new DataCallback2<UserProfileObject>() {
                @Override
                public void onException(String errorCode, String reason) {
                    // A failed lookup still opens the normal profile page rather than leaving the
                    // tap without effect.
                    navToUserProfileImpl(activity, uid, extras);
                }

                @Override
                public void onProgress(UserProfileObject data, int progress) {
                }

                @Override
                public void onDataReceived(UserProfileObject data) {
                    if (data != null) {
                        if (data.userType == 5) {
                            nav2IMRobotProfile(activity, uid);
                        } else {
                            navToUserProfileImpl(activity, uid, extras);
                        }
                    } else {
                        // A null profile also falls back to the normal profile page.
                        navToUserProfileImpl(activity, uid, extras);
                    }
                }
            });
        }
    }

    /**
     * extras must be non-null. The conversation id is taken from the "cid" extra when present,
     * otherwise from the current activity intent's "conversation_id" extra, which may itself be
     * null.
     */
    private void navToUserProfileImpl(Activity activity, long uid, Bundle extras) {
        String cid;
        if (!TextUtils.isEmpty(extras.getString("cid"))) {
            cid = extras.getString("cid");
        } else {
            cid = activity.getIntent().getStringExtra("conversation_id");
        }

        // The staff id is passed as a decimal string to the profile route.
        Router.getInstance()
            .build("/user/profile.html")
            .withString("staffId", Long.toString(uid))
            .withString("cid", cid)
            .navigation(activity);
    }

    @Override
    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject) {
        // A null profile is ignored silently; this and the following overloads only unwrap uid and
        // delegate.
        if (userProfileObject == null) {
            return;
        }

        navToUserProfile(activity, userProfileObject.uid);
    }

    @Override
    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, Bundle extras) {
        if (userProfileObject == null) {
            return;
        }

        navToUserProfile(activity, userProfileObject.uid, extras);
    }

    @Override
    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean b) {
        if (userProfileObject == null) {
            return;
        }
        // b is ignored; forwards to the plain overload.
        navToUserProfile(activity, userProfileObject.uid);
    }

    @Override
    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean b, Bundle extras) {
        if (userProfileObject == null) {
            return;
        }
        navToUserProfile(activity, userProfileObject.uid, extras);
    }

    @Override
    public void navToUserProfile(Activity activity, long uid, long conversationId,
                                 String joinActivity, int quitCondition) {
        // conversationId, joinActivity and quitCondition are ignored.
        navToUserProfile(activity, uid);
    }

    @Override
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject,
                                                 String cid) {
        // The cid is wrapped in extras so navToUserProfileImpl prefers it over the current
        // activity's conversation_id extra.
        Bundle extras = new Bundle();
        extras.putString("cid", cid);
        navToUserProfile(activity, userProfileObject.uid, extras);
    }

    @Override
    public void navToUserProfileFromConversation(
        Activity activity, UserProfileObject userProfileObject, String cid, boolean addContactFriend) {
        // addContactFriend is ignored; behaves like the three-argument variant.
        Bundle extras = new Bundle();
        extras.putString("cid", cid);
        navToUserProfile(activity, userProfileObject.uid, extras);
    }

    /**
     * Builds a request from the bundle keys that chooser callers set: action, result handler,
     * identify flag and preselected users. maxSelect starts at MAX_SELECT and the limit tip at the
     * generic resource, and callers may override both on the returned builder.
     */
    private ContactChooseRequest.Builder bundle2ContactChooseRequest(Bundle extras) {
        return new ContactChooseRequest.Builder()
            .setChooseAction(extras.getInt("choose_people_action"))
            .setChooseResultHandler((ActivityLogicInjecter)extras.getSerializable("choose_people_from_contact_logic"))
            .setIdentifyFlag(extras.getString("activity_identify"))
            .setMaxSelect(MAX_SELECT)
            .setSelectedUserList(extras.<UserIdentityObject>getParcelableArrayList("key_request_select_user_list"))
            .setLimitTips(TaurusManager.getApplication().getString(AppResources9.StringIds.contact_select_tips_reach_limit));
    }

    /**
     * Turns conversation members into identities for preselection. The uid comes from openId, and
     * members without a user object are skipped, so the result can be shorter than the input.
     */
    private ArrayList<UserIdentityObject> members2UserList(List<Member> ms) {
        ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
        for (Member m : ms) {
            com.alibaba.wukong.im.User user = m.user();
            if (user == null) {
                continue;
            }
            UserIdentityObject uio = new UserIdentityObject();
            uio.uid = user.openId();
            uio.nick = user.nickname();
            uio.mediaId = user.avatar();
            list.add(uio);
        }

        return list;
    }

    @Override
    public void navToChoosePage(final Activity activity, final String conversationId, final int select, final int limit, final int textResId, final boolean isMultipleChoose, final Bundle extras) {
        // Extras are merged into the activity intent first, because dispatchSelectList and
        // handleGetGroupConversation later read "message_id" and related keys back from
        // activity.getIntent().
        mergeForwardArgs(activity, extras);
        if (TextUtils.isEmpty(conversationId)) {
            // Without a conversation the picker opens straight away. isMultipleChoose is passed as
            // the include-me flag, which puts the current user's id in the picker's disabled list;
            // the limit tip is formatted with limit only when textResId is a positive resource id.
            final ContactChooseRequest request = bundle2ContactChooseRequest(extras).setIncludeMe(isMultipleChoose).setMinSelect(select).setMaxSelect(limit).setLimitTips(textResId > 0 ? activity.getString(textResId, limit) : null).build();
            startSelectContacts(activity, limit, textResId > 0 ? activity.getString(textResId, limit) : null, isMultipleChoose, request, extras);
        } else {
            //获取群成员
            final LifecycleProgressDialog progressDialog = new LifecycleProgressDialog(activity);
            // scheduleShow is used rather than show, and the dialog is dismissed in both success
            // and exception callbacks, so it never stays up after the member request finishes.
            progressDialog.scheduleShow();
            ConversationService cs = IMEngine.getIMService(ConversationService.class);
            // The callback is wrapped by the EVENTBUTLER artifact together with the activity
            // before being handed to listMembers; all members from offset 0 up to
            // Integer.MAX_VALUE are requested in one call.
            cs.listMembers(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<List<Member>>() {
                @Override
                public void onSuccess(List<Member> members) {
                    progressDialog.dismiss();
                    Conversation conversation = null;
                    // The conversation is looked up first from the "conversation" extra and then,
                    // as a fallback, by the "cid" in the "extend_extras" map via
                    // ConversationCache2.
                    Serializable s = extras.getSerializable("conversation");
                    if (s instanceof Conversation) {
                        conversation = (Conversation)s;
                    }
                    if (conversation == null) {
                        s = extras.getSerializable("extend_extras");
                        if (s instanceof HashMap) {
                            HashMap map = (HashMap)s;
                            String cid = (String)map.get("cid");
                            conversation = ConversationCache2.getInstance().getConversation(cid);
                        }
                    }

                    // When a conversation is known and is not interconnected, a disabled-domain
                    // list is added to extras; addDisableDomains then turns it into the picker's
                    // disabled domains and startSelectContacts picks a different scene code.
                    if (conversation != null && !taurus.InterconnectionHelper.INSTANCE.isInterconnected(conversation)) {
                        extras.putStringArray("disableDomainsInGroupCreate", new String[] {"dingding"});
                    }

                    // Current group members become the preselected list, replacing any
                    // preselection that bundle2ContactChooseRequest read from extras.
                    final ArrayList<UserIdentityObject> origins = members2UserList(members);
                    final ContactChooseRequest request = bundle2ContactChooseRequest(extras).setIncludeMe(isMultipleChoose).setMinSelect(select).setMaxSelect(limit)
                        .setLimitTips(textResId > 0 ? activity.getString(textResId, limit) : null).setSelectedUserList(origins).build();
                    startSelectContacts(activity, limit, textResId > 0 ? activity.getString(textResId, limit) : null, isMultipleChoose, request, extras);
                }

                @Override
                public void onException(String code, String reason) {
                    progressDialog.dismiss();
                    ActivityUtils.showError(code, reason);
                }

                @Override
                public void onProgress(List<Member> data, int progress) {
                }
            }, Callback.class, activity), conversationId, 0, Integer.MAX_VALUE);


        }
    }

    @Override
    public void navToChoosePage(Activity activity, int minSelect, int maxSelect, String chooseFlag, String identifyFlag, int chooseAction, List<? extends Parcelable> chooseUsers, boolean isSingleChoice, boolean includeMe) {
        // The list of choose users is cast to ArrayList<UserIdentityObject>, so callers must pass
        // that concrete type. extras is null here, so burn-chat and fast-group detection never
        // apply to this variant.
        startSelectContacts(activity, maxSelect, null, includeMe, new ContactChooseRequest.Builder()
            .setMinSelect(minSelect).setMaxSelect(maxSelect).setChooseFlag(chooseFlag).setIdentifyFlag(identifyFlag).setChooseAction(chooseAction)
            .setChooseUsers((ArrayList<UserIdentityObject>)chooseUsers).setSingleChoice(isSingleChoice)
            .setIncludeMe(includeMe).build(), null);
    }

    @Override
    public void navToChoosePage(final Activity activity, Bundle ex) {
        // The request is built before extras are merged into the activity intent; the merge only
        // matters for later reads of activity.getIntent().
        final ContactChooseRequest request = bundle2ContactChooseRequest(ex).build();
        mergeForwardArgs(activity, ex);
        startSelectContacts(activity, MAX_SELECT, null, true, null, request, ex);
    }

    @Override
    public void navToChoosePage(final Activity activity, final ContactChooseRequest builder) {
        // No extras are given, so disabled domains stay empty and scene selection depends only on
        // the request.
        startSelectContacts(activity, MAX_SELECT, null, true, null, builder, null);
    }

    /**
     * Prepares an empty, presized id list when the request carries a preselected list; the
     * seven-argument overload fills it from that same list.
     */
    private void startSelectContacts(Context context, int maxSelect, String warringMsg, boolean includeMe, ContactChooseRequest request, Bundle extras) {
        List<String> finalList = null;
        if (request != null) {
            List<UserIdentityObject> selectedList = request.getSelectedUserList();
            if (selectedList != null) {
                finalList = new ArrayList<String>(selectedList.size());
            }
        }

        startSelectContacts(context, maxSelect, warringMsg, includeMe, finalList, request, extras);
    }

    private void startSelectContacts(Context context, int maxSelect, String warningTips, boolean includeMe, List<String> defaultSelectedIds, ContactChooseRequest request, Bundle extras) {
        // Starts empty, so addDisableDomains removing enabled domains has no effect here; the list
        // is non-empty only when extras carry "disableDomainsInGroupCreate".
        List<String> disableBuisness = new ArrayList<String>();
        addDisableDomains(extras, disableBuisness);
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        final String uid = SessionManager.getInstance().getUserId();

        // A set, so a user who is both unchecked and the current user is disabled only once.
        Set<String> disabledIds = new HashSet<>();

        if (request != null) {
            List<UserIdentityObject> unCheckedList = request.getUnCheckUserList();
            if (unCheckedList != null) {

                for (UserIdentityObject o : unCheckedList) {
                    if (o != null) {
                        // Ids are compared as strings by the picker, hence the conversion from the
                        // long uid.
                        disabledIds.add("" + o.uid);
                    }
                }
            }

            List<UserIdentityObject> selectedIds = request.getSelectedUserList();
            if (selectedIds != null) {
                for (UserIdentityObject o : selectedIds) {
                    if (o != null) {
                        // Created lazily when the caller passed null, so a request with
                        // preselected users always yields a non-null list.
                        if (defaultSelectedIds == null) {
                            defaultSelectedIds = new ArrayList<>();
                        }
                        defaultSelectedIds.add("" + o.uid);
                    }
                }
            }
        }

        if (includeMe) {
            // With includeMe true, the current user appears in the picker but cannot be toggled.
            disabledIds.add(uid);
        }

        boolean isSupportFastGroup = false;
        if (extras != null) {
            // A true value sends group creation down the "IM-launchGroupChat1" scene below.
            isSupportFastGroup = extras.getBoolean("key_create_group_is_my_group", false);
        }

        // Any nonzero action, including the name-card action 2, starts out labelled
        // MESSAGE_FORWARD; the name-card check further down relabels action 2.
        String chooseAction = request == null || request.getChooseAction() == 0 ? "CREATE_GROUP" : "MESSAGE_FORWARD";
        String remoteScene = null;
        // Example: forwarding with no disabled domains gives "IM-forward1"; when a
        // non-interconnected conversation added a disabled domain it gives "IM-forward2".
        if (TextUtils.equals(chooseAction, "MESSAGE_FORWARD")) {
            if (disableBuisness.isEmpty()) {
                remoteScene = "IM-forward1";
            } else {
                remoteScene = "IM-forward2";
            }
        } else {
            // Burn chat is detected by comparing the caller's "title" extra with the burn-chat
            // resource string; this caps selection at two.
            if (extras != null && context.getString(AppResources9.StringIds.create_burn_chat_conversation).equals(extras.getString("title"))) {
                remoteScene = "IM-secretChat";
                maxSelect = 2;
            } else if (request != null && !isSupportFastGroup && !TextUtils.equals(request.getIdentifyFlag(), "confirm")) {
                if (TextUtils.equals("IDENTIFIY_SINGLE_CHAT_CONVERSATION_SETTING", request.getIdentifyFlag())) {
                    remoteScene = "IM-launchGroupChat2";
                } else {
                    // With disabled domains present, the scene code follows the group's maxSelect;
                    // for example maxSelect 5000 gives "IM-largeGroup-addMembers", and any
                    // unlisted value gives "IM-group-addMembers". With no disabled domains the
                    // external-group scene is used regardless of size.
                    if (!disableBuisness.isEmpty()) {
                        if (maxSelect == 5000) {
                            remoteScene = "IM-largeGroup-addMembers";
                        } else if (maxSelect == 10000) {
                            remoteScene = "IM-superLargeGroup-addMembers";
                        } else if (maxSelect == 2000) {
                            remoteScene = "IM-departmentGroup-addMembers";
                        } else if (maxSelect == 3000) {
                            remoteScene = "IM-largeGroup-3000-addMembers";
                        } else if (maxSelect == 4000) {
                            remoteScene = "IM-largeGroup-4000-addMembers";
                        } else {
                            remoteScene = "IM-group-addMembers";
                        }
                    } else {
                        remoteScene = "IM-externalGroup-addMembers";
                    }
                }
            } else {
                remoteScene = "IM-launchGroupChat1";
            }
        }

        // Name-card sending overrides both the scene and the action label chosen above.
        if (request != null && request.getChooseAction() == 2) {
            remoteScene = "sendBusinessCard-chatOrInputPlusSign";
            chooseAction = "NAME_CARD";
        }
        // Select type 3 for no request, action 0 or action 1; 2 for any other action, such as name
        // card.
        int actionValue = 3;
        if (request != null && request.getChooseAction() != 0 && request.getChooseAction() != 1) {
            actionValue = 2;
        }

        // Checked last, so a conference-invite identify flag wins over every scene and label
        // chosen above.
        if (request != null && TextUtils.equals(request.getIdentifyFlag(), "mozi_conf_invite_member")) {
            remoteScene = "audioVideo-videoConference";
            chooseAction = "AUDIO_VIDEO_MEETING";
        }

        // Count of users preselected at launch, captured for the count check in the event handler.
        int defaultSelectedCount = defaultSelectedIds == null ? 0 : defaultSelectedIds.size();
        final String finalRemoteScene = remoteScene;
        // Multi-choose is on whenever more than one selection is allowed; for the burn-chat scene
        // maxSelect was forced to 2, which still counts as multi-choose.
        builder.setMaxSelectCount(maxSelect).setSelectCountLimitTips(warningTips).setRemoteSceneCode(remoteScene)
            .setSelectType(actionValue).setDisableStaffList(new ArrayList<>(disabledIds)).setSelectedStaffList(defaultSelectedIds).setSupportMultiChoose(maxSelect > 1).setSelectScene(chooseAction)
            .setDisableDomains(disableBuisness).setEventHandler(new IEventHandler() {

            // Once the member-limit guard has reported, this stays true and is passed back in on
            // every later count event.
            private boolean shown = false;

            @Override
            public boolean handleEvent(ItemData item) {

                // Completion returns whatever dispatchSelectList reports; burn chat bypasses it
                // and always reports the event handled.
                if (TextUtils.equals(item.tag, "EVENT_SELECT_FINISH")) {
                    if ("IM-secretChat".equals(finalRemoteScene)) {
                        // context is cast to Activity, so this path requires the picker to be
                        // launched from an Activity.
                        createBurnChat((List<ContactSelectModel>)item.data, (Activity)context);
                        return true;
                    }
                    return dispatchSelectList((List<ContactSelectModel>)item.data, context, request, extras);
                } else if (TextUtils.equals(item.tag, "EVENT_CROSS_DOMAIN_ITEM_CLICK")) {
                    ContactDomain contactDomain = (ContactDomain)item.data;
                    // Tapping a disabled cross-domain entry shows a toast naming the domain's tag
                    // and consumes the event; enabled domains fall through and return false.
                    if (disableBuisness.contains(contactDomain.getDomainCode())) {
                        String tips = String
                            .format(context.getResources().getString(AppResources9.StringIds.contact_not_support_interconnection), contactDomain.domainTag);
                        ToastUtil.showToast(context, tips);
                        return true;
                    }

                } else if (TextUtils.equals(item.tag, "EVENT_TRANSFER_CONTACT")) {
                    // Name-card selection leaves transfer events to the picker untouched.
                    if (request != null && request.getChooseAction() == 2) {
                        return false;
                    }

                    List<ContactSelectModel> transferList = (List<ContactSelectModel>)item.data;
                    List<String> contactDisableSelectedIds = new ArrayList<>();
                    if (transferList != null && transferList.size() > 0) {
                        for (int i = 0; i < transferList.size(); i++) {
                            // type 0 is a staff item
                            if (transferList.get(i).getType() == 0) {
                                Staff staff = transferList.get(i).getStaff();
                                if (staff.getVisibilityModel() != null && !staff.getVisibilityModel().isVisibility()) {
                                    List<Staff.OperatorModel> auths = staff.getVisibilityModel().getServiceTypeModels();
                                    if (auths != null) {
                                        for (int j = 0; j < auths.size(); j++) {
                                            String serviceTypeCode = auths.get(j).getServiceTypeCode();
                                            if (TextUtils.equals("GROUP_CHAT_PULL_INVALID", serviceTypeCode)) {
                                                contactDisableSelectedIds.add(transferList.get(i).getStaff().getAccountId());
                                            } else if (TextUtils.equals(finalRemoteScene, "audioVideo-videoConference")
                                                && TextUtils.equals("AUDIO_VIDEO_HIDE", serviceTypeCode)) {
                                                contactDisableSelectedIds.add(transferList.get(i).getStaff().getAccountId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The result is handed back through the item's extras, created when absent,
                    // and the event still returns false so the picker continues its own handling.
                    if (item.extras == null) {
                        item.extras = new Bundle();
                    }
                    item.extras.putStringArrayList("contactDisableSelectedIds",
                        (ArrayList<String>)contactDisableSelectedIds);
                } else if (TextUtils.equals(item.tag, "EVENT_SELECT_COUNT")) {

                    // The picker packs the current count into type and the change kind into
                    // position.
                    int currentSize = item.type;
                    int changedEvent = item.position;
                    // The limit check is skipped only for the unchanged initial state: count equal
                    // to the preselected count and change kind 0. Example: 3 preselected, count 3
                    // with change 0 skips; count 4 checks.
                    boolean canCheckMore = defaultSelectedCount != currentSize || changedEvent != 0;
                    if (canCheckMore) {
                        if (ImConversationGuard.INSTANCE.checkMemberLimit(currentSize, shown)) {
                            shown = true;
                        }
                    }
                }
                return false;
            }
        });

        // Kept in the field so later steps can call finishAll on this launcher.
        contactSelectLauncher = builder.build();
        contactSelectLauncher.launch(context);
    }

    /**
     * Enabled domains are removed before disabled ones are added, so a domain listed in both ends
     * up disabled.
     */
    private void addDisableDomains(Bundle bundle, List<String> list) {
        if (bundle == null) {
            return;
        }
        String[] domains = bundle.getStringArray("intent_key_domain_enable_choose_group");
        if (domains != null) {
            list.removeAll(Arrays.asList(domains));
        }

        domains = bundle.getStringArray("disableDomainsInGroupCreate");
        if (domains != null) {
            list.addAll(Arrays.asList(domains));
        }
    }

    private boolean dispatchSelectList(List<ContactSelectModel> contactList, Context context, ContactChooseRequest request, Bundle extras) {
        if (contactList == null) {
            return false;
        }

        // Staff are converted first. Contact models are collected only when some selected items
        // were not staff, and users only when items still remain unconverted after that, so each
        // list stays null when not needed.
        List<Staff> staffs = getStaffList(contactList);
        List<UserIdentityObject> userIdentities = staff2UserIdentityList(staffs);
        List<ContactModel> contacts = null;
        // Example: 5 items with 3 staff give 3 identities; 3 < 5, so contact models are added; if
        // 2 were contacts the total reaches 5 and users are not collected.
        if (userIdentities.size() < contactList.size()) {
            // 说明有非Staff
            contacts = getContactList(contactList);
            userIdentities.addAll(contact2UserIdentityList(contacts));
        }
        List<User> users = null;
        if (userIdentities.size() < contactList.size()) {
            users = getUserList(contactList);
            userIdentities.addAll(user2UserIdentityList(users));
        }

        Activity activity = (Activity)context;
        // The picker's host activity intent, which mergeForwardArgs filled with forwarding extras
        // such as "message_id".
        Intent data = activity.getIntent();
        // No request means plain group creation: members are published through sMemberList and
        // confirmation opens with an empty list plus a groupType argument.
        if (request == null) {
            Bundle args = new Bundle();
            String eventName = "";
            // Any selected contact, user or staff from another domain marks the group as external;
            // otherwise groupType is an empty string.
            if (hasExternalDomainContact(contacts) || hasExternalDomainUser(users) || hasExternalDomainStaff(staffs)) {
                eventName = context.getString(AppResources9.StringIds.group_type_external);
            }
            args.putString("groupType", eventName);
            // An empty selection shows the create-group error toast, yet returns true so the
            // picker treats the event as handled and stays open.
            if (userIdentities.isEmpty()) {
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.create_group_error));
                return true;
            } else {
                sMemberList.clear();
                sMemberList.addAll(userIdentities);
                IMInterface.getInterfaceImpl().nav2ConfirmCreatingConversation((Activity)context, new ArrayList<>(0), args);
                if (contactSelectLauncher != null) {
                    contactSelectLauncher.finishAll();
                }
                return true;
            }
        } else if (request.getChooseAction() == ContactChooseAction.CREATE_GROUP) {
            if (userIdentities.isEmpty()) {
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.create_group_error));
                return true;
            } else {
                // A copy of the identities is passed, so the result handler does not share this
                // method's list.
                handleFinishSelect(context, data, request, new ArrayList<>(userIdentities), contacts, staffs, users);
                if (contactSelectLauncher != null) {
                    contactSelectLauncher.finishAll();
                }
                return true;
            }
        } else {
            // Forwarding and other actions: without dialog tips the result is handled at once and
            // false is returned, so the launcher is not closed here.
            String dialogMsg = extras != null ? extras.getString("show_select_dialog_tips") : null;
            if (TextUtils.isEmpty(dialogMsg)) {
                handleFinishSelect(context, data, request, userIdentities, contacts, staffs, users);
                return false;
            } else {
                // The confirmation dialog is attached to the current top activity; with no tracked
                // top activity nothing happens and false is returned.
                WeakReference<Activity> weakActivity = AppStateTracker.getInstance().getTopActivity();
                if (weakActivity == null) {
                    return false;
                }
                final List<ContactModel> finalContacts = contacts;
                final List<User> finalUsers = users;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handling and closing the picker happen only after the positive button;
                        // the negative button only dismisses the dialog.
                        handleFinishSelect(context, data, request, userIdentities, finalContacts, staffs, finalUsers);

                        if (contactSelectLauncher != null) {
                            contactSelectLauncher.finishAll();
                        }
                    }
                };
                new TaurusAppcompatDialog.Builder(weakActivity.get())
                    .setMessage(dialogMsg)
                    .setPositiveButton(TaurusManager.getApplication().getText(AppResources9.StringIds.dialog_sure), listener)
                    .setNegativeButton(TaurusManager.getApplication().getText(AppResources9.StringIds.dialog_cancel), null)
                    .create().show();
                return true;
            }
        }
    }

    private void createBurnChat(List<ContactSelectModel> data, Activity activity) {
        if (data == null || data.size() < 1) {
            return;
        }

        // Only the first selected entry is used; burn chat is one-to-one.
        ContactSelectModel.ContactSelectObject contactSelectObject = data.get(0).getContactSelectObject();
        if (contactSelectObject == null) {
            TaurusLogger.error("_IM_GD_", TAG, "createBurnChat: contactSelectObject is null");
            return;
        }

        String uid = contactSelectObject.getUserId();
        if (TextUtils.isEmpty(uid)) {
            TaurusLogger.error("_IM_GD_", TAG, "createBurnChat: uid is null");
            return;
        }

        // The user id string is parsed as a long. Success has no follow-up here, and failures show
        // the error code and reason.
        BurnChatService.getInstance().createBurnChat(activity, Long.parseLong(uid),
            "create_boss", new ListenerHolder.ResultListener() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onException(String code, String reason) {
                    ActivityUtils.showError(code, reason);
                }
            }, false);
    }

    private void handleFinishSelect(final Context context, Intent data, ContactChooseRequest request, List<UserIdentityObject> userIdentities, List<ContactModel> contacts, List<Staff> staffs, List<User> users) {
        // request must be non-null; every caller in this class checks that first.
        int chooseAction = request.getChooseAction();
        ActivityLogicInjecter contactActivityLogic = request.getChooseResultHandler();
        // Result intent carrying identities, their numeric ids, the identify flag and groupType;
        // it goes either to the injected handler or out as a local broadcast.
        final Intent result = new Intent("com.workapp.choose.people.from.contact");
        result.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>)userIdentities);
        result.putExtra("choose_user_ids", userListToIds(userIdentities));
        result.putExtra("activity_identify", request.getIdentifyFlag());
        String groupType = "";
        if (hasExternalDomainContact(contacts) || hasExternalDomainUser(users) || hasExternalDomainStaff(staffs)) {
            groupType = context.getString(AppResources9.StringIds.group_type_external);
        }
        result.putExtra("groupType", groupType);

        // Forwarding ignores the result intent: a conversation is created with the chosen users
        // and the message is then forwarded into it.
        if (chooseAction == ContactChooseAction.MESSAGE_FORWARD) {
            createConversation(context, userIdentities, data);
        } else {
            if (contactActivityLogic != null) {
                // The injected handler receives the result intent as its single argument and takes
                // precedence over the broadcast.
                contactActivityLogic.doLogic((Activity)context, new Object[]{result});
            } else {
                LocalBroadcastManager.getInstance(context).sendBroadcast(result);
            }
        }
    }

    private List<Staff> getStaffList(List<ContactSelectModel> contactList) {
        List<Staff> staffs = new ArrayList<>(contactList.size());
        for (ContactSelectModel bean : contactList) {
            // Keeps only entries that carry a staff object, in selection order.
            if (bean.getStaff() != null) {
                staffs.add(bean.getStaff());
            }
        }
        return staffs;
    }

    private List<Organization> getOrganizationList(List<ContactSelectModel> contactList) {
        List<Organization> organizations = new ArrayList<>(contactList.size());
        for (ContactSelectModel bean : contactList) {
            // Organizations with no staff are left out.
            if (bean.getOrganization() != null && bean.getOrganization().allStaffCount > 0) {
                organizations.add(bean.getOrganization());
            }
        }
        return organizations;
    }

    private List<ContactModel> getContactList(List<ContactSelectModel> contactList) {
        List<ContactModel> contacts = new ArrayList<>(contactList.size());
        for (ContactSelectModel bean : contactList) {
            if (bean.getContactModel() != null) {
                contacts.add(bean.getContactModel());
            }
        }
        return contacts;
    }

    private List<User> getUserList(List<ContactSelectModel> contactList) {
        List<User> users = new ArrayList<>(contactList.size());
        for (ContactSelectModel bean : contactList) {
            if (bean.getUser() != null) {
                users.add(bean.getUser());
            }
        }
        return users;
    }

    /**
     * Null or empty input yields a new empty mutable list, which dispatchSelectList appends to
     * later.
     */
    private static List<UserIdentityObject> staff2UserIdentityList(List<Staff> staffs) {
        if (staffs == null || staffs.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<UserIdentityObject> userList = new ArrayList<>(staffs.size());

        for (Staff staff : staffs) {
            userList.add(UserObjectConverter.staffToIdentity(staff));
        }

        return userList;
    }

    /**
     * Same contract as staff2UserIdentityList: a mutable list that is never null.
     */
    private static List<UserIdentityObject> contact2UserIdentityList(List<ContactModel
        > contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<UserIdentityObject> userList = new ArrayList<>(contacts.size());
        for (ContactModel contactModel : contacts) {
            userList.add(UserObjectConverter.contactModelToIdentity(contactModel));
        }
        return userList;
    }

    /**
     * Same contract as the other converters; each User maps to one identity in order.
     */
    private static List<UserIdentityObject> user2UserIdentityList(List<User> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<UserIdentityObject> userList = new ArrayList<>(list.size());
        for (User user : list) {
            userList.add(UserObjectConverter.userToIdentity(user));
        }
        return userList;
    }

    private static boolean hasExternalDomainContact(List<ContactModel> selecteds) {
        if (CollectionUtils.isEmpty(selecteds)) {
            return false;
        }
        for (ContactModel item : selecteds) {
            // A contact counts as external when the domain it was queried from differs from its
            // own domain code; two null codes compare equal.
            if (!TextUtils.equals(item.queryDomainCode, item.domainCode)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasExternalDomainUser(List<User> selecteds) {
        if (CollectionUtils.isEmpty(selecteds)) {
            return false;
        }
        for (User item : selecteds) {
            // Same rule for users, using the queried and querying domain fields.
            if (!TextUtils.equals(item.queryedDomain, item.queryDomain)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasExternalDomainStaff(List<Staff> selecteds) {
        if (CollectionUtils.isEmpty(selecteds)) {
            return false;
        }
        for (Staff staff : selecteds) {
            // Staff without account data are never counted as external. A staff counts as external
            // if flagged out-of-domain, or if both domain codes are present and differ; a missing
            // code alone does not count.
            if (staff.account != null) {
                if (staff.account.isOutDomainUser) {
                    return true;
                }
                if (!TextUtils.isEmpty(staff.account.domainCode) && !TextUtils.isEmpty(staff.account.myDomainCode)) {
                    if (!TextUtils.equals(staff.account.domainCode, staff.account.myDomainCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasExternalDomainMember(List<UserIdentityObject> selecteds) {
        if (CollectionUtils.isEmpty(selecteds)) {
            return false;
        }
        for (UserIdentityObject item : selecteds) {
            // Compares each uid against a fixed threshold; any uid above it makes the list count
            // as external.
            if (item.uid > 1000000000000000L) {
                return true;
            }
        }
        return false;
    }

    private long[] userListToIds(List<UserIdentityObject> list) {
        // Ids keep list order; an empty list yields a zero-length array.
        long[] res = new long[list.size()];

        int i = 0;
        for (UserIdentityObject item : list) {
            res[i++] = item.uid;
        }
        return res;
    }

    private void createConversation(final Context context, List<UserIdentityObject> list, final Intent data) {
        ArrayList<String> ids = new ArrayList<String>();
        for (UserIdentityObject user : list) {
            ids.add(String.valueOf(user.uid));
        }

        // The ImConfigService must be registered, since the result of getService is used directly.
        TaurusSdk.getService(ImConfigService.class).createConversation2((Activity)context, ids, new SignCallback<Conversation>() {
            @Override
            public void onError(ApiError data) {
                // Inside onError the parameter named data shadows the Intent; onSuccess still sees
                // the outer Intent.
                final ApiError error = data;
                ActivityUtils.showError(error.errorCode, error.errorMsg);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                handleGetGroupConversation(context, conversation, data);
            }

        });
    }

    private void handleGetGroupConversation(Context context, Conversation conversation, Intent data) {
        // The message id and menu seed come from the picker's host intent, and the seed defaults
        // to 0 when absent.
        String messageId = data.getStringExtra("message_id");
        Intent forward = new Intent("com.workapp.conversation.FORWARD");
        forward.putExtra("conversation_id", conversation.conversationId());
        forward.putExtra("message_id", messageId);
        forward.putExtra("intent_key_menu_seed", data.getLongExtra("intent_key_menu_seed", 0L));
        // The forward itself is done by whoever listens for this local broadcast action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(forward);
    }

    private void mergeForwardArgs(Activity activity, Bundle extras) {
        // Merging requires both extras and an intent; extras overwrite existing intent keys with
        // the same name.
        if (extras != null && activity.getIntent() != null) {
            activity.getIntent().putExtras(extras);
        }
    }

    private User getUserFromCache(long uid) {
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        // The repository is queried with the id as a string and must be registered, since
        // getService's result is used directly.
        List<User> cachedUsers = userRepository.getUsers(Collections.singletonList(String.valueOf(uid)));
        if (cachedUsers == null || cachedUsers.size() == 0) {
            // An id already pending returns null without rescheduling, so repeated misses do not
            // postpone the batch.
            if (requestingCache.contains(uid)) {
                return null;
            }
            // batch the missing ids and load them shortly after
            requestingCache.add(uid);
            // Removing then reposting makes this a 100 ms debounce: misses for ids 1, 2 and 3
            // within 100 ms of one another produce one load of [1, 2, 3].
            handler.removeCallbacks(getUsersRunnable);
            handler.postDelayed(getUsersRunnable, 100);
            return null;
        }

        // A cached user with an empty name is given the "user not exist" resource string, written
        // into the cached object itself, so later reads of the same object see the placeholder
        // too.
        if (android.text.TextUtils.isEmpty(cachedUsers.get(0).name)) {
            ImLog.logError(TAG, "user not exist: " + cachedUsers.get(0).name + ", " + cachedUsers.get(0).accountId);
            cachedUsers.get(0).name = TaurusManager.getApplication().getString(AppResources9.StringIds.im_user_not_exist);
        }
        return cachedUsers.get(0);
    }

    private void getUserBean(final List<Long> userIds, final SignCallback<List<User>> callback) {
        // Start time for the debug log measuring load duration.
        final long startTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "getUserBean() called:" + userIds.size());
        ContactUtils.loadUsersByIds(userIds)
            .subscribeOn(SchedulerProvider.getScheduler())
            .subscribe(users -> {
                Log.d(TAG, "getUserBean() called finished: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
                callback.onSuccess(users);
            }, e -> {
                ImLog.logInfo(TAG, "ContactUtil.getUserList failed:", e);
                // ImThrowable keeps its own code and message; any other error is reported with
                // code "-1" and the exception message.
                if (e instanceof ImThrowable) {
                    ImThrowable ex = (ImThrowable)e;
                    callback.onError(new ApiError(ex.errorCode, ex.errorMsg));
                } else {
                    callback.onError(new ApiError("-1", e.getMessage()));
                }
            });
    }

    @Override
    public void navToConversationQRCodePage(final Activity activity, final String groupId) {
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation data, int progress) {
            }

            @Override
            public void onSuccess(Conversation data) {
                handleConversation(data);
            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("_IM_GD_", TAG, "onException:" + code + reason);
            }

            private void handleConversation(Conversation conversation) {
                // The current user counts as admin when they own the group or appear in its admin
                // list; the owner id is compared as a string.
                String myId = SessionManager.getInstance().getUserId();
                List<String> admins = conversation.getAdmins();
                boolean isAdmin = TextUtils.equals(myId, String.valueOf(conversation.getOwnerId()));
                if (!isAdmin) {
                    isAdmin = admins.contains(myId);
                }
                // Group details are passed to the QR page as route parameters taken from the
                // fetched conversation.
                Router.getInstance()
                    .build("/group/group_of_qrcode.html")
                    .withString("groupId", groupId)
                    .withString("groupName", conversation.title())
                    .withString("groupAvatar", conversation.icon())
                    .withBoolean("is_group_admin", isAdmin)
                    .withInt("groupPersonCount", conversation.totalMembers())
                    .navigation(activity);
            }
        }, groupId);
    }

    @Override
    public NotificationSettings getNotificationsSettingManager() {
        // Notification settings always come from the single shared SoundSettingProvider instance.
        return SoundSettingProvider.INSTANCE;
    }

    @Override
    public void navToSecretChatSetting(Activity activity, Bundle extras) {
        // extras is ignored; the route takes no parameters.
        Router.getInstance()
            .build("/setting/burn_chat.html")
            .navigation(activity);
    }

    @Override
    public boolean getConfigSwitch(String configCode, boolean defaultSwitch) {
        // The step-count switch is always reported off; every other code is answered by the parent
        // class.
        if (TextUtils.equals("health_step_count", configCode)) {
            return false;
        }

        return super.getConfigSwitch(configCode, defaultSwitch);
    }

    @Override
    public void nav2IMRobotTemplateProfile(Activity activity, long tid, Bundle intentBundle) {
        Intent intent = new Intent(activity, IMRobotTemplateActivity.class);
        if (intentBundle != null) {
            intent.putExtras(intentBundle);
        }
        // The template id is put after the bundle, so it overwrites any "robot_template_id" the
        // bundle carried.
        intent.putExtra("robot_template_id", tid);
        activity.startActivity(intent);
    }

    @Override
    public void nav2IMRobotProfile(final Activity activity, final long uid) {
        // With no bundle, the in-conversation branch is skipped and the navigator page is used.
        nav2IMRobotProfile(activity, uid, null);
    }

    @Override
    public void nav2IMRobotProfile(final Activity activity, final long uid, Bundle linkIntentBundle) {
        // A cid whose conversation is in memory and has type 1 opens the robot template screen
        // with the robot user id; every other case falls through to the navigator.
        if (linkIntentBundle != null) {
            String cid = linkIntentBundle.getString("cid");
            if (!TextUtils.isEmpty(cid)) {
                Conversation conversation = IMModule.getInstance().getService(ConversationService.class).getConversationFromMemory(cid);
                if (conversation != null && conversation.type() == 1) {
                    Intent intent = new Intent(activity, IMRobotTemplateActivity.class);
                    intent.putExtras(linkIntentBundle);
                    intent.putExtra("robot_user_id", uid);
                    activity.startActivity(intent);
                    return;
                }
            }
        }

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // The target intent is rewritten to carry the robot user id and, when launched from a chat
        // screen that has a conversation, that conversation.
        navigator.from(activity)
            .to("https://qr.dingtalk.com/conversation/robot_middle_page.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("im_robot_user_id", uid);
                    if (activity instanceof ChatMsgBaseActivity) {
                        ChatMsgBaseActivity chatActivity = (ChatMsgBaseActivity)activity;
                        if (chatActivity.getConversation() != null) {
                            intent.putExtra("conversation", chatActivity.getConversation());
                        }
                    }
                    return intent;
                }
            });
    }

    @Override
    public void nav2SelectDeptAndUserResultActivity(Activity activity, int maxSelect, int rootDeptId, ArrayList<UserIdentityObject> selectedUids, ArrayList<OrgDeptObject> selectedDepts, String conversationId) {
    }
}
