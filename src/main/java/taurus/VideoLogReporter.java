/*
 * Sends security-audit user logs for video preview and download. Each call builds a map of
 * localized operator strings and fixed objectType and action tags, plus an extra field holding a
 * JSON string of the ids. An id is included only when it is positive or non-empty. Any exception
 * inside the try block is logged rather than thrown.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VideoLogReporter {
    /**
     * Returns without sending anything when the tracking service is unavailable.
     */
    public static void reportPreview(String mediaId, long mid, String cid, long senderUid) {
        UserTrackService svc = TaurusSdk.getService(UserTrackService.class);
        if(svc == null){
            return;
        }
        try {
            Map<String, String> extras = new HashMap<>();
            Context ctx = TaurusManager.getApplication();
            extras.put("operatorType", ctx.getString(AppResources.StringIds.user_operator_type_video_preview));
            extras.put("operatorObject", mediaId);
            extras.put("objectType", "video");
            extras.put("action", "preview");
            extras.put("operatorLog", ctx.getString(AppResources.StringIds.user_operator_log_preview_video));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mediaId", mediaId);
            // Zero or negative mid and senderUid are left out, and numeric ids are written as
            // strings. For example, mid 42, an empty cid and senderUid 0 give only mediaId and mid
            // "42".
            if (mid > 0) {
                jsonObject.put("mid", String.valueOf(mid));
            }
            if(!TextUtils.isEmpty(cid)){
                jsonObject.put("cid", cid);
            }
            if (senderUid > 0) {
                jsonObject.put("senderUid", String.valueOf(senderUid));
            }
            // The JSON object is serialized with the app's shared Gson instead of its own
            // toString.
            String tags = AppContext2.getInstance().getAppDelegate().getGson().toJson(jsonObject);
            extras.put("extra", tags);
            svc.reportUserLogs("security_audit", extras, null);
        } catch (Exception e) {
            ImLog.logInfo("VideoTool", "reportUserOperatorLogsToLogHub exception", e);
        }
    }

    /**
     * Builds the same payload as reportPreview, using the download strings. The service is fetched
     * at send time inside the try, so a failure there is logged like any other.
     */
    public static void reportDownload(String mediaId, long mid, String cid, long senderUid, boolean success) {
        try {
            Map<String, String> extras = new HashMap<>();
            Context ctx = TaurusManager.getApplication();
            extras.put("operatorType", ctx.getString(AppResources.StringIds.user_operator_type_video_download));
            extras.put("operatorObject", mediaId);
            extras.put("objectType", "video");
            extras.put("action", "download");
            extras.put("operatorLog", ctx.getString(AppResources.StringIds.user_operator_log_download_video));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mediaId", mediaId);
            if (mid > 0) {
                jsonObject.put("mid", String.valueOf(mid));
            }
            if(!TextUtils.isEmpty(cid)){
                jsonObject.put("cid", cid);
            }
            if (senderUid > 0) {
                jsonObject.put("senderUid", String.valueOf(senderUid));
            }
            // operateSuccess is stored as a JSON boolean, unlike the ids, which are written as
            // strings.
            jsonObject.put("operateSuccess", success);
            String tags = AppContext2.getInstance().getAppDelegate().getGson().toJson(jsonObject);
            extras.put("extra", tags);
            TaurusSdk.getService(UserTrackService.class).reportUserLogs("security_audit", extras, null);
        } catch (Exception e) {
            ImLog.logInfo("VideoTool", "reportUserOperatorDownloadVideoToLogHub exception", e);
        }
    }
}
