/*
 * Intercepts "pushWindow" bridge actions whose url path is /action/avmeeting/join and turns them
 * into a meeting join. The meetingCode query parameter is passed to AVMeetingApi.joinMeeting, and
 * on success the meeting screen is started for the current session user. Other actions and paths
 * return false, so they are not consumed here. Every matched url returns true, including the cases
 * that send no callback at all: an empty meetingCode (only logged) or a disabled AVMeetingApi.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.taurus.avmeeting.api.UserConfig;

public class MeetingJoinInterceptor implements BridgeHandler {

    @Override
    public boolean handle(String action, final BridgeRequest request, final WebCallback callback) {
        // The action is compared ignoring case, so "PushWindow" is intercepted as well.
        if (!"pushWindow".equalsIgnoreCase(action)) {
            return false;
        }
        JSONObject params = request.getParams();
        // The try also covers a null params object or a missing url, since either makes the
        // parsing below throw. That exception is answered with code "-1".
        try {
            Uri uri = Uri.parse(params.getString("url"));

            // The path must match exactly, ignoring case, so "/action/avmeeting/join/" with a
            // trailing slash is not intercepted and returns false.
            if (!"/action/avmeeting/join".equalsIgnoreCase(uri.getPath())) {
                return false;
            }

            String meetingCode = uri.getQueryParameter("meetingCode");
            if (!TextUtils.isEmpty(meetingCode)) {

                // When the service is disabled, nothing is sent to the callback, yet the method
                // still returns true below.
                if (AVMeetingApi.isEnabled()) {
                    AVMeetingApi api = TaurusSdk.getService(AVMeetingApi.class);
                    CreateMeetingSetting setting = new CreateMeetingSetting();
                    setting.meetingCode = meetingCode;
                    // The join completes later. Both callbacks capture request and callback, so
                    // the activity used is the one current at the time of the request.
                    api.joinMeeting(setting, new SignCallback<CreateMeetingResp>() {
                        @Override
                        public void onSuccess(CreateMeetingResp result) {
                            UserConfig userConfig = new UserConfig();
                            userConfig.userId = SessionManager.getInstance().getUserId();
                            MeetingModuleInterface meetingModule = MeetingModuleInterface.getImpl();
                            meetingModule.startMeeting(request.getActivity(), userConfig, result);
                            // Success carries no payload; the cast picks the JSONObject overload
                            // of onSuccess for the null argument.
                            callback.onSuccess((JSONObject) null);
                        }

                        @Override
                        public void onError(ApiError error) {
                            // The user sees the error as a toast, and the page receives the same
                            // code and message.
                            ToastUtil.showToast(request.getActivity(), error.getErrorMsg());
                            callback.onError(error.errorCode, error.errorMsg);
                        }
                    });
                }
            } else {
                TaurusLogger.error("H5", "MeetingInterceptor", "handleActionUrl empty meetingCode:" + uri);
            }

        } catch (Exception ex) {
            callback.onError("-1", ex.getMessage());
            TaurusLogger.error("H5", "MeetingInterceptor", "handleActionUrl error:" + ex.getMessage());
        }
        return true;
    }
}
