/*
 * Handles the keyword-filter push command. It clears the stored audit keywords, records the pushed
 * flow number and keywords as history, and saves the flow number in shared preferences. It then
 * deletes keyword-policy history other than this flow number, and finally starts an ImageScanTask
 * on a new thread. It returns 1 once these steps run, without waiting for the scan to finish.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * @Title: 关键字监测
 */
public class KeywordsProcessor extends PushCommandHandler2 {
	public KeywordsProcessor(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel pushModel) {
		NsLog.d("KeywordsProcessor", "  下发应用关键字过滤配置cmd=99");
		int result = 0;//默认失败
		//清空关键字
		SandBoxUtil.deleteAuditKeyworks();
		//解析数据
		String flownum = pushModel.getFlownum();
		String keywords = pushModel.getKeywords();
		PolicyUtil.addKeywordsHistory(context, flownum, keywords);
		SharedPreferenceUtil.getInstance().putString("last_key__flow_num_workds", flownum);
		PolicyUtil.deleteHistoryAndInfoByTypeExcept(context
				, PolicyTypeEnums.POLICY_KEYWORDS.getCode(), pushModel.getFlownum());
		PolicyUtil.addKeywordsHistory(context, flownum, keywords);

		//触发图片扫描
		new Thread(new ImageScanTask(this)).start();
		result = 1;
		return result;
	}

}
