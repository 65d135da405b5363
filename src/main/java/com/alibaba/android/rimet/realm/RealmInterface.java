/*
 * Defines the realm plugin service registered as module_realm, where most methods are defaults
 * that a subclass, fetched through getInterfaceImpl, may override. Queries return false, null, 0,
 * -1 or the caller's own default value, and lifecycle and event hooks do nothing. Asynchronous
 * requests call onException with an empty code and the message "no impl" whenever the callback is
 * non-null. The one shared logic is getVisibilityStrategyValue, which reads
 * getCachedExclusiveStrategyAction and inverts its value, so overriding that single lookup changes
 * both visibility overloads.
 */
package com.alibaba.android.rimet.realm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.rimet.realm.model.EntRealmManageEntranceModel;
import com.alibaba.android.rimet.realm.model.EntRealmModel;
import com.alibaba.android.rimet.realm.model.EntRealmModelsResult;
import com.alibaba.android.rimet.realm.model.EntRealmTraineeTipsModel;
import com.alibaba.android.rimet.realm.model.RealmAppOrgModel;
import com.alibaba.android.rimet.realm.strategy.StrategyAction;
import com.alibaba.android.rimet.realm.strategy.StrategyContext;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

import org.json.JSONObject;

import taurus.BridgeMarker;
import taurus.DataCallback2;
import taurus.OrgSelectPanel;
import taurus.RawConfig;
import taurus.RealmGuideManager;
import taurus.ReminderItem;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.SyncState;
import taurus.ToggleListener;

@RegisterPlugin("module_realm")
public class RealmInterface extends ServiceImpl {

