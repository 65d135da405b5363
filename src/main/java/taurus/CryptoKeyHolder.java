package taurus;

/**
 * Limits the chat menu of a message: which item ids it may show and whether its header row
 * (the emotion shortcuts) is shown. A null holder means no limit.
 */
public interface CryptoKeyHolder {
    /**
     * Whether the menu item with this id (a MenuItems id) may be shown.
     */
    boolean allows(int itemId);

    boolean isHeaderEnabled();

    /**
     * The largest file, in MB, that may be sent in the conversation; 0 when it sets no limit.
     */
    int getMaxFileSize();

    /**
     * Reads the limits from a conversation's configuration property (JSON): the allowed item ids
     * are "mobile_config"."message_features", the header switch is
     * "mobile_config"."message_show_emotion" (shown when absent), the file size limit
     * "mobile_config"."max_file_size" (MB, none when absent). Returns null (no limit) for empty
     * or unreadable text, or when the property has no "mobile_config".
     */
    static CryptoKeyHolder fromString(String property) {
        if (property == null || property.isEmpty()) {
            return null;
        }
        try {
            org.json.JSONObject mobileConfig = new org.json.JSONObject(property).optJSONObject("mobile_config");
            if (mobileConfig == null) {
                return null;
            }
            org.json.JSONArray features = mobileConfig.optJSONArray("message_features");
            final java.util.Set<Integer> allowed = new java.util.HashSet<>();
            if (features != null) {
                for (int i = 0; i < features.length(); i++) {
                    allowed.add(features.optInt(i));
                }
            }
            final boolean headerEnabled = mobileConfig.optBoolean("message_show_emotion", true);
            final int maxFileSize = mobileConfig.optInt("max_file_size", 0);
            return new CryptoKeyHolder() {
                @Override
                public boolean allows(int itemId) {
                    return allowed.contains(itemId);
                }

                @Override
                public boolean isHeaderEnabled() {
                    return headerEnabled;
                }

                @Override
                public int getMaxFileSize() {
                    return maxFileSize;
                }
            };
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
