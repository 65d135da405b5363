package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.api.model.ActivationInfo;

/**
 * Per the docs, every activate variant requires SDK registration first, and every one reports its
 * result through ActivationListener rather than a return value. The UserAndPass variants are the
 * ones to use for domain accounts.
 */
public interface ActivationManager {

	/**
	 * 用户账号密码激活方式使用
	 * 调用该接口之前需要先调用注册SDK注册接口
	 * @param serverUrl    uem服务器地址
	 * @param tenantCode   租户编号
	 * @param username     用户名
	 * @param pwd          用户密码，注意：不是“原密码”，如果是域账号，填写域账号密码！
	 * @param pinCode      PinCode
	 * @param deviceName   设备名
	 * @param listener     激活回调接口
	 */

	void activate(String serverUrl, String tenantCode, String username, String pwd, String pinCode, String deviceName, ActivationListener listener);

	/**
	 * Takes the same activation fields bundled in an ActivationInfo, and reports through the same
	 * listener as the string-argument form.
	 */
	void activate(ActivationInfo activationInfo, ActivationListener listener);

	/**
	 * 用户账号密码激活方式使用
	 * 调用该接口之前需要先调用注册SDK注册接口
	 * @param serverUrl    uem服务器地址
	 * @param tenantCode   租户编号
	 * @param username     用户名
	 * @param pwd          用户密码，注意：不是“原密码”，如果是域账号，填写域账号密码！
	 * @param pinCode      PinCode
	 * @param deviceName   设备名
	 * @param listener     激活回调接口
	 */
	void activateJson(String serverUrl, String tenantCode, String username, String pwd, String pinCode, String deviceName, ActivationListener listener);

	/**
	 * 用户账号密码激活方式使用
	 * 用户直接激活时使用（SDK内部实现邮件模拟登录后再用用户账号密码激活）
	 * 对于域账号用户，用户使用域账号激活时，需要调用此方法
	 * 调用该接口之前需要先调用注册SDK注册接口
	 * @param serverUrl    uem服务器地址
	 * @param tenantCode   租户编号
	 * @param username     用户名
	 * @param pwd          用户密码，注意：不是“原密码”，如果是域账号，填写域账号密码！
	 * @param pinCode      PinCode
	 * @param deviceName   设备名
	 * @param listener     激活回调接口
	 */
	void activateByUserAndPass(String serverUrl, String tenantCode, String username, String pwd, String pinCode, String deviceName, ActivationListener listener);

	/**
	 * 用户账号密码激活方式使用
	 * 用户直接激活时使用（SDK内部实现邮件模拟登录后再用用户账号密码激活）
	 * 对于域账号用户，用户使用域账号激活时，需要调用此方法
	 * 调用该接口之前需要先调用注册SDK注册接口
	 * @param serverUrl    uem服务器地址
	 * @param tenantCode   租户编号
	 * @param username     用户名
	 * @param pwd          用户密码，注意：不是“原密码”，如果是域账号，填写域账号密码！
	 * @param pinCode      PinCode
	 * @param deviceName   设备名
	 * @param listener     激活回调接口
	 */
	void activateByUserAndPassJson(String serverUrl, String tenantCode, String username, String pwd, String pinCode, String deviceName, ActivationListener listener);

	
	/**
	 * 取消激活
	 */
	void cancelActivate();
	
	/**
	 * 是否激活
	 * @return  true：已激活 false：未激活
	 */
	boolean isActivate();


	/**
	 * 反激活设备，慎用
	 * @param tenantSkey 管理员密码，未设置时，返回true，设置了管理员密码时，传递正确的管理员密码
	 *                   返回true，不一致时，返回false
	 * @return
	 */
	boolean deactivate(String tenantSkey);

	/**
	 * 解密
	 * @param content 要解密的字符串
	 * @return 解密后字符串，未初始化或者解密失败返回null
	 */
	public String decrypt(String content);

	/**
	 * 读取短信结果回调
	 */
	interface readSmsListener{
		/**
		 * On success the caller receives the ActivationInfo read from the message. onFailure
		 * carries no cause or code.
		 */
		void onSuccess(ActivationInfo mInfo);
		void onFailure();
	}

	/**
	 * Three separate outcomes: success with a result string, failure with an int code, and onClear
	 * with no arguments.
	 */
	interface ActivationListener {
		public void onSuccess(String result);
		public void onFailure(int errorCode);
		public void onClear();
	}
	/**
	 * 判断软件卸载时是否需要输入密码
	 * @return true表示卸载需要密码且卸载密码正确  false表示卸载不需要密码
	 */
	boolean isForbiddenUninstall();

	/**
	 * Neither callback carries a payload or code, so a caller can tell success from failure but
	 * not why a failure happened.
	 */
	public interface NocInitListener{
		void onSuccess();
		void onFailure();
	}
}
