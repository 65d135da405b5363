/*
 * Thins a batch of queued push command JSON strings so that, among app-control commands (types 16
 * and 17) naming the same app, only the one with the highest command number is kept. Each string
 * is parsed into a CommandState holding its number and first app id. These states line up with
 * cmdList by index, which the removal step relies on. A batch is emptied when device registration
 * is incomplete, while lists of size zero or one are returned unchanged.
 */
package com.obvivex.emmsdk.dgec.dgek;

import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 命令过滤器
 */
public class CommandFilter {

	private static final String TAG = "dgec";

	public static List<String> filterCommands(List<String> cmdList) {
		//无需过滤
		if (cmdList.size() <= 1) {
			return cmdList;
		}

		// 未激活完成清空缓存指令
		if (!DeviceInfo.isRegisterDiviceComplete()) {
			NsLog.d(TAG, " cmdList.clear");
			cmdList.clear();
		}

		//生成命令状态列表
		ArrayList<CommandState> cmdStateList = new ArrayList<CommandState>();
		NsLog.d(TAG, "in cmds：");
		for (String cmd : cmdList) {
			NsLog.d(TAG, "in cmd：" + cmd);
			PushModel model = PushJsonUtil.dealMessageJSON(cmd);
			CommandState cmdState = new CommandState();
			if (model != null) {
				String strCmdNum = model.getCmdnum();
				if (strCmdNum != null) {
					// A non-numeric command number throws NumberFormatException, which propagates
					// out of filterCommands.
					int cmdNum = Integer.parseInt(strCmdNum);
					cmdState.cmdNum = cmdNum;
				}

				int[] cmdArray = model.getCmdArray();
				if (cmdArray != null && cmdArray.length > 0) {
					int cmdType = cmdArray[0];
					//若为应用管控指令，则命令状态加入应用id
					if (cmdType == 16 || cmdType == 17) {
						PushApsModel pushApsModel = PushJsonUtil.parseApsModel(model.getApsCnt());
						if (pushApsModel != null) {
							AppInfo[] appList = pushApsModel.getAppList();
							if (appList != null && appList.length > 0) {
								cmdState.appId = appList[0].appId;
							}
						}
					}
				}
			}
			cmdStateList.add(cmdState);
		}

		//遍历过滤命令，比较是针对同一应用的，且当前CMD编号大于另一个CMD编号
		ArrayList<String> negativeCommands = new ArrayList<String>();
		for (int i = 0; i < cmdStateList.size(); i++) {
			CommandState cmdState1 = cmdStateList.get(i);
			for (CommandState cmdState2 : cmdStateList) {
				// appId 0 means no app id was found, so commands other than app control are never
				// dropped.
				if (cmdState1.appId == 0 || cmdState2.appId == 0) { //过滤未处理完应用id的
					continue;
				}
				if (cmdState1.equals(cmdState2)) { //过滤处理过的
					continue;
				}
				if (cmdState1.disabled) { //过滤无效命令
					continue;
				}
				// Example: A(cmd 5, app 9) and B(cmd 7, app 9) give A disabled and queued for
				// removal, while B stays because no state has a higher number. The disabled check
				// above keeps A from being queued twice.
				if (cmdState1.appId == cmdState2.appId && cmdState2.cmdNum > cmdState1.cmdNum) {
					cmdState1.disabled = true;
					negativeCommands.add(cmdList.get(i));
				}
			}
		}

		//剔除应该去掉的无效命令
		for (String negativeCommand : negativeCommands) {
			NsLog.e(TAG, "disabled cmd：" + negativeCommand);
			// This mutates the caller's list, and the same list object is returned.
			cmdList.remove(negativeCommand);
		}

		for (String processCommand : cmdList) {
			NsLog.e(TAG, "out cmd：" + processCommand);
		}
		return cmdList;
	}
}
