/*
 * Small dialog helpers. showAlert shows only the message, as a toast, and ignores the title and
 * callbacks; switchDialogDismiss writes a dialog's mShowing flag through reflection.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.content.DialogInterface;

import com.obvivex.emmsdk.base.util.ToastUtil;

import java.lang.reflect.Field;

public class ViewUtil {
	public static final void showAlert(Context context, String title,
			String message, ClickCallback... callbacks) {
		ToastUtil.showToast(context, message);
	}

	/**
	 * use java reflection to dismiss or cancel dialog, without dismiss inner
	 * view
	 * 
	 */
	public static void switchDialogDismiss(final DialogInterface dialog,
			boolean canceled) {
		Field field = null;
		try {
			// The field is looked up on the dialog's direct superclass only, so a dialog class two
			// levels below the declaring class raises NoSuchFieldException. That exception, like
			// any other failure here, is swallowed without logging.
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, canceled);
		} catch (Exception e) {
		}
	}

	public interface ClickCallback {
		void onCallback();
	}
}
