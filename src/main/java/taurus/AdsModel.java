package taurus;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;

/**
 * What a red-dot (ads) badge shows: its style (an AdsStyleType value), whether it has something new
 * to show, and the count, text, image and avatar caption that the style reads.
 */
public class AdsModel {

    private int styleType;
    private boolean show;
    private int count;
    private String text;
    private String descText;
    private String imageUrl;
    private int iconResId;

    /** True when the style type is one of AdsStyleType's values. */
    public boolean isValid() {
        for (AdsStyleType type : AdsStyleType.values()) {
            if (type.getValue() == styleType) {
                return true;
            }
        }
        return false;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public boolean isShow() {
        return show;
    }

    /** Whether the badge has something new to show; the same flag as isShow. */
    public boolean hasUpdate() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The caption shown beside the avatar. */
    public String getDescText() {
        return descText;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    /** The caption shown beside the avatar; the same value as getDescText. */
    public String getAvatarText() {
        return descText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The icon shown until (or instead of) the image at getImageUrl; 0 for none. */
    public int getDefaultImageRes() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