    /**
     * Returns the instance registered with ServiceLocator, which may be a subclass that replaces
     * these defaults.
     */
    public static RealmInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(RealmInterface.class);
    }

    public RealmInterface() {}

    public RealmInterface(boolean isImpl) {
        super(isImpl);
    }

    public void appendLwpCacheHeader(Map<String, String> headers) {}

    public boolean isCustomGlobalWaterMarkEnabled() {
        return false;
    }

    /**
     * A null callback is skipped, and the request then produces no result at all; otherwise it
     * fails at once with an empty code and "no impl".
     */
    public void requestCustomRealmApp(long currentOrgId, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    public Bitmap getSkinLogoBitmap(long orgId, String resId) {
        return null;
    }

    /**
     * Echoes defaultValue whatever id and subKey are, so callers get back their own fallback.
     */
    public String getConfigString(int id, String subKey, String defaultValue) {
        return defaultValue;
    }

    public ReminderItem getNextRealmSplashModel() {
        return null;
    }

    public StrategyAction getCachedExclusiveStrategyAction(String namespace, String key,
                                                           StrategyContext context) {
        return null;
    }

    public void showExclusiveControlToast(String cid) {}

    public boolean isExclusivePackage() {
        return false;
    }

    public boolean isExclusiveUser() {
        return false;
    }

    public boolean isExclusiveOrg(long orgId) {
        return false;
    }

    public void markRealm(boolean changeTab) {}

    public boolean isOrgCustomTab(long orgId) {
        return false;
    }

    public boolean getSettingConfigBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    public void getManagerPageEntry(long orgId,
                                    DataCallback2<EntRealmManageEntranceModel> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    public void getGlobalRealmConfig(DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    public void getAllRealmSplashModel(Callback realmGuideCallback) {
        if (realmGuideCallback != null) {
            realmGuideCallback.onException("", "no impl");
        }
    }

    /**
     * Both isRealmSpace overloads answer only through the callback's onException, never with a
     * Boolean value.
     */
    public void isRealmSpace(SpaceDo spaceDos, Callback<Boolean> realmGuideCallback) {
        if (realmGuideCallback != null) {
            realmGuideCallback.onException("", "no impl");
        }
    }

    public void isRealmSpace(long orgId, String sceneGroupId, String spaceGroupId,
                             Callback<Boolean> realmGuideCallback) {
        if (realmGuideCallback != null) {
            realmGuideCallback.onException("", "no impl");
        }
    }

    public void isRealmConversation(Conversation conversation,
                                    Callback<Boolean> realmGuideCallback) {
        if (realmGuideCallback != null) {
            realmGuideCallback.onException("", "no impl");
        }
    }

    public String getSettingConfigString(String key, String defaultValue) {
        return defaultValue;
    }

    public int getCustomThemeColor(int realmType, boolean isDarkMode) {
        return 0;
    }

    public void postDockAppUpdateEvent(long orgId) {}

    public String getExclusiveHomePageUri() {
        return null;
    }

    public void onLogin() {}

    public void onRealmChannged() {}

    public void onLogout() {}

    public void onHomeCreate() {}

    public void onHomeEnterForeground() {}

    public void getUserInfo(DataCallback2<SyncState> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    /**
     * Unlike the other realm checks, this default is true, so it reports enabled when no subclass
     * overrides it.
     */
    public boolean isSuperRealmWalletEnabled() {
        return true;
    }

    public EntRealmModel getMainRealm() {
        return null;
    }

    public long getMainRealmFlagOrgId() {
        return 0;
    }

    public void setUserRealmModels(long currentLoginUserId, EntRealmModelsResult result) {}

    public RawConfig getSimpleRawConfig(String key) {
        return null;
    }

    /**
     * Only an action of type 1 counts, and its value is inverted: Boolean.valueOf("true") is true,
     * so the result is false (hidden), while "false" or any other text parses to false and yields
     * true. Without such an action the result is null, which lets callers tell "no strategy" apart
     * from an explicit answer. With this class's defaults, getCachedExclusiveStrategyAction
     * returns null, so the result stays null unless a subclass overrides that lookup.
     */
    public Boolean getVisibilityStrategyValue(String nameSpace, String key, StrategyContext context) {
        StrategyAction action = getCachedExclusiveStrategyAction(nameSpace, key, context);
        if (action != null && action.type == 1) {
            return !Boolean.valueOf(action.value);
        }
        return null;
    }

    /**
     * Uses the fixed namespace "hookId", so this overload shares the three-argument lookup and its
     * inversion.
     */
    public Boolean getVisibilityStrategyValue(String subKey, StrategyContext context) {
        return getVisibilityStrategyValue("hookId", subKey, context);
    }

    public void closeExclusiveTrailTip() {}

    public void resetExclusiveTrailTip() {}

    public EntRealmTraineeTipsModel getExclusiveTrailTipParams(long orgId) {
        return null;
    }

    public String getFunctionConfigString(String key, String defaultValue) {
        return defaultValue;
    }

    public int getWaterMarkStyle(String key) {
        return -1;
    }

    public void setActiveRealmSkin(long orgId) {}

    public boolean isMainRealmOrg(long orgId) {
        return false;
    }

    public boolean isSuperRealmOrg(long orgId) {
        return false;
    }

    public boolean isRealmOrg(long orgId) {return false;}

    public void setActiveRealmSplash(long orgId) {}

    public boolean isSuperRealmUser() {
        return false;
    }

    public boolean isRealmUser() {
        return false;
    }

    public String getRealmSplashImageFile(long orgId, String rid, String imageKey) {
        return null;
    }

    public void postRealmUpdateEvent(long realmOrgId, boolean splashImmediate) {}

    /**
     * Calls onToggle(false) synchronously before returning, so the listener still gets a decision
     * when nothing overrides this.
     */
    public void interceptExclusiveStrategy(String nameSpace, String key, StrategyContext context, ToggleListener callback) {
        if (callback != null) {
            callback.onToggle(false);
        }
    }

    /**
     * Fails through onException like the other asynchronous requests, rather than returning an
     * empty JSONObject.
     */
    public void getJSApiExclusiveStrategy(JSONObject params, Callback<JSONObject> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    public OrgSelectPanel getOrgSelectPanel(Activity activity, ViewGroup rootView) {
        return null;
    }

    public BridgeMarker createDockDrawerView(Context ctx) {
        return null;
    }

    public void getThemeColorJsonString(boolean isDarkMode, DataCallback2<String> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    public RealmGuideManager getRealmGuideManager() {
        return null;
    }

    /**
     * Returns the caller's fallback, as getSettingConfigInt, getSettingConfigString and
     * getFunctionConfigString do.
     */
    public int getEntryConfigInt(String key, int defaultValue) {
        return defaultValue;
    }

    public String getExclusiveAppSettingPageUri(long orgId) {
        return null;
    }

    public boolean checkExclusiveDebugLicense() {
        return false;
    }

    public String generateExclusiveDebugLicense(int expireHours) {
        return null;
    }

    public void crashReport(int type) {}

    public void getAppModels(long realmOrgId, DataCallback2<RealmAppOrgModel> callback) {
        if (callback != null) {
            callback.onException("", "no impl");
        }
    }

    /**
     * Returns 0 for every orgId, the same value getMainRealmFlagOrgId and getCurrentSelectOrgId
     * give by default.
     */
    public int getRealmType(long orgId) {
        return 0;
    }

    public long getCurrentSelectOrgId() { return 0;}

    public void onPushScreenConfig(long orgId, JSONObject jsonObject) {}

    public int getSettingConfigInt(String key, int defaultInt) {
        return defaultInt;
    }
}
