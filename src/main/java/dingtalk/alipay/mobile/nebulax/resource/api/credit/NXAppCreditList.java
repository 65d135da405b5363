package dingtalk.alipay.mobile.nebulax.resource.api.credit;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app ids that the resource configuration "nx_app_credit_list" lists under each credit type,
 * as a JSON object of type to id array, e.g. {"4": ["2021..."]}.
 */
public class NXAppCreditList {

    private static final NXAppCreditList INSTANCE = new NXAppCreditList();

    public static NXAppCreditList getInstance() {
        return INSTANCE;
    }

    /** The app ids of the credit type; empty when the configuration names none. */
    public List<String> getAppIdList(int type) {
        JSONObject lists = JSONUtils.parseObject(NXResourceUtils.getConfig("nx_app_credit_list"));
        JSONArray ids = JSONUtils.getJSONArray(lists, String.valueOf(type), null);
        return ids == null ? new ArrayList<String>() : JSONUtils.toStringArray(ids);
    }
}
