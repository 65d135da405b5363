/*
 * Holds the server, tenant and user values needed for activation as public mutable fields;
 * toString joins them into one readable line but never includes userPwd.
 */
package com.obvivex.emmsdk.api.model;

/**
 * 激活信息类
 *
 */
public class ActivationInfo {

    /** 服务器地址，域名或者IP地址 */
    public String serverAddress;
    /** 服务器端口号 */
    public String serverPort;
    /** 租户ID */
	public String tenantId;
    /** 用户名 */
    public String userName;
    /** 激活码或临时密码 */
    public String activationCode;
    /** 用户密码 */
    public String userPwd;

    @Override
    public String toString(){
		// Each field is joined with a full-width colon, and a null field prints as "null".
		return "serverAddress：" + serverAddress + " ," +
			   "serverPort：" + serverPort + " ," +
			   "tenantId：" + tenantId + " ," +
			   "userName：" + userName + " ," +
			   "activationCode：" + activationCode;

	}
}
