package com.obvivex.emmsdk.api;

/**
 * Each query returns true to allow the feature and false to forbid it. There is no separate value
 * for an unset policy.
 */
public interface AuditManager {

	/**
	 * 查询是否允许使用微信摇一摇功能
	 * @return true:可使用微信摇一摇功能；false:禁止使用微信摇一摇功能
	 */
	boolean isAllowWeChatShake();

	/**
	 * 查询是否允许使用微信漂流瓶功能
	 * @return true:可使用微信漂流瓶功能；false:禁止使用微信漂流瓶功能
	 */
	boolean isAllowWeChatBottle();

	/**
	 * 查询是否允许使用微信 WiFi/蓝牙 功能
	 * @return true:可使用微信 WiFi/蓝牙 功能；false:禁止使用微信 WiFi/蓝牙 功能
	 */
	boolean isAllowWeChatNearby();

	/**
	 * 查询是否允许使用QQ 显示身边的人、群 功能
	 * @return true:可使用QQ 显示身边的人、群 功能；false:禁止使用QQ 显示身边的人、群 功能
	 */
	boolean isAllowQQNearby();

}
