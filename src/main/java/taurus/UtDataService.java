/*
 * Forwards tracking data from web pages to TraceFacade through three actions: a generic
 * key-and-value report, a page exposure and an event report. process rejects an empty name, then
 * dispatches by exact name and returns true for every handled name. Each handler fails with "2"
 * when required parameters are missing, and otherwise calls onSuccess after its TraceFacade calls
 * return.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UT 数据通道
*/
public class UtDataService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("ut");
        list.add("pageExposure");
        list.add("writeEvent");
        return list;
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if(TextUtils.isEmpty(name)) {
            return false;
        }

        switch (name) {
            case "ut":
                storeKeyValue(request,callback);
                return true;
            case "pageExposure":
                sendPageExposure(request,callback);
                return true;
            case "writeEvent":
                sendClickEvent(request,callback);
                return true;
            default:
                return false;
        }
    }

    /**
     * Reports the "key" entry together with the "value" object read as a string map.
     */
    private void storeKeyValue(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        if (data == null || data.getJSONObject("value") == null) {
            callback.onFail("2");
            return;
        }
        // The value object is serialised and parsed again into a Map<String,String>, so
        // TraceFacade receives a string-valued map. The key is not checked and may be null.
        TraceFacade.reportInfo(data.getString("key"),JSONObject.parseObject(data.getJSONObject("value").toJSONString(),new TypeReference<Map<String,String>>(){}));
        callback.onSuccess(new JSONObject());
    }

    /**
     * Requires pageName and a params object. The page is marked as appearing, named, given params
     * as its properties and then marked as disappearing, all on the request's activity, in that
     * order, within this one call.
     */
    private boolean sendPageExposure(BridgeRequest request, WebCallback callback) {
        TaurusLogger.debug("UtDataServiceImpl", "UtDataServiceImpl", "pageExposure===");
        JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        }
        String pageName = params.getString("pageName");
        JSONObject paramsObject = params.getJSONObject("params");
        if (TextUtils.isEmpty(pageName) || paramsObject == null) {
            callback.onFail("2");
            return true;
        }
        TraceFacade.onPageAppear(request.getActivity());
        TraceFacade.setPageName(request.getActivity(), pageName);
        // Uses the same serialise-and-parse step as storeKeyValue to get a string map.
        Map<String, String> traceMap = JSONObject.parseObject(paramsObject.toJSONString(), new TypeReference<Map<String, String>>() {
        });
        TraceFacade.updatePageProperties(request.getActivity(), traceMap);
        TraceFacade.onPageDisappear(request.getActivity());
        callback.onSuccess(null);
        TaurusLogger.debug("UtDataServiceImpl", "UtDataServiceImpl", "pageExposure===onSuccess");
        return true;
    }

    /**
     * pageName, eventCode, eventId and params are all required, and eventId must read as an
     * Integer.
     */
    private boolean sendClickEvent(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        }
        String pageName = params.getString("pageName");
        String eventCode = params.getString("eventCode");
        Integer eventId = params.getInteger("eventId");
        JSONObject paramsObject = params.getJSONObject("params");
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventCode) || paramsObject == null || eventId == null) {
            callback.onFail("2");
            return true;
        }
        Map<String, String> traceMap = new HashMap<>();
        // Each value is read with getString, so {"count": 3} becomes the entry "count" -> "3"
        // instead of going through a typed parse.
        for (String key : paramsObject.keySet()) {
            traceMap.put(key, paramsObject.getString(key));
        }
        TraceFacade.reportEvent(eventId, pageName, eventCode, traceMap);
        callback.onSuccess(null);
        TaurusLogger.debug("UtDataServiceImpl", "onClickEvent", "pageName = " + pageName + "eventCode =" + eventCode + "eventId =" + eventId + "params = " + paramsObject + "traceMap =" + traceMap);
        return true;
    }
}
