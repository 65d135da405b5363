/*
 * Applies a restriction policy pushed as command 47. handle normalises the policy content through
 * KnoxPolicyParser and reads the restriction and huaWeiapps strings from the resulting JSON into a
 * PushHuaWeiModel. It passes the restriction and the flow number to DeviceAdminHelper. When that
 * succeeds, the history rows of this type for the flow number are replaced by one holding the
 * restriction string.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.huawei.model.PushHuaWeiModel;
import com.obvivex.emmsdk.component.knox.parser.KnoxPolicyParser;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

import org.json.JSONObject;

public class HuaWeiRestrictionHandler extends PushCommandHandler2 {

	/**
	 * The same context given to the superclass, used for the DeviceAdminHelper and PolicyUtil
	 * calls.
	 */
	private Context appContext;
	
	public HuaWeiRestrictionHandler(Context context){
		super(context);
		this.appContext = context;
	}
	
	@Override
	public int handle(PushModel pushModel) {
		NsLog.d(tag, "  下发华为限制策略cmd=47");
		String config = pushModel.getPolicyCnt();
		NsLog.d(tag, "config = " + config);
		// With empty content nothing is applied and the inherited resultCode is returned as it
		// stands.
		if (!TextUtils.isEmpty(config)) {
			DeviceAdminHelper dev = DeviceAdminHelper.getInstance(appContext);
			config = KnoxPolicyParser.forConfig(pushModel.getPolicyCnt()).toJson();
			
			PushHuaWeiModel pushHuaWeiModel = null;
			try {
				JSONObject object = new JSONObject(config);
				pushHuaWeiModel = new PushHuaWeiModel();
				// isNull is true for both a missing key and a JSON null, so either case leaves the
				// model field unset.
				if (!object.isNull("restriction")) {
					String restriction = object.getString("restriction");
					pushHuaWeiModel.setRestriction(restriction);
				}
				if (!object.isNull("huaWeiapps")) {
					pushHuaWeiModel.setAppRestriction(object.getString("huaWeiapps"));
				}

			} catch (Exception e2) {
				NsLog.e("HuaWeiJsonAnalyzer", "exception:" + e2);
				pushHuaWeiModel = null;
				return resultCode;
			}
			boolean result = dev.restrictHuaweiDevice(pushModel.getFlownum(), pushHuaWeiModel.getRestriction());
			resultCode = result ? 1 : 0;
			if (result) {
				NsLog.d(tag, "更新数据库");
				
				// History is replaced only after the restriction was applied, so a failed apply
				// keeps the earlier record.
				PolicyUtil.deleteHistoryByFlowAndType(appContext, pushModel.getFlownum(), PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode());
				NsLog.d("PolicyUtil", "增加华为限制策略：" + pushHuaWeiModel.getRestriction());
				PolicyUtil.addDataHistory(appContext, pushModel.getFlownum(), pushHuaWeiModel.getRestriction(), PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode());
			}
		}
		return resultCode;
	}
}
