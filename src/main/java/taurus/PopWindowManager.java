/*
 * Decides whether to queue a promotional popup for a logged-in user, from the
 * "delivery_dialog_config" JSON in ConfigService and an image name from SmartGroupConfig. The
 * popup must have a resolvable drawable, be enabled, list a show type that matches the trigger,
 * and not have reached its daily maximum. The daily count is stored in the global PrefStore under
 * "date_userId_pop_show_count" and is incremented when the dialog enters. At display time,
 * PopShowCheck vetoes VIP users when the config excludes them.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.guide.PopData;
import com.alibaba.taurus.guide.PopwindowFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopWindowManager {
    /**
     * Shared static state: reloaded from the store on each call and then incremented by the
     * dialog's onEnter.
     */
    private static int showCount = 0;

    public static void showPopIfEligible(boolean isLoginIn) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }

        // Formatted with the device's default time zone, so the key changes at local midnight and
        // the count starts again from 0.
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        showCount = readShowCount(today);
        AccountLogger.error("PopWindowManager", "showCount:" + showCount + "   isLoginIn:" + isLoginIn);


        int drawableResource = getDrawableResId();
        if (drawableResource <= 0) {
            AccountLogger.error("PopWindowManager", " drawableResource <= 0");
            return;
        }


        final PopData popData = loadPopData();
        if (popData == null) {
            AccountLogger.error("PopWindowManager", "popData is null ");
            return;
        }
        AccountLogger.error("PopWindowManager", "popData " + JsonUtils.toJson(popData));


        if (!popData.showEnable) {
            AccountLogger.error("PopWindowManager", "showEnable is false，skip ");
            return;
        }

        if (TextUtils.isEmpty(popData.showType)) {
            AccountLogger.error("PopWindowManager", "showType is null，skip ");
            return;
        }

        // showType is comma-separated, so "login,coldLaunch" allows both triggers. Tokens are not
        // trimmed: with "login, coldLaunch", only login matches.
        String[] showTypes = popData.showType.split(",");
        boolean canShow = false;
        for (String type : showTypes) {
            if (TextUtils.equals(type, "login") && isLoginIn) {
                canShow = true;
            }
            if (TextUtils.equals(type, "coldLaunch") && !isLoginIn) {
                canShow = true;
            }
        }
        if (!canShow) {
            AccountLogger.error("PopWindowManager", "canShow is false，skip ");
            return;
        }

        if (TextUtils.equals(popData.showType, "login")) {
            if (!isLoginIn) {
                AccountLogger.error("PopWindowManager", "showType is login，skip ");
                return;
            }
        }

        if (TextUtils.equals(popData.showType, "coldLaunch")) {
            if (isLoginIn) {
                AccountLogger.error("PopWindowManager", "showType is coldLaunch，skip ");
                return;
            }
        }


        popData.imageResource = drawableResource;

        // With showMaxTimes 3, a user who has already seen the popup 3 times today is skipped.
        if (showCount >= popData.showMaxTimes) {
            AccountLogger.error("PopWindowManager", "showCount >= deliveryDialogMaxShowTimes：" + showCount + "   " + popData.showMaxTimes);
            return;
        }
        PopwindowFragment popwindowFragment = PopwindowFragment.newInstance(popData);
        DialogConfig config = new DialogConfig.DialogConfigBuilder()
                .setFragment(popwindowFragment)
                .setPriority(7)
                .setCheckListener(new PopShowCheck(popData))
                .setTransitionListener(new TransitionListener() {
                    @Override
                    public void onEnter() {
                        AccountLogger.error("PopWindowManager", "OnPopShown");
                        showCount++;
                        // The key must match readShowCount's format. The date was captured when
                        // the popup was scheduled, so a popup entering after midnight counts
                        // toward the earlier day.
                        saveValue(String.format("%s_%s_%s", today,
                                SessionManager.getInstance().getUserId(), "pop_show_count"), String.valueOf(showCount));
                    }

                    @Override
                    public void onExit() {
                        AccountLogger.error("PopWindowManager", "OnPopDismiss");
                    }
                }).
                        build();
        DialogManager.getInstance().show(config);

    }

    private static PopData loadPopData() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // With no config value, "{}" is parsed, so the result has the PopData field defaults.
            String dataJson = configService.getString("app_config", "delivery_dialog_config", "{}");
            return JsonUtils.fromJson(dataJson, PopData.class);
        }
        return null;
    }

    private static int readShowCount(String date) {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore globalStore = storeFactory.create(null);
            try {
                // A stored value that is not a number is treated as a count of 0.
                return Integer.valueOf(globalStore.getString(String.format("%s_%s_%s", date,
                        SessionManager.getInstance().getUserId(), "pop_show_count"), String.valueOf(0)));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static void saveValue(String key, String value) {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore globalStore = storeFactory.create(null);
            globalStore.putString2(key, value);
        }
    }

    public static int getDrawableResId() {
        String drawableName = SmartGroupConfig.getString(AppResources3.StringIds.delivery_dialog_image_name);


        if (!TextUtils.isEmpty(drawableName)) {
            int resId = 0;
            try {
                // getIdentifier returns 0 for unknown names, and the caller treats 0 as no image.
                resId = TaurusManager.getApplication().getResources().getIdentifier(drawableName, "drawable", TaurusManager.getApplication().getPackageName());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resId;
        } else {
            return 0;
        }
    }

    static class PopShowCheck implements BooleanResultListener {

        private final PopData popData;

        public PopShowCheck(PopData popData) {
            this.popData = popData;
        }

        @Override
        public void onResult(final SignCallback<Boolean> callback) {

            final boolean disableForVip = popData.disableForVIP;
            VipService service = TaurusSdk.getService(VipService.class);
            if (service != null) {
                String vipTag = service.getVipTagType();
                boolean result = false;
                // Allowed when there is no VIP tag, the tag is "common", or VIP exclusion is off;
                // only a non-common tag with disableForVIP set is refused. Without a VIP service
                // the popup is refused.
                if (TextUtils.isEmpty(vipTag)
                        || TextUtils.equals(vipTag, "common")
                        || !disableForVip) {
                    result = true;

                }
                callback.onSuccess(result);
            } else {
                callback.onSuccess(false);
            }


        }


    }
}
