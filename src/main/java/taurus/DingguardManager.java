/*
 * Process-wide singleton that picks one of two plugin modules at construction, based on a flag
 * stored in the "Dingguard" SharedPreferences. It then drives that module through init and release
 * and forwards events and errors to a bridge looked up lazily from TaurusSdk. init must run before
 * setWhitelist or refreshConfig have any effect, because only init fetches the DingguardService.
 * observeConfig pulls the remote value of the flag and registers listeners that rewrite the stored
 * flag. The constructor is the only reader, so a changed flag only takes effect on the next
 * process start.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.taurus.config.ConfigService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DingguardManager {
    /**
     * Fixed once in the constructor; later calls to saveUseNewEmmFlag only change the stored
     * preference, not this field.
     */
    private boolean useNewEmm;
    private DingguardModule dingguardModule;
    private DingguardService dingguardService;
    private EmmModule emmModule;
    private DingguardSdkBridge sdkBridge;
    
    public static DingguardManager getInstance() {
        return DingguardManager.Holder.INSTANCE;
    }
    
    /**
     * Holder idiom: JVM class initialization builds INSTANCE on the first getInstance call and
     * guarantees it is created exactly once across threads.
     */
    static class Holder {
        static final DingguardManager INSTANCE = new DingguardManager();
        
        private Holder() {
        }
    }
    
    private DingguardManager() {
        useNewEmm = false;
        // Exactly one of the two module fields is set and the other stays null, which the null
        // checks in init and release depend on.
        this.useNewEmm = readUseNewEmmFlag();
        if (useNewEmm) {
            emmModule = EmmModule.getInstance();
        }
        else {
            dingguardModule = DingguardModule.getInstance();
        }
    }
    
    public void init(Application application) {
        if (dingguardModule != null) {
            dingguardModule.init(application);
        }
        if (emmModule != null) {
            emmModule.init(application);
        }
        // Looked up after module init because DingguardModuleImpl.init is what registers the
        // service; if nothing registered it, this stays null and setWhitelist and refreshConfig do
        // nothing.
        dingguardService = TaurusSdk.getService(DingguardService.class);
    }
    
    public void release() {
        if (dingguardModule != null) {
            // Starts whichever module was chosen at construction, then resolves the bridge.
            dingguardModule.start();
        }
        if (emmModule != null) {
            emmModule.start();
        }
        ensureSdkBridge();
    }
    
    /**
     * Retries the lookup on every call while the bridge is still null, so a bridge registered
     * later is picked up by the next forward call.
     */
    private void ensureSdkBridge() {
        if (sdkBridge == null) {
            sdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
        }
    }
    
    /**
     * Returns silently when no bridge is registered; the three strings reach recordEvent
     * unchanged.
     */
    public void forwardEvent(String first, String second, String third) {
        ensureSdkBridge();
        if (sdkBridge != null) {
            sdkBridge.recordEvent(first, second, third);
        }
    }
    
    public void forwardError(String first, String second, String third) {
        ensureSdkBridge();
        if (sdkBridge != null) {
            sdkBridge.recordError(first, second, third);
        }
    }
    
    public void setWhitelist(List<String> whitelist) {
        if (dingguardService != null) {
            dingguardService.setWhitelist(whitelist);
        }
    }
    
    public void refreshConfig() {
        if (dingguardService != null) {
            dingguardService.reset();
        }
    }
    
    private boolean readUseNewEmmFlag() {
        // A stored value wins; when the key is absent the default comes from a local setting
        // resource, falling back to false.
        boolean enabled = TaurusManager.getApplication().getSharedPreferences("Dingguard", Context.MODE_PRIVATE)
            .getBoolean("dg_useNewEmmModule", SettingUtil.getBoolean(AppResources7.StringIds.dingguard_use_new_emm_feature_local_default, false));
        Log.d("DGuardManager", "useNewEmmModule = " + enabled);
        return enabled;
    }
    
    public void saveUseNewEmmFlag(boolean enabled) {
        // commit writes synchronously and its success result is discarded.
        TaurusManager.getApplication().getSharedPreferences("Dingguard", Context.MODE_PRIVATE).edit().putBoolean("dg_useNewEmmModule", enabled)
            .commit();
    }
    
    public void observeConfig() {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if (service == null) {
            return;
        }
        // Seeds the preference with the current remote value right away, so the next start uses it
        // even if no change notification ever arrives.
        boolean enabled = service.getBoolean("dg_useNewEmmModule", SettingUtil.getBoolean(AppResources7.StringIds.dingguard_use_new_emm_feature_local_default, false));
        DingguardManager.getInstance().saveUseNewEmmFlag(enabled);
        // Both listeners write the same preference, so whichever fires last decides the stored
        // value.
        service.addConfigListener("app_config", (AppConfigListener)(group, config) -> DingguardManager.onAppConfigChanged(group, config));
        service.addKeyListener("dg_useNewEmmModule", (ConfigValueListener)(key, value) -> DingguardManager.onConfigChanged(service, key, value));
    }
    
    // Stores the flag whenever the app config group carries a non-empty value for it.
    private static void onAppConfigChanged(String group, Map<String, String> config) {
        // Group names are matched case-insensitively; notifications for other groups are ignored.
        if (!("app_config").equalsIgnoreCase(group)) {
            return;
        }
        Iterator keyIterator = config.keySet().iterator();
    
        // The inner do-while skips keys until one matches the flag name case-insensitively with a
        // non-empty value; that value is saved, and the method returns once the iterator runs out.
        // An empty value leaves the stored flag unchanged.
        while (true) {
            String key;
            do {
                if (!keyIterator.hasNext()) {
                    return;
                }
                key = (String)keyIterator.next();
            }
            while (!("dg_useNewEmmModule").equalsIgnoreCase(key) || TextUtils.isEmpty(config.get(key)));
            String value = config.get(key);
            // Only the exact lowercase text "true" saves true; for example, a value of "TRUE"
            // saves false because this comparison is case-sensitive.
            DingguardManager.getInstance().saveUseNewEmmFlag(Boolean.TRUE.toString().equals(value));
        }
    }
    
    /**
     * The key and value passed in are ignored; the service's current boolean is reread with the
     * same local default.
     */
    private static void onConfigChanged(ConfigService service, String key, String value) {
        boolean enabled = service.getBoolean("dg_useNewEmmModule",
            SettingUtil.getBoolean(AppResources7.StringIds.dingguard_use_new_emm_feature_local_default, false));
        DingguardManager.getInstance().saveUseNewEmmFlag(enabled);
    }
}
