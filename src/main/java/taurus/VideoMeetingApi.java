/*
 * Handles the createVideoMeeting call from a web page. It checks for an activity and params, then
 * asks for microphone permission. Once the permission is granted, it joins calleeStaffIds into a
 * comma-separated member list and calls AVMeetingApi.createMeeting. A valid response starts the
 * meeting screen for the session user. Failures are reported through onFail codes "2", "3" and
 * "12", or through onError "9" carrying the service message.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.taurus.avmeeting.api.UserConfig;

import java.util.Arrays;
import java.util.List;

public class VideoMeetingApi implements JsApiHandler2 {

    private final String apiName = "createVideoMeeting";

    @Override
    public List<String> getApiNameList() {
        // Arrays.asList gives a fixed-size list, so callers cannot add names to it.
        return Arrays.asList(apiName);
    }

    @Override
    public boolean process(final String apiName, final BridgeRequest request, final WebCallback callback) {
        boolean result = false;
        // The parameter apiName shadows the field, so this.apiName is needed to compare against
        // "createVideoMeeting".
        if (apiName.equalsIgnoreCase(this.apiName)) {
            result = handleCreateMeeting(request, callback);
        }
        return result;
    }

    /**
     * Returns true as soon as the permission request is sent. The page's answer comes later, from
     * startVideoMeeting or the denial reply.
     */
    private boolean handleCreateMeeting(final BridgeRequest request, final WebCallback callback) {
        final Activity activity = request.getActivity();
        // With no activity, the call ends with "3" before any permission prompt, because both the
        // prompt and the meeting screen need one.
        if (activity == null) {
            callback.onFail("3");
            return true;
        }
        final JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        } else {
            TaurusLogger.debug("MeetingServiceImpl---params", "MeetingServiceImpl", params.toString());
        }
        // Only RECORD_AUDIO is requested. Exactly one of the two lambdas runs, depending on the
        // user's answer.
        PermissionRequester.with(request.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}).onGranted(() -> {
            startVideoMeeting(params, callback, activity);
        }).onDenied(() -> {
            replyMeetingPermissionDenied(callback);
        }).request();
        return true;
    }

    private void startVideoMeeting(JSONObject params, final WebCallback callback, Activity activity) {
        // This rejects a missing key and any non-array value, such as the string "a,b", with "2".
        if (!(params.get("calleeStaffIds") instanceof JSONArray)) {
            callback.onFail("2");
            return;
        }
        final JSONArray calleeStaffIds = params.getJSONArray("calleeStaffIds");
        if (calleeStaffIds == null || calleeStaffIds.size() <= 0 ) {
            TaurusLogger.debug("MeetingServiceImpl----onError", "MeetingServiceImpl", "userIds is empty");
            callback.onFail("2");
            return;
        }
        int calleeStaffIdsSize = calleeStaffIds.size();
        StringBuilder userIdsBuilder = new StringBuilder();
        // The ids are joined with a comma after all but the last. For example, ["u1","u2","u3"]
        // gives "u1,u2,u3", and a single ["u1"] gives "u1".
        for(int i = 0; i < calleeStaffIdsSize; i++) {
            if (i < (calleeStaffIdsSize - 1)) {
                userIdsBuilder.append(calleeStaffIds.getString(i));
                userIdsBuilder.append(",");
            } else {
                userIdsBuilder.append(calleeStaffIds.getString(i));
            }
        }
        final String userIds = userIdsBuilder.toString();
        TaurusLogger.debug("MeetingServiceImpl----userIds", "MeetingServiceImpl", userIds);
        CreateMeetingSetting setting = new CreateMeetingSetting();
        // If the title is missing or empty, a localized default meeting name is used.
        setting.meetingName = params.getString("title");
        if (TextUtils.isEmpty(setting.meetingName)) {
            setting.meetingName = activity.getString(ResourceIds11.StringIds.web_meeting_title);
        }
        setting.members = userIds;

        // If the service is disabled, the call fails with "3" and no network call is made.
        if (AVMeetingApi.isEnabled()) {
            AVMeetingApi api = TaurusSdk.getService(AVMeetingApi.class);
            api.createMeeting(setting, new SignCallback<CreateMeetingResp>() {
                @Override
                public void onSuccess(CreateMeetingResp result) {
                    TaurusLogger.debug("MeetingServiceImpl----onSuccess", "MeetingServiceImpl", "result is----" + result);
                    // A null result or one that fails checkValid is reported as "3", and the
                    // meeting screen is not opened.
                    if (result == null || !result.checkValid()) {
                        callback.onFail("3");
                    } else {
                        UserConfig userConfig = new UserConfig();
                        userConfig.userId = SessionManager.getInstance().getUserId();
                        MeetingModuleInterface meetingModule = MeetingModuleInterface.getModule();
                        meetingModule.startMeeting(activity, userConfig, result);
                        callback.onSuccess((JSONObject) null);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    // A null error gives "3". Otherwise the page receives "9" with the service's
                    // message.
                    if (error == null) {
                        TaurusLogger.debug("MeetingServiceImpl----onError", "MeetingServiceImpl", "error is null");
                        callback.onFail("3");
                    } else {
                        TaurusLogger.debug("MeetingServiceImpl----onError", "MeetingServiceImpl", "error message is----" + error.errorMsg);
                        callback.onError("9", error.errorMsg);
                    }
                }
            });
        } else {
            callback.onFail("3");
        }
    }

    /**
     * Called from the onDenied branch of the permission request and replies "12".
     */
    private static void replyMeetingPermissionDenied(WebCallback callback) {
        TaurusLogger.debug("MeetingServiceImpl----onDenied", "MeetingServiceImpl", "onDenied");
        callback.onFail("12");
    }
}
