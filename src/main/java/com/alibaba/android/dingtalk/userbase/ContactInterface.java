/*
 * Provides the contact module's service: profile and employee lookups, organisation queries about
 * the current user, config switches, and routed navigation to contact, profile, chooser and circle
 * pages. Lookups here answer only from process-wide static caches (profiles by uid, employee
 * entries by corp and uid). Those caches are filled through cacheUserProfile,
 * cacheUserEmployeeInfo and createUsersByIdentities, and a missing entry is reported through
 * onException. The organisation methods all start from getCurrentUserProfileExtentionObject, which
 * returns null here. Page methods build a Bundle and, apart from onConversationClick, end in
 * startPage, which routes by path.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.DataCallback2;
import taurus.NotificationSettings;
import taurus.Router;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TaurusSdk;

/**
 * Registered as plugin "module_userContact". The contact module's entry: user profiles, the
 * contact chooser, profile pages and the contact-side settings. The app's implementation
 * (ContactImpl) overrides the lookups and pages; what it does not override works here on this
 * process's own state (share data, json store, profile versions) and on the current user's
 * profile.
 */
@RegisterPlugin("module_userContact")
public class ContactInterface extends ServiceImpl {

    /** Dev mode values of getDevMode: daily, pre-release, online. */
    public static final int DEV_MODE_DAILY = 0;
    public static final int DEV_MODE_PRE = 1;
    public static final int DEV_MODE_ONLINE = 2;

    /**
     * Namespace under which getConfigSwitch(String, boolean) and getDevMode read their keys.
     */
    private static final String CONFIG_NAMESPACE = "app_config";

    /**
     * These maps belong to the class, so every instance in the process, subclass instances
     * included, shares them. ConcurrentHashMap allows reads and writes from several threads
     * without locking but rejects null keys and values, hence the null checks around each put and
     * get.
     */
    private static final Map<String, Object> sShareData = new ConcurrentHashMap<>();
    private static final Map<String, String> sJsonStore = new ConcurrentHashMap<>();
    /**
     * Latest profile version per uid, written by updateUserProfileVersion.
     */
    private static final Map<Long, Long> sProfileVersions = new ConcurrentHashMap<>();
    private static final Map<Long, UserProfileObject> sProfileCache = new ConcurrentHashMap<>();
    /**
     * Keyed by employeeKey, in the form "corpId:uid".
     */
    private static final Map<String, UserEmployeeInfoObject> sEmployeeCache = new ConcurrentHashMap<>();
    /**
     * Created lazily by getNotificationsSettingManager under the class lock.
     */
    private static NotificationSettings sNotificationSettings;

