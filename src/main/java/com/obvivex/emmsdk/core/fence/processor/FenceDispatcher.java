/*
 * Routes fence checks to a geo, mix or time processor, building a fresh one from the stored
 * Context on each call. Each method either checks every fence of one kind through checkFences or
 * one fence flow through handleFenceFlow.
 */
package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

/**
 * 围栏信息检测器
 * 围栏信息分发处理(根据请求的类型进行分发)
 * 
 */

public class FenceDispatcher {

	/**
	 * Kept for the dispatcher's lifetime and handed to every processor it creates.
	 */
	private Context context;
	private static final String TAG = "dgeb";

	public FenceDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * 检测地理围栏/围栏通知命令
	 */
	public void checkGeoFence() {
		// Any Exception stops here and is only logged at debug level, so callers get no sign that
		// the check failed.
		try {
			// 通用检测规则(获取地理围栏的规则列表--处理围栏)
			new GeoFenceProcessor(context).checkFences();

		} catch (Exception e) {
			NsLog.d(TAG, "checkGeoFence error,exception info:" + e);
		}
	}

	/**
	 * 检测混合围栏命令
	 */
	public void checkMixFence() {
		try {
			// 通用检测规则(获取混合围栏的规则列表--处理围栏)
			new MixFenceProcessor(context).checkFences();
		} catch (Exception e) {
			NsLog.d(TAG, "checkMixFence error,exception info:" + e);
		}
	}

	/**
	 * 检测时间围栏命令
	 */
	public void checkTimeFence() {
		try {
			// 通用检测规则(获取时间围栏的规则列表--处理围栏)
			new TimeFenceProcessor(context).checkFences();
		} catch (Exception e) {
			NsLog.d(TAG, "checkTimeFence error,exception info:" + e);
		}
	}

	/**
	 * 检测指定围栏流程信息地理围栏
	 * 
	 * @param flowNum
	 */
	public void checkGeoFenceByFlowNum(String flowNum) {
		// flowNum is passed on unchecked, so a null or unknown value is left to the processor, and
		// any resulting exception is logged with that flowNum.
		try {
			// 通用检测规则（根据指定的flowNum取指定的围栏流程信息--处理围栏）
			new GeoFenceProcessor(context).handleFenceFlow(flowNum);
		} catch (Exception e) {
			NsLog.d(TAG, "checkGeoFence error,flowNum:" + flowNum
					+ ",exception info:" + e);
		}
	}

	/**
	 * 检测指定围栏流程信息混合围栏
	 * 
	 * @param flowNum
	 */
	public void checkMixFenceByFlowNum(String flowNum) {
		try {
			// 通用检测规则（根据指定的flowNum取指定的围栏流程信息--处理围栏）
			new MixFenceProcessor(context).handleFenceFlow(flowNum);
		} catch (Exception e) {
			NsLog.d(TAG, "checkMixFence error,flowNum:" + flowNum
					+ ",exception info:" + e);
		}
	}

	/**
	 * 检测指定围栏流程信息时间围栏
	 * 
	 * @param flowNum
	 */
	public void checkTimeFenceByFlowNum(String flowNum) {
		try {
			// 通用检测规则（根据指定的flowNum取指定的围栏流程信息--处理围栏）
			new TimeFenceProcessor(context).handleFenceFlow(flowNum);
		} catch (Exception e) {
			NsLog.d(TAG, "checkTimeFence error,flowNum:" + flowNum
					+ ",exception info:" + e);
		}
	}

}
