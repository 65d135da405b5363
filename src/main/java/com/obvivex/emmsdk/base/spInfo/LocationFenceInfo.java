/*
 * Keeps map and location values in shared preferences under fixed keys. The map type, fence
 * interval and GPS command are stored as ints, the last location time as a long, and coordinates,
 * times and the last address as strings, with no conversion between them.
 */
package com.obvivex.emmsdk.base.spInfo;

public class LocationFenceInfo extends SpInfoBase {
	// 存放地图的可见类型
	public static int getMapViewType() {
		return preferences.getInt("map_view_type_key");
	}

	public static void setMapViewType(int mapViewType) {
		preferences.putInt("map_view_type_key", mapViewType);
	}
	// 获取经度信息
	public static String getLongitude() {
		return preferences.getString("longitude_key");
	}
	
	// 获取纬度信息
	public static String getLatitude() {
		return preferences.getString("latitude_key");
	}
	
	// 获取上次获取位置的时间
	public static String getLocationTime() {
		return preferences.getString("location_time");
	}
	
	// 更新的时间间隔
	public static String getLocationTimeInterval(){
		return preferences.getString("location_time_interval");
	}
	
	//电子围栏的更新间隔
	public static void setFenceInterval(int time) {
		// fence_interval (int) and fence_time_interval (string) are separate keys; writing one
		// leaves the other as it was.
		preferences.putInt("fence_interval", time);
	}
	public static int getFenceInterval(){
		return preferences.getInt("fence_interval");
	}
	public static void setFenceTimeInterval(String time){
		preferences.putString("fence_time_interval", time);
	}
	public static String getFenceTimeInterval(){
		return preferences.getString("fence_time_interval");
	}
	
	// 最后更新的地理地址
	public static String getLocationLastAddr() {
		return preferences.getString("location_last_addr");
	}

	// 设置GPS指令
	public static void setGpsCmd(int cmd){
		preferences.putInt("gps_cmd",cmd);
	}

	// 获取GPS指令
	public static int getGpsCmd(){
		return preferences.getInt("gps_cmd");
	}

	// 最后更新的地理时间
	public static long getLocationLastTime() {
		// Read as a long from its own key, unlike the string returned by getLocationTime.
		return preferences.getLong("location_last_time");
	}
}