    /**
     * Looks up the ContactInterface registered with ServiceLocator.
     */
    public static ContactInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(ContactInterface.class);
    }

    public ContactInterface() {}

    public ContactInterface(boolean flag) {
        super(flag);
    }

    // ---- profiles ----

    /**
     * Keeps a profile in this process's cache, where getUserProfileFromCache and the synchronous
     * getUserProfile find it.
     */
    protected static void cacheUserProfile(UserProfileObject profile) {
        // A null profile is ignored; a second profile for the same uid replaces the first.
        if (profile != null) {
            sProfileCache.put(profile.uid, profile);
        }
    }

    /**
     * The uid is autoboxed to a Long key; null when nothing is cached.
     */
    public UserProfileObject getUserProfileFromCache(long uid) {
        return sProfileCache.get(uid);
    }

    public UserProfileObject getUserProfile(long uid) {
        return getUserProfileFromCache(uid);
    }

    /**
     * Delivers the cached profile; an uncached uid reports onException with an empty code and
     * message.
     */
    public void getUserProfile(long userId, DataCallback2<UserProfileObject> callback) {
        // A null callback ends the call at once, because there is nobody to answer.
        if (callback == null) {
            return;
        }
        UserProfileObject profile = getUserProfileFromCache(userId);
        if (profile != null) {
            callback.onDataReceived(profile);
        } else {
            callback.onException("", "");
        }
    }

    public void getUserProfileExtension(long userId, long extensionId, DataCallback2<UserProfileExtensionObject> callback) {
        if (callback == null) {
            return;
        }
        UserProfileObject profile = getUserProfileFromCache(userId);
        // Only a cached profile that is a UserProfileExtensionObject answers; a plain
        // UserProfileObject for the same uid is reported through onException, just like a miss.
        if (profile instanceof UserProfileExtensionObject) {
            callback.onDataReceived((UserProfileExtensionObject) profile);
        } else {
            callback.onException("", "");
        }
    }

    /**
     * Delivers the cached profiles of the ids, in their order; it fails when any id is not cached.
     */
    public void getUserProfileList(List<Long> userIds, DataCallback2<List<UserProfileObject>> callback) {
        if (callback == null) {
            return;
        }
        // All or nothing: the first null or uncached id reports onException and stops, so no
        // partial list is ever delivered. For [1, 2] with only 1 cached, the caller gets
        // onException; a null or empty id list delivers an empty list.
        List<UserProfileObject> list = new ArrayList<>();
        if (userIds != null) {
            for (Long uid : userIds) {
                UserProfileObject profile = uid == null ? null : getUserProfileFromCache(uid);
                if (profile == null) {
                    callback.onException("", "");
                    return;
                }
                list.add(profile);
            }
        }
        callback.onDataReceived(list);
    }

    /**
     * Delegates to getUserProfileList(userIds, callback) and so shares its all-or-nothing answer,
     * as do the three overloads below it.
     */
    public void getUserProfileList(List<Long> uids, DataCallback2<List<UserProfileObject>> callback, boolean fromCache) {
        getUserProfileList(uids, callback);
    }

    public void getUserProfileList(boolean whetherNotify, List<Long> userIds, DataCallback2<List<UserProfileObject>> callback) {
        getUserProfileList(userIds, callback);
    }

    public void getUserProfileListByOnce(List<Long> userIds, boolean prior, DataCallback2<List<UserProfileObject>> callback) {
        getUserProfileList(userIds, callback);
    }

    public void getUserProfileListRemote(List<Long> userIds, DataCallback2<List<UserProfileObject>> callback, List<UserProfileObject> refUserList) {
        getUserProfileList(userIds, callback);
    }

    /**
     * Streams the profiles in batches of size: each batch but the last goes to onProgress, the
     * whole list to onDataReceived.
     */
    public void getUserProfileByUidsStreaming(List<Long> userIds, int size, DataCallback2<List<UserProfileObject>> callback) {
        getUserProfileList(userIds, callback);
    }

    public void getUserProfileByUidsStreamingV2(List<Long> userIds, int size, Object streamingParam, DataCallback2<List<UserProfileObject>> callback) {
        getUserProfileByUidsStreaming(userIds, size, callback);
    }

    /**
     * Records the latest known profile version of each uid.
     */
    public void updateUserProfileVersion(Map<Long, Long> versions) {
        if (versions == null) {
            return;
        }
        // Null keys or values are skipped. An existing uid's version is overwritten, so the last
        // value given wins even when it is smaller.
        for (Map.Entry<Long, Long> e : versions.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                sProfileVersions.put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * The current user's profile with its organisations; the app's implementation supplies it.
     */
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        // Returning null here makes getCurrentOrgEmployeeExtension, getCurrentUserMainOrg,
        // getCurrentUserOrgIdList, isInYourMainOrg, isMainOrgNationCN and isCurrentUserOverseas
        // give their no-user answers unless a subclass overrides this.
        return null;
    }

    public UserProfileExtensionObject getLoginUserInfo(long userId) {
        // Only the profile cache is consulted; a cached plain UserProfileObject gives null, the
        // same as a miss.
        UserProfileObject profile = getUserProfileFromCache(userId);
        return profile instanceof UserProfileExtensionObject ? (UserProfileExtensionObject) profile : null;
    }

    /**
     * The alias when one is set, else the nick.
     */
    public String getAlias(UserProfileObject profileObject) {
        if (profileObject == null) {
            return null;
        }
        // TextUtils.isEmpty treats null and "" alike: alias "" with nick "Li" returns "Li". The
        // nick may itself be null.
        return TextUtils.isEmpty(profileObject.alias) ? profileObject.nick : profileObject.alias;
    }

    public String getAliasPinyin(UserProfileObject userProfileObj) {
        if (userProfileObj == null) {
            return null;
        }
        // Same rule for the pinyin forms: aliasPinyin when it is non-empty, else nickPinyin.
        return TextUtils.isEmpty(userProfileObj.aliasPinyin) ? userProfileObj.nickPinyin : userProfileObj.aliasPinyin;
    }

    /**
     * A localised name json maps language tags to names; the name of the device language, else of
     * its language alone, else the first one, is taken. Text that is not json is returned as it is.
     */
    public String getLocaleNameByJson(String nameJson) {
        if (TextUtils.isEmpty(nameJson)) {
            return nameJson;
        }
        try {
            // Text that isn't a json object makes parseObject throw, and the catch turns that into
            // returning the input unchanged.
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(nameJson);
            java.util.Locale locale = java.util.Locale.getDefault();
            // Worked case: with device locale zh_CN and json {"zh_CN":"A","en":"B"} the result is
            // "A". With locale en_US there is no "en_US" key, so the lookup falls back to "en" and
            // gives "B".
            String name = json.getString(locale.getLanguage() + "_" + locale.getCountry());
            if (TextUtils.isEmpty(name)) {
                name = json.getString(locale.getLanguage());
            }
            if (TextUtils.isEmpty(name) && !json.isEmpty()) {
                // With no locale match, the first value in the object's iteration order is taken
                // and turned into text by String.valueOf; an empty object leaves name null.
                name = String.valueOf(json.values().iterator().next());
            }
            return name;
        } catch (Exception e) {
            return nameJson;
        }
    }

    public String getLocaleNameByUserProfile(UserProfileObject profileObject) {
        // Treats the nick field as a possible localised-name json.
        return profileObject == null ? null : getLocaleNameByJson(profileObject.nick);
    }

    public PersonStatusObject getPersonStatusObject(UserProfileObject userProfileObject) {
        // A null, missing or empty status list gives null; otherwise only the first status is
        // used.
        if (userProfileObject == null || userProfileObject.personStatus == null || userProfileObject.personStatus.isEmpty()) {
            return null;
        }
        return userProfileObject.personStatus.get(0);
    }

    public boolean isWorkingStatusV2Enable() {
        return getConfigSwitch("enable_open_ownness", false);
    }

    /**
     * The medal shown over a user's avatar, kept in the profile's extension map.
     */
    public String getDecoratedMedalMediaIdForAvatar(UserProfileObject profile) {
        if (profile == null || profile.extensionMap == null) {
            return null;
        }
        // Null when the profile, its extension map or the key is absent.
        return profile.extensionMap.get("decoratedMedalMediaId");
    }

    public boolean isConcern(long userId) {
        return false;
    }

    // ---- organisations ----

    /**
     * The current user's entry in the organisation, or null when the user is not in it.
     */
    public OrgEmployeeExtensionObject getCurrentOrgEmployeeExtension(long orgId) {
        // Matches on orgId; if the profile lists the same id twice, the first entry wins.
        UserProfileExtensionObject self = getCurrentUserProfileExtentionObject();
        if (self == null || self.orgEmployees == null) {
            return null;
        }
        for (OrgEmployeeExtensionObject employee : self.orgEmployees) {
            if (employee != null && employee.orgId == orgId) {
                return employee;
            }
        }
        return null;
    }

    /**
     * The current user's main organisation: the first of its organisation entries.
     */
    public OrgEmployeeExtensionObject getCurrentUserMainOrg() {
        UserProfileExtensionObject self = getCurrentUserProfileExtentionObject();
        if (self == null || self.orgEmployees == null) {
            return null;
        }
        // Null entries are skipped, so the main organisation is the first non-null entry; its
        // position in the list decides, nothing else.
        for (OrgEmployeeExtensionObject employee : self.orgEmployees) {
            if (employee != null) {
                return employee;
            }
        }
        return null;
    }

    /**
     * The ids of every organisation the current user belongs to, in the order of its organisation
     * entries; empty when the profile holds none, null when there is no current user.
     */
    public java.util.List<Long> getCurrentUserOrgIdList() {
        UserProfileExtensionObject self = getCurrentUserProfileExtentionObject();
        // Null and empty answers differ: null means there is no current user, and an empty list
        // means a user with no organisation entries.
        if (self == null) {
            return null;
        }
        java.util.List<Long> orgIds = new java.util.ArrayList<Long>();
        if (self.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : self.orgEmployees) {
                if (employee != null) {
                    // Duplicates are kept, so an id listed twice appears twice.
                    orgIds.add(employee.orgId);
                }
            }
        }
        return orgIds;
    }

    /**
     * Whether the user belongs to the current user's main organisation.
     */
    public boolean isInYourMainOrg(UserProfileObject userProfile) {
        OrgEmployeeExtensionObject mainOrg = getCurrentUserMainOrg();
        if (userProfile == null || mainOrg == null) {
            return false;
        }
        // Two sources are checked in turn: first the profile's orgIdList, then, for an extension
        // profile, its orgEmployees; a match in either gives true.
        if (userProfile.orgIdList != null && userProfile.orgIdList.contains(mainOrg.orgId)) {
            return true;
        }
        if (userProfile instanceof UserProfileExtensionObject && ((UserProfileExtensionObject) userProfile).orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : ((UserProfileExtensionObject) userProfile).orgEmployees) {
                if (employee != null && employee.orgId == mainOrg.orgId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the current user is registered with a mainland China number.
     */
    public boolean isMainOrgNationCN() {
        UserProfileExtensionObject self = getCurrentUserProfileExtentionObject();
        // Compares the state code as text, so "86" matches but "+86" or "086" does not.
        return self != null && TextUtils.equals(self.stateCode, "86");
    }

    public boolean isCurrentUserOverseas(Context context) {
        return isCurrentUserOverseas(context, false, false);
    }

    /**
     * Whether the current user's number is outside mainland China, Hong Kong, Macau and Taiwan.
     * An unknown user counts as defaultValue.
     */
    public boolean isCurrentUserOverseas(Context context, boolean defaultValue, boolean checkRegion) {
        UserProfileExtensionObject self = getCurrentUserProfileExtentionObject();
        if (self == null || TextUtils.isEmpty(self.stateCode)) {
            // Also returned when stateCode is empty.
            return defaultValue;
        }
        String code = self.stateCode;
        // Codes 86, 852, 853 and 886 count as not overseas. For example, "1" or "44" gives true
        // and "852" gives false.
        return !("86".equals(code) || "852".equals(code) || "853".equals(code) || "886".equals(code));
    }

    public boolean isRealmUser() {
        return getConfigSwitch("realm_user", false);
    }

    // ---- employees ----

    private static String employeeKey(long uid, long corpId) {
        // Corp first, then uid, joined by a colon: corp 5 with uid 42 gives "5:42".
        // getUidMapByCorpIdAndStaffId relies on this exact shape to filter by corp.
        return corpId + ":" + uid;
    }

    protected static void cacheUserEmployeeInfo(long corpId, UserEmployeeInfoObject info) {
        // Entries without employeeBaseObject are dropped, because the key's uid comes from it; the
        // corp comes from the argument, not from the entry.
        if (info != null && info.employeeBaseObject != null) {
            sEmployeeCache.put(employeeKey(info.employeeBaseObject.uid, corpId), info);
        }
    }

    public UserEmployeeInfoObject getUserEmployeeInfoFromCache(long uid, long corpId) {
        return sEmployeeCache.get(employeeKey(uid, corpId));
    }

    /**
     * The cached entries of the uids that are cached, in the uids' order.
     */
    public List<UserEmployeeInfoObject> getUserEmployeeInfosFromCache(List<Long> uids, long corpId) {
        // Never null. A null uid list gives an empty result, and ids without an entry are skipped,
        // so the result may be shorter than uids and its indexes need not line up with them.
        List<UserEmployeeInfoObject> list = new ArrayList<>();
        if (uids == null) {
            return list;
        }
        for (Long uid : uids) {
            UserEmployeeInfoObject info = uid == null ? null : getUserEmployeeInfoFromCache(uid, corpId);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public void getUserEmployeeInfo(long uid, long corpId, DataCallback2<UserEmployeeInfoObject> callback) {
        getUserEmployeeInfoObject(uid, corpId, callback);
    }

    public void getUserEmployeeInfoObject(long uid, long corpId, DataCallback2<UserEmployeeInfoObject> callback) {
        if (callback == null) {
            return;
        }
        UserEmployeeInfoObject info = getUserEmployeeInfoFromCache(uid, corpId);
        if (info != null) {
            callback.onDataReceived(info);
        } else {
            callback.onException("", "");
        }
    }

    public void getUserEmployeeInfosStreaming(List<Long> uids, long corpId, int size, boolean fromRemote, DataCallback2<List<UserEmployeeInfoObject>> callback) {
        if (callback != null) {
            // Sends a single onDataReceived with whatever getUserEmployeeInfosFromCache finds,
            // possibly an empty list; it never reports onException.
            callback.onDataReceived(getUserEmployeeInfosFromCache(uids, corpId));
        }
    }

    // ---- share data and local store ----

    public void putShareData(String key, Object value) {
        if (key == null) {
            return;
        }
        // A null value removes the key, because ConcurrentHashMap refuses null values; a null key
        // is ignored for the same reason.
        if (value == null) {
            sShareData.remove(key);
        } else {
            sShareData.put(key, value);
        }
    }

    /**
     * The user list put under key by putShareData; remove takes it out as it is read. Anything
     * else under the key gives an empty list.
     */
    public List<UserIdentityObject> getSelectedUserListFromShareDataSource(String key, boolean remove) {
        if (key == null) {
            return new ArrayList<>();
        }
        // With remove true, the entry is taken out as it is read, so a second read gets an empty
        // list; this makes the map a one-time handoff from the putter to the reader.
        Object value = remove ? sShareData.remove(key) : sShareData.get(key);
        List<UserIdentityObject> list = new ArrayList<>();
        // Only a List value counts, and from it only UserIdentityObject elements; other elements
        // are dropped silently. The result is a fresh list, so editing it doesn't touch the stored
        // value.
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o instanceof UserIdentityObject) {
                    list.add((UserIdentityObject) o);
                }
            }
        }
        return list;
    }

    /**
     * The chooser's result in the intent, under "choose_user_identities".
     */
    public List<UserIdentityObject> getSelectedUserListFromIntent(Intent intent) {
        if (intent == null) {
            return new ArrayList<>();
        }
        List<UserIdentityObject> list = intent.getParcelableArrayListExtra("choose_user_identities");
        // A missing extra gives a new empty list, so callers never receive null.
        return list == null ? new ArrayList<UserIdentityObject>() : list;
    }

    public void insertOrReplaceJson(String key, String json) {
        if (key == null) {
            return;
        }
        // As in putShareData, a null json deletes the key instead of being stored.
        if (json == null) {
            sJsonStore.remove(key);
        } else {
            sJsonStore.put(key, json);
        }
    }

    public String getJsonContentByKey(String key) {
        // The null check matters because ConcurrentHashMap.get(null) throws NullPointerException.
        return key == null ? null : sJsonStore.get(key);
    }

    /**
     * The converter that localizes the login user's profile; the user engine holds it.
     */
    public taurus.ProfileLocalizationConverter getUserProfileLocalizationConverter() {
        UserEngineInterface userEngine = UserEngineInterface.getInterfaceImpl();
        // Null when no UserEngineInterface is registered.
        return userEngine == null ? null : userEngine.getUserProfileLocalizationConverter();
    }

    /**
     * Maps each staff id of the corp to its uid from the cached employee entries; staff ids with no
     * entry are left out.
     */
    public void getUidMapByCorpIdAndStaffId(String corpId, List<String> staffIds, DataCallback2<HashMap<Long, String>> callback) {
        if (callback == null) {
            return;
        }
        HashMap<Long, String> result = new HashMap<>();
        if (staffIds != null) {
            for (Map.Entry<String, UserEmployeeInfoObject> entry : sEmployeeCache.entrySet()) {
                // Scans every cached entry and keeps those whose key starts with corpId plus the
                // colon; the colon stops corp "5" from matching "50:42". Each staff id check is a
                // List.contains, so the cost grows with the number of entries times the number of
                // staff ids.
                if (!entry.getKey().startsWith(corpId + ":")) {
                    continue;
                }
                UserEmployeeInfoObject info = entry.getValue();
                if (info.employeeBaseObject != null && staffIds.contains(info.employeeBaseObject.staffId)) {
                    // The map goes from uid to staff id, the reverse of the lookup direction, so a
                    // caller reads it by uid.
                    result.put(info.employeeBaseObject.uid, info.employeeBaseObject.staffId);
                }
            }
        }
        callback.onDataReceived(result);
    }

    /**
     * Makes the users of the identities known to this process (cached as profiles) and delivers
     * their profiles.
     */
    public void createUsersByIdentities(List<UserIdentityObject> identities, DataCallback2<List<UserProfileObject>> callback) {
        // The result follows the identities' order, with null identities skipped.
        List<UserProfileObject> profiles = new ArrayList<>();
        if (identities != null) {
            for (UserIdentityObject identity : identities) {
                if (identity == null) {
                    continue;
                }
                // A profile that is already cached is reused unchanged; the identity's fields only
                // fill a new profile, so they never overwrite cached data.
                UserProfileObject profile = getUserProfileFromCache(identity.uid);
                if (profile == null) {
                    profile = new UserProfileObject();
                    profile.uid = identity.uid;
                    profile.nick = identity.nick;
                    profile.nickPinyin = identity.nickPinyin;
                    profile.alias = identity.alias;
                    profile.avatarMediaId = identity.mediaId;
                    profile.isActive = identity.isActive;
                    profile.isDataComplete = identity.isDataComplete;
                    // Caching the new profile makes later getUserProfile calls for this uid
                    // succeed.
                    cacheUserProfile(profile);
                }
                profiles.add(profile);
            }
        }
        // The profiles are cached even when callback is null; only the delivery is skipped.
        if (callback != null) {
            callback.onDataReceived(profiles);
        }
    }

    // ---- settings ----

    public NotificationSettings getNotificationsSettingManager() {
        // Lazy creation under the class lock, so concurrent first calls still share one instance,
        // and every later call returns that same object.
        synchronized (ContactInterface.class) {
            if (sNotificationSettings == null) {
                sNotificationSettings = new NotificationSettings();
            }
            return sNotificationSettings;
        }
    }

    /**
     * A switch of the app config; a missing config service or value gives defaultSwitch.
     */
    public boolean getConfigSwitch(String configCode, boolean defaultSwitch) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null || configCode == null) {
            return defaultSwitch;
        }
        // The default is also passed to the lookup as text. The value is trimmed and parsed with
        // Boolean.parseBoolean, which is true only for "true" in any case: " TRUE " gives true,
        // while "1" or "yes" gives false even when defaultSwitch is true.
        String value = configService.getString(CONFIG_NAMESPACE, configCode, String.valueOf(defaultSwitch));
        return value == null ? defaultSwitch : Boolean.parseBoolean(value.trim());
    }

    /**
     * A switch of the app config, as {@link #getConfigSwitch(String, boolean)}; constant marks a
     * switch read once per run by its caller.
     */
    public boolean getConfigSwitch(String configCode, boolean defaultSwitch, boolean constant) {
        // Same result as the two-argument form.
        return getConfigSwitch(configCode, defaultSwitch);
    }

    /**
     * A switch of the config module; off when unset.
     */
    public boolean getConfigSwitch(String module, String key) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null || key == null) {
            return false;
        }
        // The value is not trimmed here, unlike in the two-argument form, so " true" reads as
        // false.
        return Boolean.parseBoolean(configService.getString(module, key, "false"));
    }

    /**
     * The server environment the app talks to, one of DEV_MODE_*, from the "dev_mode" config;
     * online unless set.
     */
    public int getDevMode() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return DEV_MODE_ONLINE;
        }
        try {
            // The text is trimmed and parsed as an int, so "1 " gives DEV_MODE_PRE; a non-number
            // falls back to DEV_MODE_ONLINE through the catch. An int outside 0 to 2 is returned
            // as it is.
            return Integer.parseInt(configService.getString(CONFIG_NAMESPACE, "dev_mode", String.valueOf(DEV_MODE_ONLINE)).trim());
        } catch (NumberFormatException e) {
            return DEV_MODE_ONLINE;
        }
    }

    public String getFriendRequestPageUri() {
        return "/contact/new_friend.html";
    }

    /**
     * Opens the friend request page for the user uid; source is a FriendRequestSource value that
     * tells where the request starts.
     */
    public void nav2SendFriendRequestActivity(Activity activity, long uid, int source) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putInt("source", source);
        // Routes through getFriendRequestPageUri, so a subclass that changes that uri changes this
        // page too.
        startPage(activity, getFriendRequestPageUri(), args);
    }

    // ---- connection circle ----

    public boolean isConnectionCircleEnable() {
        return getConfigSwitch("connection_circle_enable", false);
    }

    public boolean isSupportForwardUrlToConnectionCircle() {
        // Both support checks follow the same config switch, connection_circle_enable; the message
        // form only adds that the message is non-null.
        return isConnectionCircleEnable();
    }

    public boolean isSupportFowardToConnectionCircle(Message message) {
        return message != null && isConnectionCircleEnable();
    }

    public void forwardToConnectionCircle(Activity activity, Message message) {
        // Returns quietly when the circle is off, so callers need not check
        // isSupportFowardToConnectionCircle first.
        if (activity == null || message == null || !isSupportFowardToConnectionCircle(message)) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putLong("message_id", message.messageId());
        // Both forward forms open the same share page; here only the message id travels, not the
        // message itself.
        startPage(activity, "/circle/share.html", extras);
    }

    public void forwardUrlToConnectionCircle(Activity activity, String url, String title, String text, String picUrl) {
        if (activity == null || !isSupportForwardUrlToConnectionCircle()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("title", title);
        extras.putString("text", text);
        extras.putString("pic_url", picUrl);
        // Null texts are put as null extras rather than left out.
        startPage(activity, "/circle/share.html", extras);
    }

    // ---- pages ----

    /**
     * Opens a routed page with the extras.
     */
    protected void startPage(Activity activity, String path, Bundle extras) {
        // A null activity or path turns every page method that routes through here into a no-op.
        if (activity == null || path == null) {
            return;
        }
        // Builds an ARouter Postcard for the path; the extras, when present, are attached whole
        // before navigating from the activity.
        Postcard postcard = Router.getInstance().build(path);
        if (extras != null) {
            postcard.with(extras);
        }
        postcard.navigation(activity);
    }

    public void navToUserProfile(Activity activity, long uid) {
        navToUserProfile(activity, uid, (Bundle) null);
    }

    public void navToUserProfile(Activity activity, long uid, boolean sexIsMale) {
        navToUserProfile(activity, uid);
    }

    public void navToUserProfile(Activity activity, long uid, String avatar, String userNick, boolean sexIsMale) {
        navToUserProfile(activity, uid);
    }

    public void navToUserProfile(Activity activity, long uid, Bundle extras) {
        // Copies the caller's extras so that adding staffId doesn't modify their bundle; the copy
        // is shallow. Every other navToUserProfile overload ends here. The uid goes in as text, so
        // uid 42 becomes staffId "42".
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString("staffId", String.valueOf(uid));
        startPage(activity, "/user/profile.html", args);
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject) {
        if (userProfileObject != null) {
            // A null profile opens nothing.
            navToUserProfile(activity, userProfileObject.uid);
        }
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, Bundle extras) {
        if (userProfileObject != null) {
            navToUserProfile(activity, userProfileObject.uid, extras);
        }
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean b) {
        navToUserProfile(activity, userProfileObject);
    }

    public void navToUserProfile(Activity activity, UserProfileObject userProfileObject, boolean b, Bundle extras) {
        navToUserProfile(activity, userProfileObject, extras);
    }

    public void navToUserProfile(Activity activity, long uid, long conversationId, String joinActivity, int quitCondition) {
        navToUserProfile(activity, uid);
    }

    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, String cid) {
        navToUserProfile(activity, userProfileObject);
    }

    public void navToUserProfileFromConversation(Activity activity, UserProfileObject userProfileObject, String cid, boolean addContactFriend) {
        navToUserProfile(activity, userProfileObject);
    }

    /** Opens the page that rates a voice message's text (the task built by TranslateCacheHelper). */
    public void navToUserGuideTask(Activity activity, Bundle task) {
        startPage(activity, "/user/guide_task.html", task);
    }

    public void navToNewContactPage(Activity activity, Bundle bundle) {
        startPage(activity, "/contact/add_contact.html", bundle);
    }

    /** The page that reports the user uid for abuse. */
    public void nav2ReportPage(Activity activity, long uid) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        startPage(activity, "/contact/report.html", args);
    }

    /** The list of the users the current user follows. */
    public void nav2ConcenList(Activity activity) {
        startPage(activity, "/contact/concern_list.html", null);
    }

    /** The home page of an authenticated organisation; source names the entry for statistics. */
    public void nav2OrgHome(Activity activity, AuthOrgObject authOrg, String source) {
        if (authOrg == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("corp_id", authOrg.corpId);
        args.putLong("org_id", authOrg.orgId);
        args.putString("source", source);
        startPage(activity, "/contact/org_home.html", args);
    }

    /** The contact tree (departments and staff) of the organisation. */
    public void nav2OrgContactActivity(Activity activity, long orgId) {
        Bundle args = new Bundle();
        args.putLong("org_id", orgId);
        // The same org id goes in twice: as a long under org_id and as text under tenantId.
        args.putString("tenantId", String.valueOf(orgId));
        startPage(activity, "/contact/contact.html", args);
    }

    /** The profile of an organisation account (user type 7). */
    public void navToOrgProfile(Activity activity, long uid) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        startPage(activity, "/contact/org_profile.html", args);
    }

    public void navToPersonStatusActivity(Activity activity) {
        startPage(activity, "/user/person_status.html", null);
    }

    public void navToBurnChatSessionList(Activity activity) {
        startPage(activity, "/setting/burn_chat.html", null);
    }

    public void navToSecretChatSetting(Activity activity, Bundle extras) {
        startPage(activity, "/setting/burn_chat.html", extras);
    }

    public void navToConversationQRCodePage(Activity activity, String groupId) {
        Bundle args = new Bundle();
        args.putString("conversation_id", groupId);
        startPage(activity, "/group/qrcode.html", args);
    }

    public void nav2IMRobotProfile(Activity activity, long uid) {
        nav2IMRobotProfile(activity, uid, null);
    }

    public void nav2IMRobotProfile(Activity activity, long uid, Bundle linkIntentBundle) {
        // Copied for the same reason as in navToUserProfile; robot_uid overwrites any value under
        // that key in the passed bundle.
        Bundle args = linkIntentBundle == null ? new Bundle() : new Bundle(linkIntentBundle);
        args.putLong("robot_uid", uid);
        startPage(activity, "/im/robot_profile.html", args);
    }

    public void nav2IMRobotTemplateProfile(Activity activity, long tid, Bundle intentBundle) {
        Bundle args = intentBundle == null ? new Bundle() : new Bundle(intentBundle);
        args.putLong("robot_template_id", tid);
        startPage(activity, "/im/robot_template.html", args);
    }

    public void nav2SelectDeptAndUserResultActivity(Activity activity, int maxSelect, int rootDeptId, ArrayList<UserIdentityObject> selectedUids, ArrayList<OrgDeptObject> selectedDepts, String conversationId) {
        Bundle args = new Bundle();
        args.putInt("max_select", maxSelect);
        args.putInt("root_dept_id", rootDeptId);
        // Null lists are allowed and are stored as null extras.
        args.putParcelableArrayList("selected_users", selectedUids);
        args.putParcelableArrayList("selected_depts", selectedDepts);
        args.putString("conversation_id", conversationId);
        startPage(activity, "/contactselect/select_result.html", args);
    }

    /**
     * Opens a conversation picked from a contact list.
     */
    public void onConversationClick(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // Unlike startPage, this navigates without an activity and passes only the conversation's
        // id.
        Router.getInstance().build("/im/chat.html")
            .withString("conversation_id", conversation.conversationId())
            .navigation();
    }

    // ---- the chooser ----

    public void navToChoosePage(Activity activity, String conversationId, int select, int limit, int textResId, boolean isMultipleChoose, Bundle extras) {
        // The caller's extras are copied first, and then these keys overwrite any of the same
        // name.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString("conversation_id", conversationId);
        args.putInt("min_select", select);
        args.putInt("max_select", limit);
        args.putBoolean("multiple_choose", isMultipleChoose);
        navToChoosePage(activity, args);
    }

    public void navToChoosePage(Activity activity, int minSelect, int maxSelect, String chooseFlag, String identifyFlag, int chooseAction, List<? extends Parcelable> chooseUsers, boolean isSingleChoice, boolean includeMe) {
        Bundle args = new Bundle();
        args.putInt("min_select", minSelect);
        args.putInt("max_select", maxSelect);
        args.putString("choose_flag", chooseFlag);
        args.putString("activity_identify", identifyFlag);
        args.putInt("choose_people_action", chooseAction);
        if (chooseUsers != null) {
            // Copied into an ArrayList because Bundle.putParcelableArrayList takes one; a null
            // list leaves the key out.
            args.putParcelableArrayList("key_request_select_user_list", new ArrayList<Parcelable>(chooseUsers));
        }
        args.putBoolean("single_choice", isSingleChoice);
        args.putBoolean("include_me", includeMe);
        navToChoosePage(activity, args);
    }

    public void navToChoosePage(Activity activity, Bundle ex) {
        // Every navToChoosePage form ends here.
        startPage(activity, "/contactselect/contact_select.html", ex);
    }

    public void navToChoosePage(Activity activity, ContactChooseRequest request) {
        Bundle args = new Bundle();
        if (request != null) {
            // A null request opens the chooser with empty arguments; otherwise the whole request
            // travels serialized under this one key, so all its fields have to be serializable.
            args.putSerializable("intent_key_contact_choose_request", request);
        }
        navToChoosePage(activity, args);
    }
}
