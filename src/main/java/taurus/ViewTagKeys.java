package taurus;

import android.text.TextUtils;

/**
 * View tag of a shown notification: its item's tag and type. Equal tags and types make equal keys,
 * so findViewWithTag finds the view of an item already on screen.
 */
public final class ViewTagKeys {

    private final String tag;

    private final String type;

    private ViewTagKeys(String tag, String type) {
        this.tag = tag;
        this.type = type;
    }

    public static ViewTagKeys of(String tag, String type) {
        return new ViewTagKeys(tag, type);
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewTagKeys)) {
            return false;
        }
        ViewTagKeys other = (ViewTagKeys) obj;
        return TextUtils.equals(tag, other.tag) && TextUtils.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return (tag == null ? 0 : tag.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
