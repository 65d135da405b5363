package com.obvivex.emmsdk.api.model;

/**
 * 更新信息类
 *
 */
public class UpdateInfo {

	/** 更新地址 */
	public String url;

	/** 最新的版本 */
	public String lastedVersion;

	/** 最新的build号 */
	public int lastedBuild;

	/** 描述信息 */
	public String desc;

	/** 是否强制更新  1-是   0-否 */
	public int forceUpdate;

	/** 文件校验 */
	public String fileHash;

	/** 检查周期 */
	public int checkCycle;
}
