/*
 * Implements shareTinyAppMsg. It turns a mini-program page into a deep link built from the
 * configured scheme, host and path, packs that link with the title, description and image into a
 * LinkModel, and hands it to the ShareHandler2 service for sharing to IM. The path and query of
 * the given path are split out so the link carries them as separate page and query parameters.
 * Every early exit answers the callback and still returns true, which marks the API as handled.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.share.LinkModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyAppShareService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("shareTinyAppMsg");
        return apiNameList;
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        switch (name) {
            case "shareTinyAppMsg":
                return shareTinyAppMsg(request, callback);
            default:
                return false;
        }
    }

    private boolean shareTinyAppMsg(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        if (data == null) {
            callback.onFail("2");
            return true;
        }
        // 小程序标题
        String title = data.getString("title");
        // 描述
        String desc = data.getString("desc");
        // path优先
        String path = data.getString("path");
        if (TextUtils.isEmpty(path)) {
            // 无path 取值 page
            path = data.getString("page");
        }

        // 当前页面appId
        String appId = request.getAppId();
        // title, the path (or page as fallback) and the request's appId are all required; if any
        // is empty the call fails with "2".
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(path) || TextUtils.isEmpty(appId)) {
            callback.onFail("2");
            return true;
        }

        // Only the parsed path and query are used, so any scheme or host inside the given value is
        // dropped. For example, "pages/index?id=7" gives page "pages/index" and query "id=7".
        Uri uri = Uri.parse(path);
        String url;
        String taurusScheme = SettingUtil.getString2(R.string.taurus_scheme);
        String taurusHost = SettingUtil.getString2(R.string.taurus_host);
        String taurusPath = SettingUtil.getString2(R.string.taurus_path);
        try {
            // The catch branch below answers "3" if URLEncoder rejects the charset name.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(taurusScheme)
                    .authority(taurusHost)
                    .path(taurusPath)
                    .appendQueryParameter("appId", URLEncoder.encode(appId, "UTF-8"))
                    .appendQueryParameter("type", URLEncoder.encode("2", "UTF-8"));
            if (!TextUtils.isEmpty(uri.getPath())) {
                builder.appendQueryParameter("page", uri.getPath());
            }
            if (!TextUtils.isEmpty(uri.getQuery())) {
                builder.appendQueryParameter("query", uri.getQuery());
            }
            Uri formatUri = builder.build();
            url = formatUri.toString();
        } catch (UnsupportedEncodingException e) {
            TaurusLogger.error("taurusWeb","TaurusShareServiceImpl","uri\uff1a" + e);
            callback.onFail("3");
            return true;
        }
        String image = data.getString("imageUrl");
        String fallbackUrl = data.getString("fallbackUrl");
        String desktopContainerType = data.getString("desktopContainerType");
        LinkModel linkModel = new LinkModel();
        linkModel.title = title;
        linkModel.content = desc;
        linkModel.url = url;
        linkModel.image = image;
        // The extension map holds fallbackUrl and desktopContainerType only when they are
        // non-empty; otherwise it is an empty map, not null.
        Map<String, String> map = new HashMap<>(2);
        if (!TextUtils.isEmpty(fallbackUrl)) {
            map.put("fallbackUrl", fallbackUrl);
        }
        if (!TextUtils.isEmpty(desktopContainerType)) {
            map.put("desktopContainerType", desktopContainerType);
        }
        linkModel.extension = map;
        linkModel.selectScene = "share-shareToIm";
        ShareHandler2 shareHandler = TaurusSdk.getService(ShareHandler2.class);
        shareHandler.shareLink(request.getActivity(), linkModel, new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // success is unboxed, so the share handler must pass a non-null value; false maps
                // to failure "3".
                if (success) {
                    callback.onSuccess(null);
                    ToastUtil.showToast(request.getActivity(), SettingUtil.getString2(R.string.taurus_web_share_success));
                } else {
                    callback.onFail("3");
                }
            }

            @Override
            public void onError(ApiError error) {
                // Share errors pass on the handler's own code and message unchanged.
                callback.onError(error.errorCode, error.errorMsg);
            }
        });
        return true;
    }
}
