/*
 * Builds the group announcement page URL for a conversation. The host comes from the
 * "group_announcement_host" key of the environment config, or from a string resource when the
 * service, the config or the key is missing or empty. A trailing "/#/" is cut off, the query is
 * appended, and "#/" is added back last so the query stays ahead of the fragment.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

public class AnnouncementUrls {

    /**
     * Same as the four-argument form with a null announcement id, so no groupAnnouncementId
     * parameter is added.
     */
    public static StringBuilder buildUrl(String cid, String ownerOpenDingTalkId, boolean isAdmin) {
        return buildUrl(cid, ownerOpenDingTalkId, isAdmin, null);
    }

    public static StringBuilder buildUrl(String cid, String ownerOpenDingTalkId, boolean isAdmin,
                                         String groupAnnouncementId) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        String host = null;
        if (configService != null) {
            JSONObject json = configService.getEnvConfig().getConfig();
            if (json != null) {
                host = json.getString("group_announcement_host");
            }
        }
        if (TextUtils.isEmpty(host)) {
            host = TaurusManager.getApplication().getString(AppResources9.StringIds.group_announcement_host_daily);
        }
        String baseUrl;
        if (host.endsWith("/#/")) {
            baseUrl = host.substring(0, host.length() - 3);
        } else {
            baseUrl = host;
        }
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        urlBuilder.append("?cid=").append(cid)
                .append("&isAdmin=").append(isAdmin)
                .append("&ownerid=").append(ownerOpenDingTalkId)
                .append("&version=").append(TaurusManager.getVersionName())
                .append("&showmenu=false");
        if (!TextUtils.isEmpty(groupAnnouncementId)) {
            urlBuilder.append("&groupAnnouncementId=").append(groupAnnouncementId);
        }
        urlBuilder.append("#/");
        return urlBuilder;
    }
}
