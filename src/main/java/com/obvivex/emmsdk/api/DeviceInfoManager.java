/*
 * Declares device information queries: storage and monthly traffic come back through single-method
 * listeners, UDID and device name are returned directly, and a sync reports its outcome through a
 * listener.
 */
package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.api.model.StorageData;
import com.obvivex.emmsdk.api.model.TrafficInfoData;

public interface DeviceInfoManager {
	
	public static interface StorageInfoListener{
		public void onFinish(StorageData data);
	}
	
	public static interface TrafficInfoListener{
		public void onFinish(TrafficInfoData data);
	}
	/**
	 * 获取存储
	 * @param listener 存储数据回调
	 */
	void getStorageInfo(StorageInfoListener listener);
	
	/**
	 * 获取本月流量
	 * @param trafficInfoListener 流量数据回调
	 */
	void getCurMonthTraffic(TrafficInfoListener trafficInfoListener);
	
	/**
	 * 获取设备UDID号
	 * @return udid号
	 */
	String getUdid();
	
	
	/**
	 * 获取设备名称
	 * @return 设备名字
	 */
	String getDeviceName();
	
	
	/**
	 * 同步设备信息
	 */
	public static interface SyncDevInfoListener{
		/**
		 * success and updated are separate flags; a network failure is reported through
		 * onNetworkError instead of this method.
		 */
		public void onFinish(boolean success,boolean updated);
		public void onNetworkError();
	}

	void syncDevInfo(SyncDevInfoListener listener);
}
