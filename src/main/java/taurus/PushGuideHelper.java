/*
 * Builds device-specific notification guidance. A guide template is filled with the device brand,
 * the OS release and the flavor name, and the result is passed to the web page controller. A help
 * tip is filled with a localized maker name chosen by device checks.
 */
package taurus;

import android.content.Context;
import android.os.Build;

/**
 * @des 各厂商、各系统版本通知推送设置引导，用于传到前端页面进行展示
 */
public class PushGuideHelper {

    /**
     * Resolved once when the class is initialised. It is then used as the format pattern for three
     * arguments.
     */
    public static final String pushMessageGuide = SettingUtil.getString2(ResourceIds9.string.push_message_guide);

    public static void showPushGuide() {
        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if (webPageController != null) {
            // The formatted guide is passed to closePage. Nothing happens when the controller is
            // not registered.
            webPageController.closePage(String.format(pushMessageGuide
                    , Build.BRAND
                    , Build.VERSION.RELEASE
                    , SettingUtil.getString2(ResourceIds9.string.flavor_name)
            ));
        }
    }


    /**
     * 设置-通知管理页面-接收消息推送：辅助文案
     */
    public static String getNotificationHelpTip(Context context) {
        // The tip's format slot receives getBrandName's result, which may be an empty string.
        return String.format(context.getString(ResourceIds9.string.notification_item_help_tip), getBrandName(context));
    }

    /**
     * 系统手机品牌
     */
    public static String getBrandName(Context context) {
        // The checks run in a fixed order and the first match wins. A device that matches none of
        // them gives an empty string.
        String brandName = "";
        if (DeviceUtil2.isHonor()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_honor);
        } else if (DeviceUtil2.isHuawei()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_huawei);
        } else if (DeviceUtil2.isOppo()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_oppo);
        } else if (DeviceUtil2.isVivo()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_vivo);
        } else if (DeviceUtil2.isXiaomi()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_xiaomi);
        } else if (DeviceUtil2.isSamsung()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_samsung);
        } else if (DeviceUtil2.isOnePlus()) {
            brandName = context.getResources().getString(ResourceIds9.string.notification_brand_oneplus);
        }

        return brandName;
    }
}
