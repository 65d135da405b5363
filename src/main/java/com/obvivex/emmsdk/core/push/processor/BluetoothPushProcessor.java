/*
 * Handler for the Bluetooth policy command that only logs receipt and returns 0, applying nothing
 * from the push.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 蓝牙MDM设置策略（cmd= 110）
 *
 */
public class BluetoothPushProcessor extends PushCommandHandler2 {

	public BluetoothPushProcessor(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel push) {
			NsLog.d(tag, "  下发小米蓝牙配置策略cmd= 110");

		return 0;
	}
}
