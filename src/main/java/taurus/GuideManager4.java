/*
 * Queues a one-time onboarding guide for a logged-in user through DialogManager. showGuideIfNeeded
 * loads GuideData and registers a priority-3 dialog only when at least one image resolved.
 * GuideShowCheck decides at display time, and the transition listener records a shown flag and the
 * current app version in the global PrefStore when the dialog enters. The check clears the flag
 * when the app version equals the guide's start version and that version is newer than the
 * recorded one, so each new guide release appears once. VIP status is fetched asynchronously and
 * can veto the dialog.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.guide.GuideData;
import com.alibaba.taurus.guide.GuideDialogFragment;
import com.alibaba.taurus.vip.model.VipStatus;

public class GuideManager4 {
    /**
     * Both keys live in the global store returned by create(null), so they are shared by every
     * account on the device.
     */
    private static final String KV_SHOWN_VERSION = "SHOWN_LATEAST_VERSION";
    private static final String KV_GUIDE_SHOWN = "ALREADY_SHOW_GUIDE";
    public static void showGuideIfNeeded() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        String accountId = SessionManager.getInstance().getRealmId();
        String orgId = SessionManager.getInstance().getUserInfo().employeeCode;
        GuideData data = GuideDataLoader.loadGuideData();

        if (data != null && data.drawableResources != null && data.drawableResources.size() > 0) {
            GuideDialogFragment guideDialogFragment = GuideDialogFragment.newInstance(data);
            // Read once while queuing and captured by the listener, so the saved version is the
            // one current when the guide was scheduled.
            final String versionName = AppUtils2.getVersionName(TaurusManager.getApplication());

            DialogConfig config = new DialogConfig.DialogConfigBuilder()
                    .setFragment(guideDialogFragment)
                    .setPriority(3).
                            setCheckListener(new GuideShowCheck(data, accountId, orgId)).
                            setTransitionListener(new TransitionListener() {
                                @Override
                                public void onEnter() {
                                    // After this runs, isGuideShown returns true, and later checks
                                    // refuse the dialog until a newer start version resets the
                                    // flag.
                                    saveGuideShown(KV_GUIDE_SHOWN, true);
                                    saveShownVersion(KV_SHOWN_VERSION, versionName);
                                }
                            }).
                            build();
            DialogManager.getInstance().show(config);
        }
    }

    private static boolean isGuideShown() {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore globalStore = storeFactory.create(null);
            return globalStore.getBoolean(KV_GUIDE_SHOWN, false);
        }
        return false;
    }

    private static String getShownVersion() {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore globalStore = storeFactory.create(null);
            // When nothing has been recorded, the start version is compared with "1.0.0", so any
            // start version above 1.0.0 triggers a reset.
            return globalStore.getString(KV_SHOWN_VERSION, "1.0.0");
        }
        return "1.0.0";
    }

    private static void saveGuideShown(String key, boolean value) {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore globalStore = storeFactory.create(null);
            globalStore.putBoolean2(key, value);
        }
    }

    private static void saveShownVersion(String key, String value) {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore globalStore = storeFactory.create(null);
            globalStore.putString2(key, value);
        }
    }

    // Compares dotted numeric versions; returns 1, 0 or -1.
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Walks the components until the first difference. For "1.2.10" against "1.2.9", diff
        // becomes 1 at the third component, so the result is 1. Non-numeric parts such as
        // "1.0-beta" make parseInt throw NumberFormatException.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // When the shared prefix is equal, non-zero components in the longer version decide:
        // "1.0.1" against "1.0" gives 1, and "1.0.0" against "1.0" gives 0.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    static class GuideShowCheck implements BooleanResultListener {
        private GuideData guideData;
        private String accountId;
        private String employeeCode;

        public GuideShowCheck(GuideData guideData, String accountId, String employeeCode) {
            this.guideData = guideData;
            this.accountId = accountId;
            this.employeeCode = employeeCode;
        }

        @Override
        public void onResult(final SignCallback<Boolean> callback) {
            String versionName = AppUtils2.getVersionName(TaurusManager.getApplication());

            String startVerion = guideData.startVersion;
            String showVersion = GuideManager4.getShownVersion();
            // Example: app version "2.0.0", startVersion "2.0.0" and recorded "1.5.0" give a
            // comparison of 1, so the flag is cleared. After the dialog shows, the recorded
            // version becomes "2.0.0", the comparison gives 0, and the flag stays set.
            if (TextUtils.equals(versionName, startVerion) && GuideManager4.compareVersion(startVerion, showVersion) == 1) {
                GuideManager4.saveGuideShown(KV_GUIDE_SHOWN, false);
            }

            final boolean disableForVip = guideData.disableForVIP;
            VipService service = TaurusSdk.getService(VipService.class);
            if (service != null) {
                service.fetchVipStatus(accountId, employeeCode, new SignCallback<VipStatus>() {
                    @Override
                    public void onError(ApiError apiError) {
                        TaurusLogger.error("AccountModule", "GuideManager", apiError.getErrorMsg());
                        if (callback != null) {
                            callback.onError(apiError);
                        }
                    }

                    @Override
                    public void onSuccess(VipStatus status) {
                        // A VIP user is refused when the guide excludes VIPs; anyone else sees the
                        // guide only if the shown flag is still false.
                        if (disableForVip && status == VipStatus.VIP) {
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                            TaurusLogger.error("AccountModule", "GuideManager", "VipDisable,Not Show Guide");
                        } else {
                            if (callback != null) {
                                callback.onSuccess(!isGuideShown());
                            }
                        }
                    }
                });
            } else {
                // Without a VIP service the guide is never shown.
                callback.onSuccess(false);
            }
        }
    }

}
