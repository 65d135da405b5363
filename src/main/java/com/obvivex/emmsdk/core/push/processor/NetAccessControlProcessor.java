/*
 * Applies a pushed setting that grants or withdraws permission to replace the SIM card used for
 * compliance checks. The JSON config's "simOper" picks the path. With "1" and the violation status
 * set, it backs up the stored IMSI, clears it, disallows updates and rechecks activation. With "1"
 * and no status but a stored IMSI, it allows updates and backs that IMSI up. With "0", it
 * withdraws an update permission already granted and clears the backup.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 网络访问控制
 */
public class NetAccessControlProcessor extends PushCommandHandler2 {
	private Context context;

	public NetAccessControlProcessor(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int handle(PushModel pushModel) {
		int result = 0;
		try {
			NsLog.d("NetAccessControlPushProcessor", "  下发更新/撤销更新SIM卡违规cmd=71");

			String config = pushModel.getUpdateViolation();
			NsLog.d("NetAccessControlPushProcessor", "config = "+config);
			if(!TextUtils.isEmpty(config)) {
				// parseSimOper returns null when the key is missing or the JSON is invalid, and
				// calling equals on null throws, so the catch below returns 0.
				if(parseSimOper(config).equals("1")) {
					// 如果当前检测锁定
					if (SpInfo.getSimViolationStatus()) {
						if(TextUtils.isEmpty("")) {
							String lastSim = SpInfo.getViolationImsi();
							NsLog.d("StraUtil", "备份保存合规检测用sim卡号");
							SpInfo.setBackupViolationImsiKey(lastSim);
						}

						NsLog.d("StraUtil", "清除sim卡合规检测sim卡号");
						SpInfo.setViolationImsi("");
						NsLog.d("StraUtil", "不允许更新SIM卡");
						SpInfo.setUpdateViolationImsi(false);
						StrategyUtil.checkActivation(context);
					} else if (!TextUtils.isEmpty(SpInfo.getViolationImsi())) {

						NsLog.d("StraUtil", "允许更新SIM卡");
						SpInfo.setUpdateViolationImsi(true);

						String imsi = SpInfo.getViolationImsi();
						NsLog.d("StraUtil", "备份保存合规检测用sim卡号");
						SpInfo.setBackupViolationImsiKey(imsi);
					}
				} else if(parseSimOper(config).equals("0")) {
					if(SpInfo.getUpdateViolationImsi()) {
						NsLog.d("StraUtil", "不允许更新SIM卡");
						SpInfo.setUpdateViolationImsi(false);
						StrategyUtil.clearBackupSimImsi();
					}
				}
			}
			// Also reached when config is empty or simOper is some other value, so those cases
			// report success.
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			NsLog.d("NetAccessControlPushProcessor", "下发更新/撤销更新SIM卡违规 exception:" + e);
		}
		return result;
	}

	/**
	 * Returns the "simOper" string, or null for empty config, an absent or null key, or JSON that
	 * fails to parse; for example, {"simOper":"0"} gives "0".
	 */
	private String parseSimOper(String config) {
		String simOper = null;
		if(TextUtils.isEmpty(config)) {
			return simOper;
		}

		try {
			JSONObject jsonBegin = new JSONObject(config);
			if (!jsonBegin.isNull("simOper")) {
				simOper = jsonBegin.getString("simOper");
			}
		} catch (JSONException e) {
			NsLog.e("NetAccessControlPushProcessor", "exception:" + e);
		}
		return simOper;
	}
}
