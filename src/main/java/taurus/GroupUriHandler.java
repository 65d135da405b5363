/*
 * Parses a group URI, takes the conversation id from its "t" query parameter, and fetches that
 * group's info through IMGroupService. The outcome is reported to the caller's GroupInfoCallback.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupInfo;

public class GroupUriHandler {

    public static void handleGroupUri(String uriString, final GroupInfoCallback callback) {
        Uri uri = Uri.parse(uriString);
        String path = uri.getPath();
        // A URI with no path returns silently and the callback is never called.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // This is null when "t" is absent, and it is still passed to getGroupInfo unchanged.
        String openConversationId = uri.getQueryParameter("t");
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        imGroupService.getGroupInfo(openConversationId, new SignCallback() {
            @Override
            public void onError(Object o) {
                // The raw error is cast to ApiError, and only its errorMsg reaches the caller.
                ApiError error = (ApiError) o;
                callback.onError(error.errorMsg);
            }

            @Override
            public void onSuccess(Object o) {
                GroupInfo groupInfo = (GroupInfo) o;
                callback.onGroupInfo(groupInfo);
            }
        });
    }

    /**
     * Callers receive errors as message text only; the error code is not passed on.
     */
    public interface GroupInfoCallback {
        void onGroupInfo(GroupInfo groupInfo);
        void onError(String errorMsg);
    }
}
