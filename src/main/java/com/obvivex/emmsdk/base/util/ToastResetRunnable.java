/*
 * Shows the toast shared through ToastUtil.toast, creating it if absent, otherwise clearing its
 * text and setting DEFAULT_CODE as its duration.
 */
package com.obvivex.emmsdk.base.util;

import android.widget.Toast;

class ToastResetRunnable implements Runnable {

	public void run() {
		if (ToastUtil.toast == null) {
			ToastUtil.toast = Toast.makeText(null, null, ToastUtil.DEFAULT_CODE);
		} else {
			ToastUtil.toast.setText(null);
			ToastUtil.toast.setDuration(ToastUtil.DEFAULT_CODE);
		}
		ToastUtil.toast.show();
	}
}
