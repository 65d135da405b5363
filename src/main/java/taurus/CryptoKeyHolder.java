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

    /**
     * Whether a message of this content type may go to the conversations of the configured
     * domains; any type may when the configuration gives no list.
     */
    default boolean isMsgTypeFiltered(int msgType) {
        return true;
    }

    /** The domains (organisation kinds, such as "dingding") the configuration applies to. */
    default java.util.List<String> getDomains() {
        return java.util.Collections.emptyList();
    }

    /**
     * Whether this holds a chat plug-in's configuration (ChatPlugin.setPluginConfig): a settings
     * schema or app items. A menu-limit configuration holds none, so a plug-in drops it.
     */
    default boolean isValid() {
        return getGroupSchema() != null || getSingleSchema() != null || getAppItems() != null;
    }

    /** The settings page a plug-in opens in a group conversation; null when not given. */
    default String getGroupSchema() {
        return null;
    }

    /** The settings page a plug-in opens in any other conversation; null when not given. */
    default String getSingleSchema() {
        return null;
    }

    /** Whether a plug-in shows in conversations of this type; any type when not limited. */
    default boolean isEnabledForType(int conversationType) {
        return true;
    }

    /** Whether a plug-in shows for this id; any id when not limited. */
    default boolean isEnabledForId(long id) {
        return true;
    }

    /** The entries a plug-in adds to the chat's + panel; null when it adds none. */
    default java.util.List<AppItem> getAppItems() {
        return null;
    }

    /** One + panel entry of a plug-in: its title, the page it opens (key) and its icon. */
    class AppItem implements java.io.Serializable {
        public String title;
        public String key;
        /** The icon's url, or its file name among the downloaded plug-in icons. */
        public String icon;
    }

    /** Tells configurations apart: the same key means the same configuration. */
    default String getKey() {
        return null;
    }

    /** The group conversations of the domain that a member picker may offer; null when not given. */
    default java.util.List<String> getDomainGroupCids() {
        return null;
    }

    /**
     * Reads a whole domain configuration (JSON): the menu limits as fromString reads them, the
     * allowed message types from the "common_config" list that "common_config"."msg_type_key"
     * names ("msg_type" when absent) and the domains from "domain". Returns null for empty or
     * unreadable text.
     */
    static CryptoKeyHolder parse(String config) {
        if (config == null || config.isEmpty()) {
            return null;
        }
        try {
            org.json.JSONObject root = new org.json.JSONObject(config);
            final CryptoKeyHolder menuLimits = fromString(config);
            final java.util.Set<Integer> msgTypes;
            org.json.JSONObject common = root.optJSONObject("common_config");
            org.json.JSONArray types = common == null ? null
                    : common.optJSONArray(common.optString("msg_type_key", "msg_type"));
            if (types != null) {
                msgTypes = new java.util.HashSet<>();
                for (int i = 0; i < types.length(); i++) {
                    msgTypes.add(types.optInt(i));
                }
            } else {
                msgTypes = null;
            }
            final java.util.List<String> groupCids;
            org.json.JSONArray groupArray = root.optJSONArray("domain_group_cids");
            if (groupArray != null) {
                groupCids = new java.util.ArrayList<>();
                for (int i = 0; i < groupArray.length(); i++) {
                    groupCids.add(groupArray.optString(i));
                }
            } else {
                groupCids = null;
            }
            final java.util.List<String> domains = new java.util.ArrayList<>();
            org.json.JSONArray domainArray = root.optJSONArray("domain");
            if (domainArray != null) {
                for (int i = 0; i < domainArray.length(); i++) {
                    domains.add(domainArray.optString(i));
                }
            }
            return new CryptoKeyHolder() {
                @Override
                public boolean allows(int itemId) {
                    return menuLimits == null || menuLimits.allows(itemId);
                }

                @Override
                public boolean isHeaderEnabled() {
                    return menuLimits == null || menuLimits.isHeaderEnabled();
                }

                @Override
                public int getMaxFileSize() {
                    return menuLimits == null ? 0 : menuLimits.getMaxFileSize();
                }

                @Override
                public boolean isMsgTypeFiltered(int msgType) {
                    return msgTypes == null || msgTypes.contains(msgType);
                }

                @Override
                public java.util.List<String> getDomains() {
                    return domains;
                }

                @Override
                public String getKey() {
                    return config;
                }

                @Override
                public java.util.List<String> getDomainGroupCids() {
                    return groupCids;
                }
            };
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
