/*
 * Implements the scan API by starting a scanner activity for a result and catching the reply
 * through a listener registered with H5ActivityResultManager. Each call replaces the listener
 * registered before, so only the latest request's callback can be answered. The listener reacts
 * only to request code 1001, unregisters itself, and returns the text stored under
 * key_scan_result.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import java.util.ArrayList;
import java.util.List;

public class ScanService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("scan");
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
            case "scan":
                return startScan(request, callback);
            default:
                return false;
        }
    }

    /**
     * Holds the one live listener; it is kept across calls so the next scan can unregister it.
     */
    private OnH5ActivityResult resultListener;

    private boolean startScan(BridgeRequest request, WebCallback callback) {
        if (resultListener != null) {
            H5ActivityResultManager.getInstance().remove(resultListener);
        }
        resultListener = (int requestCode, int resultCode, Intent data) ->
                onScanResult(callback, requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().put(resultListener);
        // type stays 3 when the value is empty or is anything other than qrCode (1) or barCode
        // (2); for example, "qrCode" gives 1 and "all" gives 3.
        String scanType = request.getParams().getString("type");
        int type = 3;
        if (!TextUtils.isEmpty(scanType)) {
            switch (scanType) {
                case "qrCode":
                    type = 1;
                    break;
                case "barCode":
                    type = 2;
                    break;
            }
        }

        ScanHelper.INSTANCE.gotoScanForResult(request.getActivity(), type, 1001, "key_scan_result");
        return true;
    }

    private void onScanResult(WebCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            H5ActivityResultManager.getInstance().remove(resultListener);
            if (callback != null) {
                if (data != null) {
                    // 处理扫码结果
                    JSONObject sdkData = new JSONObject();
                    sdkData.put("text", data.getStringExtra("key_scan_result"));
                    callback.onSuccess(sdkData);
                } else {
                    // A null result intent fails with "2". resultCode is not checked, so any
                    // non-null intent counts as success even if its key_scan_result extra is null.
                    callback.onFail("2");
                }
            }
        }
    }
}
