package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * saveImage: saves the picture at the given path to the phone's gallery; the gallery helper tells
 * the user where it went.
 */
public class ImageSaveApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("saveImage");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!"saveImage".equals(name)) {
            return false;
        }
        JSONObject params = request.getParams();
        String path = params == null ? null : params.getString("path");
        if (TextUtils.isEmpty(path)) {
            callback.onFail("2");
            return true;
        }
        ImageSaveHelper.saveImageToGallery(path);
        callback.onSuccess(new JSONObject());
        return true;
    }
}
