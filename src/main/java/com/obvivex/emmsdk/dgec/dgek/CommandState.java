package com.obvivex.emmsdk.dgec.dgek;

/**
 * @Title: 命令状态
 */
class CommandState {

	//命令编号
	public int cmdNum = 0;
	//应用id
	public int appId = 0;
	//是否失效
	public boolean disabled = false;
}
