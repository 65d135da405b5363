/*
 * Runs a wipe on a background thread, using the context from its WipeSession. It sends a 3108
 * report request through AccountProcessor and asks DeviceAdminHelper for a factory reset. It then
 * saves the WIPE code through RemoteControlHelper.
 */
package com.obvivex.emmsdk.dgec.dgec;

import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.dgec.dgek.RemoteControlHelper;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.consts.MCMAidlEnums;
import com.obvivex.emmsdk.util.ReportRequestUtil;

class WipeThread extends Thread {
	final WipeSession session;

	WipeThread(WipeSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		// The report is sent before the reset call, so the request is issued while the device
		// still has its data.
		new AccountProcessor(session.context).sendRequest(
				3108,
				ReportRequestUtil.createDefaultRequest(session.context, 3108)
						, null);

		//Factory reset
		DeviceAdminHelper.getInstance(session.context).factoryReset(true);

		RemoteControlHelper.getInstance(session.context).saveDisableMcmType("", MCMAidlEnums.WIPE.getCode());
	}
}
