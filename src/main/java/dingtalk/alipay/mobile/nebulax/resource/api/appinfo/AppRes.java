package dingtalk.alipay.mobile.nebulax.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;
import java.util.Map;

/**
 * The reply to an AppReq: its result code (100 is success) or failure description, the apps'
 * models, the ids of apps to remove, and per kind the ids whose data is to be discarded.
 */
public class AppRes {
    public int resultCode;
    public String rpcFailDes;
    public List<AppModel> data;
    public List<String> removeAppIdList;
    public Map<String, List<String>> discardData;
}
