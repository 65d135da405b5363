/*
 * Chooses which UpgradeService implementation TaurusSdk exposes. start reads the
 * isAppGraySwitchOpen flag from the config service, defaulting to true. It registers
 * TaurusUpgradeService when the flag is true or the MPaasBridge service is absent, and
 * MPaaSUpgradeService otherwise. An app_config listener re-registers the implementation when the
 * flag changes and updates the verify-APK requirement in UpgradeState. A ModeValue listener either
 * resets the dialog-shown state or reruns the whole setup, and stop releases whichever
 * UpgradeService is registered at that moment.
 */
package com.alibaba.taurus;

import android.content.Context;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

import taurus.TaurusSdk;
import taurus.ServiceLifecycle;
import taurus.EventListener2;
import taurus.ModeValue;
import taurus.TaurusLogger;
import taurus.UpgradeService;
import taurus.ConfigMapListener;
import taurus.UpgradeState;
import taurus.MPaasBridge;
import taurus.TaurusUpgradeService;
import taurus.MPaaSUpgradeService;

public class UpgradeActivator extends ServiceLifecycle {
    public static final String REMOTE_CONFIG_APPGRAYSWITCHOPEN = "isAppGraySwitchOpen";
    public static final String REMOTE_CONFIG_VERIFY_APK_KEY = "verify_inner_download_apk";

    /**
     * Last known flag value. Defaulting to true means the Taurus implementation is used when no
     * config service exists, and the config listener compares against it to skip unchanged values.
     */
    private boolean isAppGraySwitchOpen = true;
    private Context mContext;

    private EventListener2<ModeValue> commonAccountMessageReceiver = new EventListener2<ModeValue>() {

        @Override
        public void onMessage(ModeValue modeValue) {
            if (modeValue != null) {
                // A value of 3 clears the dialog-shown flag and 1 reruns initUpgradeModule. Any
                // other value, or a null event, is ignored.
                if (modeValue.getValue() == 3) {
                    UpgradeState.getInstance().setDialogShown(false);
                } else if (modeValue.getValue() == 1) {
                    initUpgradeModule();
                }
            }
        }
    };

    public UpgradeActivator(Context context) {
        this.mContext = context;
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> serviceParams) {
        initUpgradeModule();
    }

    private void initUpgradeModule() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The flag is read once here; later changes arrive only through the listener below.
            isAppGraySwitchOpen = configService.getBoolean(REMOTE_CONFIG_APPGRAYSWITCHOPEN, true);
            TaurusLogger.info("UPGRADE_KIT", "ContentValues", "isAppGraySwitchOpen = " + isAppGraySwitchOpen);
            configService.registerConfigListener("app_config", new ConfigMapListener() {

                @Override
                public void onConfigChanged(String scene, Map<String, String> result) {
                    if ("app_config".equals(scene)) {
                        // The keys are handled independently. If one change carries both, both
                        // are applied.
                        if (result.containsKey(REMOTE_CONFIG_VERIFY_APK_KEY)) {
                            TaurusLogger.info("UPGRADE_KIT", "ContentValues", "REMOTE_CONFIG_VERIFY_APK_KEY" +
                                    " = onConfigChanged" + result.get(REMOTE_CONFIG_VERIFY_APK_KEY));
                            // The match ignores case, so "TRUE" or "True" enable verification. Any
                            // other value, including null, disables it.
                            if ("true".equalsIgnoreCase(result.get(REMOTE_CONFIG_VERIFY_APK_KEY))) {
                                UpgradeState.getInstance().setVerifyRequired(true);
                            } else {
                                UpgradeState.getInstance().setVerifyRequired(false);
                            }
                        }
                        if (result.containsKey(REMOTE_CONFIG_APPGRAYSWITCHOPEN)) {
                            String isAppGraySwitchOpenStr = result.get(REMOTE_CONFIG_APPGRAYSWITCHOPEN);
                            TaurusLogger.info("UPGRADE_KIT", "ContentValues", "REMOTE_CONFIG_APPGRAYSWITCHOPEN" +
                                    " = onConfigChanged " + isAppGraySwitchOpenStr);
                            try {
                                // parseBoolean does not throw; null or any text other than "true"
                                // gives false. The comparison is against the field, and this
                                // branch updates the field when the value changes.
                                boolean newVaule = Boolean.parseBoolean(isAppGraySwitchOpenStr);
                                if (isAppGraySwitchOpen != newVaule) {
                                    isAppGraySwitchOpen = newVaule;
                                    // Example: with the field true, a pushed "false" sets the
                                    // field to false and registers MPaaSUpgradeService if the
                                    // bridge exists. A repeated "false" is then ignored.
                                    registUpgradeImpl(newVaule);
                                }
                            } catch (Exception e) {
                                TaurusLogger.info("UPGRADE_KIT", "ContentValues", "REMOTE_CONFIG_APPGRAYSWITCHOPEN" +
                                        " = onConfigChanged error");
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            TaurusLogger.info("UPGRADE_KIT", "ContentValues", "configService is null");
        }

        // Registration happens even when the config service is missing, using the current field
        // value.
        registUpgradeImpl(isAppGraySwitchOpen);
        TaurusSdk.addEventListener(ModeValue.class, commonAccountMessageReceiver);
    }

    @Override
    public void stop() {
        // The released service may be either implementation, depending on which one was registered
        // last.
        UpgradeService upgradeService = TaurusSdk.getService(UpgradeService.class);
        if (upgradeService != null) {
            upgradeService.release();
        }
    }

    private void registUpgradeImpl(boolean isAppGraySwitchOpen) {
        // The parameter shadows the field. Without the MPaasBridge service it is forced to true,
        // so TaurusUpgradeService is registered whatever the flag, while the field itself keeps
        // its value.
        if (!isIncludeMpaas()) {
            TaurusLogger.info("UPGRADE_KIT", "ContentValues", "isIncludeMpaas = false,no mpaas module");
            isAppGraySwitchOpen = true;
        }
        if (isAppGraySwitchOpen) {
            TaurusSdk.registerService(UpgradeService.class, new TaurusUpgradeService());
        } else {
            TaurusSdk.registerService(UpgradeService.class, new MPaaSUpgradeService());
        }
    }

    private boolean isIncludeMpaas() {
        MPaasBridge integration = TaurusSdk.getService(MPaasBridge.class);
        return integration != null;
    }
}
