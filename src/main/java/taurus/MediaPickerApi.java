/*
 * Handles the chooseMedia bridge call by rewriting it as a dgChooseImage request and handing it to
 * ChooseImageApi.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * chooseMedia: picks pictures and videos from the album, as dgChooseImage does; "type": "image"
 * leaves videos out.
 */
public class MediaPickerApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("chooseMedia");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!"chooseMedia".equals(name)) {
            return false;
        }
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        // Video stays allowed unless type is exactly image, so a missing type also enables video.
        params.put("enableVideo", !"image".equals(params.getString("type")));
        // The new request keeps the caller's page, app id, URL and web view, so only the API name
        // and the params differ.
        BridgeRequest imageRequest = new BridgeRequest.Builder()
                .setActivity(request.getActivity())
                .setAppId(request.getAppId())
                .setUrl(request.getUrl())
                .setWebView(request.getWebView())
                .setParams(params)
                .build();
        return new ChooseImageApi().process("dgChooseImage", imageRequest, callback);
    }
}
