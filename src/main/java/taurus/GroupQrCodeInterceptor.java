/*
 * Recognizes group QR-code URLs and turns them into a join-group page URL. matches accepts two
 * exact paths when a "t" token is present or qrcodeType is "group". intercept asks GroupUriHandler
 * for the group's details and returns the join URL with those details appended as query
 * parameters. On failure, it returns the error wrapped as an exception and a dialog spec.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.group.GroupInfo;

public class GroupQrCodeInterceptor implements Interceptor2 {

    @Override
    public boolean matches(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Paths are compared exactly. For example, "/common/qrcode.htm?t=abc" matches, while the
        // same path with only qrcodeType=user does not.
        if (TextUtils.equals(path, "/common/qrcodeTips.htm") || TextUtils.equals("/common/qrcode.htm", path)) {
            String uuid = uri.getQueryParameter("t");
            String qrcodeType = uri.getQueryParameter("qrcodeType");
            return !TextUtils.isEmpty(uuid) || TextUtils.equals("group", qrcodeType);
        }
        return false;
    }

    public void handleGroupQrCode(String url, final InterceptorCallback interceptorCallback) {
        Uri uri = Uri.parse(url);
        final String token = uri.getQueryParameter("t");
        final String path = uri.getPath();
        final String joinUrl = url.replace(path, "/group/join_group_apply.html");
        GroupUriHandler.handleGroupUri(url, new GroupUriHandler.GroupInfoCallback() {
            @Override
            public void onGroupInfo(final GroupInfo group) {
                // The group fields and the original token are appended after the existing query
                // parameters.
                Uri.Builder builder = Uri.parse(joinUrl).buildUpon();
                builder.appendQueryParameter("groupId", group.groupId);
                builder.appendQueryParameter("groupQrCodeToken", token);
                builder.appendQueryParameter("groupAvatar", group.avatar);
                builder.appendQueryParameter("needVerify", String.valueOf(group.needVerify));
                builder.appendQueryParameter("groupName", group.name);
                builder.appendQueryParameter("groupPersonCount", String.valueOf(group.groupMembersCount));
                builder.appendQueryParameter("is_member", String.valueOf(group.isMember));
                interceptorCallback.onResult(false, builder.toString());
            }
            @Override
            public void onError(final String error) {
                // The error text goes both into the exception message and into the
                // ScanDialogSpec content.
                ScanDialogSpec exception = ScanDialogSpec.Companion.withContent(error);
                interceptorCallback.onError(new Exception(error), exception);
            }
        });
    }

    @Override
    public void intercept(String url, final InterceptorCallback interceptorCallback, ScanMarker2 marker) {
        handleGroupQrCode(url, interceptorCallback);
    }

    @Override
    public int getPriority() {
        // Fixed priority of 1 for ordering among interceptors.
        return 1;
    }

    @Override
    public String getName() {
        return "GroupOfQrCodeInterceptor";
    }

}
