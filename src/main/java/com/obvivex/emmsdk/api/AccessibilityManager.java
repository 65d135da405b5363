package com.obvivex.emmsdk.api;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Both auto-install and auto-uninstall start disabled, according to the setter docs.
 * handleAccessibilityEvent returns whether the SDK handled the event, so a caller can leave
 * unhandled events to its own logic.
 */
public interface AccessibilityManager {
	/**
	 * 设置是否允许自动安装
	 * @param enable true:允许自动安装，false不允许自动安装。默认为不允许
	 */
	public void setAutoInstallAppEnable(boolean enable);
	/**
	 * 设置是否允许自动卸载
	 * @param enable true:允许自动卸载，false:不允许自动卸载。默认为不允许
	 */
	public void setAutoUninstallAppEnable(boolean enable);
	/**
	 * EMM SDK 无障碍事件处理方法
	 * @param event
	 * @return 可处理，返回true，不可处理，返回false
	 */
	public boolean handleAccessibilityEvent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo);

	/**
	 * 获取本地系统和当前app的无障碍功能是否已开启
	 * @return true 已开启 false 未开启
	 */
	public boolean isActivate();

	/**
	 * 设置无障碍服务实例，如果使用AccessibilityService触发uem的无障碍，需设置此实例用作，
	 * 启动界面时判断无障碍功能是否开启，如果开启 启动主页，如果未开启，跳转无障碍设置页面
	 * @param service  无障碍服务实例
	 * */
	public void setAccessibilityService(AccessibilityService service);
}
