/*
 * Picks the full-image icon drawable id by locale: Chinese locales choose between two drawables by
 * the traditional Chinese check, Japanese gets its own, and any other locale gets the English one.
 */
package taurus;

/**
 * IM配置Icon选择器
 */
public class ImIconResolver {

    public static int getImIconFullImage() {
        if (ActivityUtils.isChineseLocale()) {
            if (ActivityUtils.isTraditionalChinese()) {
                return ResourceIds.DrawableIds.im_icon_full_image_ch;
            } else {
                return ResourceIds.DrawableIds.im_icon_full_image_tw;
            }
        } else if (ActivityUtils.isJapaneseLocale()) {
            return ResourceIds.DrawableIds.im_icon_full_image_jp;
        } else {
            return ResourceIds.DrawableIds.im_icon_full_image_en;
        }
    }
}
