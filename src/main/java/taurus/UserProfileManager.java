/*
 * Deprecated singleton holding the logged-in user's profile extension. getProfile loads it once,
 * first from an OBuf file cache keyed by user id and then from JSON stored through
 * ContactInterface, which it writes back to the OBuf cache; it then localizes the profile and
 * records its org ids. setProfile replaces the profile in memory. saveProfileAsync, on a worker
 * thread, merges a partial profile with stored login data and writes both OBuf and JSON copies.
 * Every write of profile happens under the class lock, while the getters read the volatile field
 * without locking.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.obuf.android.OBuf;
import com.alibaba.obuf.android.scheme.Scheme;
import com.alibaba.wukong.auth.AuthService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class UserProfileManager {

    private static Gson gson = null;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserProfileManager instance = null;
    /**
     * -2 means the id has not been read yet; getUserId replaces it on first use.
     */
    private long userId = -2L;
    /**
     * volatile and package-private, so other classes in this package can read it; a null value
     * means not loaded.
     */
    volatile UserProfileExtensionObject profile;

    /**
     * Fetched once in the constructor; it stays null when no ContactInterface implementation is
     * available.
     */
    private ProfileLocalizationConverter localizationConverter;
    /**
     * Becomes true after a load or set that leaves a non-null profile, and false after setting
     * null.
     */
    private volatile boolean profileLoaded;

    private UserProfileManager() {
        ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
        if (contactInterface != null) {
            localizationConverter = contactInterface.getUserProfileLocalizationConverter();
        }
    }

    /**
     * gson is built inside the same lock that creates the instance, so callers that go through
     * getInstance see it set.
     */
    public static UserProfileManager getInstance() {
        if (instance == null) {
            synchronized (UserProfileManager.class) {
                if (instance == null) {
                    instance = new UserProfileManager();
                    gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateJsonAdapter()).serializeNulls().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前登录账户的资料，优先读取OBuf缓存，其次读取json
     */
    public final UserProfileExtensionObject getProfile() {
        // Holds the reason a load failed, for the log written when null is returned.
        String warnMsg = null;
        // The unlocked check lets calls after a successful load skip the lock; the check inside
        // the lock stops a second load by a thread that was waiting.
        if (profile == null) {
            final ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
            synchronized (UserProfileManager.class) {
                if (profile == null) {
                    try {
                        // The OBuf cache is keyed by the user id as a string plus the fixed name
                        // my_user_model.
                        final byte[] obufBytes = UserDataFileCache.read(String.valueOf(getUserId()), "my_user_model");
                        if (obufBytes != null && obufBytes.length > 0) {
                            // A decoding failure is only printed, which leaves profile null so the
                            // JSON path below runs.
                            this.profile = OBuf.toObject(obufBytes, UserProfileExtensionObject.class, false, new Scheme.Builder() {
                            });
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (profile == null) {
                        try {
                            // The JSON key joins my_user_model with the id, so user 1001 reads
                            // "my_user_model1001". A null contactInterface throws here, and the
                            // catch below records that in warnMsg.
                            final String userModelJson = contactInterface.getJsonContentByKey("my_user_model" + getUserId());
                            if (TextUtils.isEmpty(userModelJson)) {
                                warnMsg = "get user extention json data null" + ": " + getUserId();
                            } else {
                                JsonReader jsonReader = new JsonReader(new StringReader(userModelJson));
                                // Lenient mode makes the reader accept relaxed JSON syntax that
                                // strict mode would reject.
                                jsonReader.setLenient(true);
                                final UserProfileExtensionObject extensionObject = JsonUtils2.fromJson(getGson(), jsonReader, UserProfileExtensionObject.class);
                                if (extensionObject != null) {
                                    profile = extensionObject;
                                    try {
                                        // Writing the decoded profile back as OBuf lets the next
                                        // cold load take the faster cache path; a failure here is
                                        // printed and does not undo the load.
                                        final byte[] obufBytes = OBuf.toByteArray(profile, new Scheme.Builder() {
                                        });
                                        UserDataFileCache.write(String.valueOf(getUserId()), "my_user_model", obufBytes);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                } else {
                                    warnMsg = "get user extention json convert to object null";
                                }
                            }
                        } catch (Throwable t) {
                            warnMsg = "get user extention exception:" + t.getMessage();
                            t.printStackTrace();
                        }
                    }
                    // Localization runs only on a profile loaded here; a profile passed to
                    // setProfile is not converted.
                    if (localizationConverter != null && profile != null) {
                        localizationConverter.convert(profile);
                    }
                    // Runs even when profile is still null, in which case it stores an empty org
                    // id list.
                    OrgIdListStore.getInstance().saveOrgIds(profile);
                    profileLoaded = profile != null;
                }
            }
        }
        // Logged on every null return, including calls that skipped loading because no cache held
        // the profile.
        if (profile == null) {
            logEvent(StringUtils3.join(new String[] { "return get user extention null, ", warnMsg }));
        }
        return profile;
    }

    /**
     * 更新当前账户的资料
     */
    public void setProfile(UserProfileExtensionObject profile) {
        // A null profile is logged but still stored, and it marks the profile unloaded so the next
        // getProfile reads the caches again.
        if (profile == null) {
            logEvent("set user extention null");
        }
        synchronized (UserProfileManager.class) {
            this.profile = profile;
            // Field initializers run before the constructor body whatever their position in the
            // file, so orgNameCache already exists here.
            orgNameCache.clear();
            profileLoaded = profile != null;
        }
    }

    /**
     * 在子线程中合并并保存用户资料
     */
    public void saveProfileAsync(final UserProfileExtensionObject extensionObject, final long userId) {
        // Runs on the executor named after this class. Each of the three steps below has its own
        // try, so a failed OBuf write does not stop the JSON write.
        ActivityUtils.getExecutor(UserProfileManager.class.getName()).start(new Runnable() {

            @Override
            public void run() {
                try {
                    // 1、部分资料时，将缓存的登录用户信息合并到extensionObject中
                    if (extensionObject != null && extensionObject.partial
                            && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_user_merge_partial_profile")) {
                        // If getInterfaceImpl returns null, the NullPointerException reaches the
                        // outer catch and steps 2 and 3 are skipped.
                        final UserProfileExtensionObject _loginUserExtenstionObject = ContactInterface.getInterfaceImpl().getLoginUserInfo(userId);
                        if (_loginUserExtenstionObject != null) {
                            extensionObject.copyExtensions(_loginUserExtenstionObject);
                        }
                        // Only a partial profile, merged while the switch is on, replaces the
                        // in-memory profile; a full profile is written to the caches but not set
                        // here.
                        setProfile(extensionObject);
                    }
                    // 2、将extensionObject以OBuf格式存文件，并保存组织id列表
                    try {
                        final byte[] obufBytes = OBuf.toByteArray(extensionObject, new Scheme.Builder() {
                        });
                        if (obufBytes != null && obufBytes.length > 0) {
                            // Files are keyed by the userId argument, not by getUserId, so a
                            // profile can be saved for an id other than the cached one.
                            UserDataFileCache.write(String.valueOf(userId), "my_user_model", obufBytes);
                            OrgIdListStore.getInstance().saveOrgIds(extensionObject);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // 3、将extensionObject以json格式保存
                    try {
                        final String json = JsonUtils2.toJson(getGson(), extensionObject);
                        if (!TextUtils.isEmpty(json)) {
                            ContactInterface.getInterfaceImpl().insertOrReplaceJson("my_user_model" + userId, json);
                        }
                    } catch (Throwable t) {
                        TraceUtil.recordSimpleTrace("RimetApplication", t.getMessage());
                    }
                } catch (Exception e) {
                    TraceUtil.recordSimpleTrace("RimetApplication", e.getMessage());
                } catch (Throwable t) {
                    TraceUtil.recordSimpleTrace("RimetApplication", t.getMessage());
                }
            }
        });
    }

    /**
     * Not synchronized, so concurrent first calls may each read the preference. Once set, the id
     * is never refreshed for the life of the singleton.
     */
    public long getUserId() {
        if (userId == -2L) {
            userId = PreferenceStore.getLong(AppContext2.getInstance().getApplication(), "pref_user_id", -2L);
            // The AuthService openId is used when the preference has no value; if that also
            // returns -2, the lookup repeats on the next call.
            if (-2L == userId) {
                userId = AuthService.getInstance().getOpenId();
            }
            UserIdRecorder.record(userId);
        }
        return userId;
    }

    /**
     * 获取用于昵称
     */
    public String getNick() {
        // Returns "" both when no profile is loaded and when the nick is empty, so the result is
        // never null.
        if (profile != null) {
            final String value = profile.nick;
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 获取用户Avatar mid
     */
    public String getAvatarMediaId() {
        // Returns "" only when no profile is loaded; a loaded profile with a null avatarMediaId
        // returns null. It reads the field without triggering getProfile.
        if (profile != null) {
            return profile.avatarMediaId;
        }
        return "";
    }

    /**
     * 获取当前用户的手机号
     */
    public String getMobile() {
        // Like getAvatarMediaId, returns "" only without a profile, and a loaded profile's null
        // mobile comes back as null.
        if (profile != null) {
            return profile.mobile;
        }
        return "";
    }

    public boolean isGreaterChinaRegion() {
        // Returns false while no profile is loaded; it never triggers a load.
        if (null == this.profile) {
            return false;
        }
        // TextUtils.equals is null-safe and requires an exact match, so a null stateCode or "+86"
        // gives false.
        return TextUtils.equals(this.profile.stateCode, "86") // china
                || TextUtils.equals(this.profile.stateCode, "852") // hk
                || TextUtils.equals(this.profile.stateCode, "853") // macau
                || TextUtils.equals(this.profile.stateCode, "886");// taiwan
    }

    /**
     * 获取到当前用户在本组织中名字
     *
     * @param orgId id
     * @return name
     */
    public String getOrgUserName(final long orgId) {
        // Returns the first matching membership's orgUserName, or null when there is no profile,
        // no membership list or no matching orgId. A match whose name is null also gives null.
        String name = null;
        if (profile != null && profile.orgEmployees != null && profile.orgEmployees.size() > 0) {
            for (OrgEmployeeExtensionObject extObj : profile.orgEmployees) {
                if (extObj != null && extObj.orgId == orgId) {
                    return extObj.orgUserName;
                }
            }
        }
        return name;
    }

    /**
     * Mutable wrapper around one public string.
     */
    public static class NameHolder {
        public String value;
    }

    /**
     * 获取到一定格式化的Gson对象
     */
    public Gson getGson() {
        // Builds the same configuration as getInstance when gson is still unset. There is no lock,
        // so racing threads may each build an equivalent Gson.
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateJsonAdapter()).serializeNulls().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }

    private Map<Long, String> orgNameCache = new HashMap<Long, String>();

    public boolean isProfileLoaded() {
        return profileLoaded;
    }

    private static void logEvent(final String msg) {

        // A null or empty message is dropped before any work is scheduled.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Recorded on the UserEngine executor, with the current process name appended to the
        // message.
        ActivityUtils.getExecutor("UserEngine").start(new Runnable() {
            @Override
            public void run() {
                TraceUtil.recordTrace("user_lg", "UserEngine", StringUtils3.join(new String[] { msg, ", process: ", AppContext2.getInstance().getAppDelegate().getProcessName() }));
            }
        });

    }

}
