/*
 * Handles the openApp API by looking up an app's details by appId at the getAppDetailByAppId
 * endpoint and then acting on its appType. For type 2, the result's appId value is loaded as a URL
 * through WebPageController. For type 1, the code searches the sdfDataDTOS fields for
 * sdf_h5_mobile_home and passes that value to closePage. The callback gets success only when one
 * of these branches finds a non-empty target; every other path ends in onFail.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.program.model.ProgramResult;

import java.util.ArrayList;
import java.util.List;

public class OpenProgramService implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("openApp");
        return apiNameList;
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (request == null) {
            return false;
        }

        switch (name) {
            case "openApp":
                return openProgram(request, callback);
            default:
                return false;
        }
    }

    /**
     * 打开小程序
     * @param request
     * @param callback
     * @return
     */
    private boolean openProgram(BridgeRequest request, WebCallback callback) {
        // Missing params or a missing appId fail at once with "2" and return false, so the
        // dispatcher sees the API as unhandled even though the callback has already been answered.
        JSONObject data = request.getParams();
        if (data == null) {
            callback.onFail("2");
            return false;
        }
        String appId = data.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.onFail("2");
            return false;
        }

        String domain = TaurusSdk.getService(ConfigService.class).getEnvConfig().getDomain(2);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(domain)
                .setPath("/openplatform/app/getAppDetailByAppId")
                .setMethod("GET")
                .addParam("appId", appId);

        SignCallback<ProgramResult> mCallback = new SignCallback<ProgramResult>() {
            @Override
            public void onSuccess(ProgramResult result) {
                // A null parsed result is the only case reported with "25"; all other failures in
                // this method use "2".
                if (result == null) {
                    if (callback != null) {
                        callback.onFail("25");
                    }
                    return;
                }
                boolean hasOpen = false;
                WebPageController pageController = TaurusSdk.getService(WebPageController.class);
                // An appType other than 1 or 2 opens nothing and falls through to the "2" failure.
                if (result.getAppType() == 2) {
                    String url = result.getAppId();
                    if (!TextUtils.isEmpty(url)) {
                        hasOpen = true;
                        pageController.loadUrl(url);
                    }
                } else if (result.getAppType() == 1){
                    List<ProgramResult.SdfDataDTOSBean> sdfDataDTOSBeans = result.getSdfDataDTOS();
                    String uri = null;
                    if (sdfDataDTOSBeans != null && !sdfDataDTOSBeans.isEmpty()) {
                        // The first field named sdf_h5_mobile_home wins, and any later match is
                        // ignored.
                        for (int i = 0; i < sdfDataDTOSBeans.size(); i++) {
                            ProgramResult.SdfDataDTOSBean sdfDataDTOSBean = sdfDataDTOSBeans.get(i);
                            if ("sdf_h5_mobile_home".equals(sdfDataDTOSBean.getFieldName())) {
                                uri = sdfDataDTOSBean.getFieldValue();
                                break;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(uri)) {
                        hasOpen = true;
                        pageController.closePage(uri);
                    }
                }

                // hasOpen only records that a non-empty target was handed to the page controller,
                // not what the controller did with it.
                if (callback != null) {
                    if (hasOpen) {
                        callback.onSuccess(null);
                        TaurusLogger.info("taurusWeb", "OpenProgramServiceImpl", "openProgram success");
                    } else {
                        callback.onFail("2");
                        TaurusLogger.error("taurusWeb", "OpenProgramServiceImpl", "openProgram fail");
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("WebCoreImpl", "OpenProgramServiceImpl", error == null ? "null" : error.errorCode + ":" + error.errorMsg);
                if (callback != null) {
                    callback.onFail("2");
                }
            }
        };

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        CallbackAdapter adapter = new CallbackAdapter(mCallback);
        requester.request(builder.build(), adapter);

        // true means the request was dispatched; the result arrives later through the callback.
        return true;
    }
}
