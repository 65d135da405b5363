package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * addFavorite: adds the page's link (url, title, content, icon; the page's own url by default) to
 * the user's favorites.
 */
public class FavoriteApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("addFavorite");
    }

    @Override
    public boolean process(String name, BridgeRequest request, final WebCallback callback) {
        if (!"addFavorite".equals(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        String url = !TextUtils.isEmpty(params.getString("url")) ? params.getString("url") : request.getUrl();
        if (activity == null || TextUtils.isEmpty(url)) {
            callback.onFail("2");
            return true;
        }
        FavoriteInterface.getInterfaceImpl().addLink(activity, new FavoriteSrcInfo(), url, params.getString("title"),
                params.getString("content"), params.getString("icon"), new DataCallback2<Boolean>() {
                    @Override
                    public void onDataReceived(Boolean data) {
                        callback.onSuccess(new JSONObject());
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onFail(code, reason);
                    }

                    @Override
                    public void onProgress(Boolean data, int progress) {
                    }
                });
        return true;
    }
}
