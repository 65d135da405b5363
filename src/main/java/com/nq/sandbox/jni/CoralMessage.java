/*
 * Static methods that each log a line and post one fixed message code, 10005 or 10007, to a single
 * shared PolicyMessageHandler on the main looper.
 */
package com.nq.sandbox.jni;

import android.os.Looper;

import sandbox.core.util.common.Logger2;

public class CoralMessage {

	private static PolicyMessageHandler handler = new PolicyMessageHandler(
			Looper.getMainLooper());

	public static void showCameraMessage() {
		Logger2.log("CoralCamera", "showCameraMessage");
		handler.sendEmptyMessage(10005);
	}

	public static void showMicMessage() {
		Logger2.log("CoralMessage", "showMicMessage");
		handler.sendEmptyMessage(10007);
	}
}
