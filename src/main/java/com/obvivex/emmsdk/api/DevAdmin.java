package com.obvivex.emmsdk.api;

public interface DevAdmin {
	/**
	 * The modes are Strings "0", "1" and "2", not ints. Compare them with equals against a String,
	 * since an int or == comparison will not match.
	 */
	public static String NOT_ACTIVE_DEVICE_ADMIN = "0";//不激活
	public static String FORCE_ACTIVE_DEVICE_ADMIN = "1";//强制激活
	public static String SELECTIVE_ACTIVE_DEVICE_ADMIN = "2";//选择性激活

	/**
	 * 判断系统是否被root
	 * @return
	 * 0：没有获取到app列表
	 * 1：已被ROOT
	 * 2：没有被ROOT
	 */
	int getRootStatus();


	/**
	 * 强制激活设备管理，慎用
	 * @return false表示失败，true表示成功
	 */
	boolean forceActiveDevAdmin();

	/**
	 * 判断设备管理是否已激活
	 * @return
	 */
	boolean isActivate();

	/**
	 * The callback reports only whether the device ended up activated. No error code is available
	 * on failure.
	 */
	interface DevActivateListener {
		void onFinish(boolean bActivate);
	}
	void activateDev(DevActivateListener devActivateListener);
	void resetDeviceCamera();
	boolean isDeviceManagerEnable();

    /***
     * camera 相机开关，从uem server 获取最新状态
     * */
	void ddRequestDeviceCamera();

}
