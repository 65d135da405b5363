/*
 * Keeps three crash-tracking integers in shared preferences, each under its own key: the crash
 * cycle, the failed-start count and the start count within the cycle. Each method is a single read
 * or write of the inherited preferences, with no check on the values.
 */
package com.obvivex.emmsdk.base.spInfo;

/**
 * 记录应用启停状态
 *
 */

public class CrashCycleInfo extends SpInfoBase {
	/**
	 * 设置崩溃周期
	 */
	public static void setCrashCycle(int crashCycle) {
		preferences.putInt("crash_cycle", crashCycle);
	}

	/**
	 * 获取应用启动失败次数
	 */
	public static int getUnableStartCount() {
		return preferences.getInt("unable_start_count");
	}

	/**
	 * 设置应用启动失败次数
	 */
	public static void setUnableStartCount(int unableStartCount) {
		preferences.putInt("unable_start_count", unableStartCount);
	}

	/**
	 * 获取崩溃周期内应用启动次数
	 */
	public static int getCrashCycleCount() {
		return preferences.getInt("crash_cycle_count");
	}

	/**
	 * 设置崩溃周期内应用启动次数
	 */
	public static void setCrashCycleCount(int crashCycleCount) {
		preferences.putInt("crash_cycle_count", crashCycleCount);
	}
}
