/*
 * Builds the lookup key for a skin attribute from an optional parent scope and the attribute name.
 */
package taurus;

import android.text.TextUtils;

public class SkinAttrKey {
    protected String category;
    protected String attribute;
    protected String key;

    // key 形如 "skinParent@attribute"，skinParent 为空时只有 attribute
    public SkinAttrKey(String skinParent, String category, String attribute) {
        this.category = category;
        this.attribute = attribute;
        StringBuilder keyBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(skinParent)) {
            keyBuilder.append(skinParent).append("@");
        }
        // For parent "toolbar" and attribute "fg_color" the key is "toolbar@fg_color"; category is
        // stored but never enters the key.
        keyBuilder.append(attribute);
        this.key = keyBuilder.toString();
    }

}
