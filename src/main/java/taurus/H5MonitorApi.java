/*
 * Receives the writeException, writePerformance and writeTraceBiz calls from a web page and
 * forwards them to TraceFacade. process picks the handler by name, ignoring case, and returns
 * false for any other name to show the call was not handled. Each handler first checks the request
 * params and its required keys, replying with onError code "2" and a localized message if they are
 * missing. It then flattens the nested "params" or "args" object into a string map. The exception
 * and performance calls send a TraceData2 record, and the trace call sends a built TraceModel;
 * success is reported with an empty JSON object.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5MonitorApi implements JsApiHandler2 {
    /**
     * These names are compared with equalsIgnoreCase in process, so a page calling
     * "WRITEEXCEPTION" is still routed to handleWriteException.
     */
    private final String exceptionApiName = "writeException";
    private final String performanceApiName = "writePerformance";
    private final String traceBizApiName = "writeTraceBiz";

    /**
     * Top-level keys read from the request params: module and event are required for the exception
     * and performance calls, while the trace call requires only module.
     */
    private final String moduleKey = "module";
    private final String subModuleKey = "subModule";
    private final String eventKey = "event";

    private final String eventCodeKey = "eventCode";
    private final String eventTypeKey = "eventType";
    private final String clientBizIdKey = "clientBizId";

    private final String bizIdKey = "bizId";
    private final String argsKey = "args";
    private final String errorCodeKey = "errorCode";
    private final String errorMessageKey = "errorMessage";
    private final String paramsKey = "params";

    private final String monitorTag = "h5_monitor";

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add(exceptionApiName);
        apiNames.add(performanceApiName);
        apiNames.add(traceBizApiName);
        return apiNames;
    }

    @Override
    public boolean process(final String apiName, final BridgeRequest request, final WebCallback callback) {
        if (exceptionApiName.equalsIgnoreCase(apiName)) {
            return handleWriteException(request, callback);
        } else if (performanceApiName.equalsIgnoreCase(apiName)) {
            return handleWritePerformance(request, callback);
        } else if (traceBizApiName.equalsIgnoreCase(apiName)) {
            return handleWriteTraceBiz(request, callback);
        }

        return false;
    }

    /**
     * The checks run in order (params object, then module, then event), and the first failure ends
     * the call. After that, error details are merged into the flattened params and the tag is
     * chosen from monitorType before one failEvent record is traced.
     */
    private boolean handleWriteException(final BridgeRequest request, final WebCallback callback) {
        // Must come first, since each later getString call dereferences the params object.
        if (request.getParams() == null) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }
        String module = request.getParams().getString(moduleKey);
        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so
        // {"module":""} is rejected the same way as no module at all.
        if (TextUtils.isEmpty(module)) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }
        String event = request.getParams().getString(eventKey);
        if (TextUtils.isEmpty(event)) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        String errorCode = request.getParams().getString(errorCodeKey);
        String errorMessage = request.getParams().getString(errorMessageKey);


        // getJSONObject yields null when "params" is absent, which leaves the map empty. Each
        // value goes through String.valueOf, so the number 3 becomes "3", a nested object becomes
        // its JSON text, and a JSON null becomes the text "null".
        JSONObject paramsObj = request.getParams().getJSONObject(paramsKey);
        Map<String, String> params = new HashMap<>();
        if (paramsObj != null) {
            for (String key : paramsObj.keySet()) {
                params.put(key, String.valueOf(paramsObj.get(key)));
            }
        }

        // These entries are put after the copy, so a non-empty errorCode replaces any "error_code"
        // the page placed inside params. An empty errorCode leaves the page's entry untouched.
        if (!TextUtils.isEmpty(errorCode)) {
            params.put("error_code", errorCode);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            params.put("error_message", errorMessage);
        }

        // The tag comes from the flattened params. For example, params {"monitorType":"biz"} gives
        // tag "biz", while a missing or empty value falls back to "monitor". The key also stays in
        // the map sent with the record.
        String monitorType = params.get("monitorType");

        if (TextUtils.isEmpty(monitorType)) {
            monitorType = "monitor";
        }

        // The fields map as follows: tag takes the monitor type, action takes module, label takes
        // event, and the category is fixed to "failEvent".
        TraceData2 traceData = new TraceData2();
        traceData.tag = monitorType;
        traceData.action = module;
        traceData.label = event;
        traceData.category = "failEvent";
        traceData.params = params;
        TraceFacade.traceData(traceData);
        // The reply is sent once traceData returns, and it carries no data back to the page.
        callback.onSuccess(new JSONObject());
        return true;
    }

    /**
     * Uses the same validation and flattening as the exception handler, but it does not read
     * errorCode or errorMessage, and it fixes the category to "performance".
     */
    private boolean handleWritePerformance(final BridgeRequest request, final WebCallback callback) {
        if (request.getParams() == null) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }
        String module = request.getParams().getString(moduleKey);
        if (TextUtils.isEmpty(module)) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }
        String event = request.getParams().getString(eventKey);
        if (TextUtils.isEmpty(event)) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        JSONObject paramsObj = request.getParams().getJSONObject(paramsKey);
        Map<String, String> params = new HashMap<>();
        if (paramsObj != null) {
            for (String key : paramsObj.keySet()) {
                params.put(key, String.valueOf((paramsObj.get(key))));
            }
        }

        // The tag must be read before the next put, which overwrites the key. A page sending
        // monitorType "page" gets tag "page", but the params it sends hold monitorType
        // "performance".
        String monitorType = params.get("monitorType");

        if (TextUtils.isEmpty(monitorType)) {
            monitorType = "monitor";
        }
        params.put("monitorType", "performance");

        TraceData2 traceData = new TraceData2();
        traceData.tag = monitorType;
        traceData.action = module;
        traceData.label = event;
        traceData.category = "performance";
        traceData.params = params;
        TraceFacade.traceData(traceData);
        callback.onSuccess(new JSONObject());
        return true;
    }

    /**
     * Only module is required here. subModule, errorCode, eventType, clientBizId and bizId may be
     * null and are passed to the builder as they are.
     */
    private boolean handleWriteTraceBiz(final BridgeRequest request, final WebCallback callback) {
        if (request.getParams() == null) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }
        // All fields are read before the module check, so a missing module still costs these
        // lookups, but nothing is reported before the check.
        String module = request.getParams().getString(moduleKey);
        String subModule = request.getParams().getString(subModuleKey);
        String errorCode = request.getParams().getString(errorCodeKey);
        String eventType = request.getParams().getString(eventTypeKey);
        String clientBizId = request.getParams().getString(clientBizIdKey);
        String bizId = request.getParams().getString(bizIdKey);

        if (TextUtils.isEmpty(module)) {
            callback.onError("2", TaurusManager.getApplication()
                    .getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        // The "args" object is flattened exactly like "params" in the other handlers, with
        // String.valueOf applied to each value.
        JSONObject argsObj = request.getParams().getJSONObject(argsKey);
        Map<String, String> argsMap = new HashMap<>();
        if (argsObj != null) {
            for (String key : argsObj.keySet()) {
                argsMap.put(key, String.valueOf((argsObj.get(key))));
            }
        }

        TraceModel.Builder traceModelBuilder = new TraceModel.Builder();
        traceModelBuilder.setModule(module)
                         .setSubModule(subModule)
                         .setErrorCode(errorCode)
                         .setEventType(eventType)
                         .setClientBizId(clientBizId)
                         .setBizId(bizId)
                         .setArgs(argsMap);
        TraceFacade.reportModel(traceModelBuilder.build());
        callback.onSuccess(new JSONObject());
        return true;
    }
}
