/*
 * Answers getWorkbenchContext with the name and type of the workbench last stored for the current
 * user, read as JSON from that user's taurusWeb preferences under LAST_WORK_URL.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchContextService implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("getWorkbenchContext");
        return apiList;
    }

    @Override
    public boolean process(String api, BridgeRequest req, WebCallback callBack) {
        // A false return means the call was not handled; once routed, queryWorkbenchContext always
        // returns true and reports problems only through the callback.
        if(TextUtils.isEmpty(api) || req == null || callBack == null){
            return false;
        }

        switch (api) {
            case "getWorkbenchContext":
                return queryWorkbenchContext(req, callBack);
            default: {
                return false;
            }
        }
    }

    private boolean queryWorkbenchContext(BridgeRequest request, WebCallback callback) {
        // The params are only checked for presence; none of them are read.
        if (request.getParams() == null) {
            //为空，直接返回
            callback.onFail("2");
            return true;
        }
        String lastWorkUrl = SharedPrefsFactory.instance.
            open(TaurusManager.getApplication(), SessionManager.getInstance().getUserId(), "taurusWeb", false)
            .getString("LAST_WORK_URL", null);
        // Code 3 covers every problem with the stored value: absent, unparseable, or lacking a
        // name or a type.
        if (TextUtils.isEmpty(lastWorkUrl)) {
            callback.onFail("3");
            return true;
        }
        PortalItem portalItem;
        try {
            portalItem = JSON.parseObject(lastWorkUrl, PortalItem.class);
        } catch (Exception ex) {
            callback.onFail("3");
            return true;
        }
        if (portalItem == null || TextUtils.isEmpty(portalItem.name) || TextUtils.isEmpty(portalItem.portalTypeName)) {
            callback.onFail("3");
            return true;
        }
        // E.g. a stored item with name Sales and portalTypeName team yields {workbenchName:Sales,
        // workbenchType:team}.
        JSONObject dataObject = new JSONObject();
        dataObject.put("workbenchName", portalItem.name);
        dataObject.put("workbenchType", portalItem.portalTypeName);
        callback.onSuccess(dataObject);
        return true;
    }
}
