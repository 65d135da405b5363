package com.obvivex.emmsdk.component.net.response.info;

/**
 * The EMMLoginResult part of a server reply, each value as the server's text.
 */
public class LoginResultInfo {
    public String loginStatus;
    public String pwdRetryTimes;
    public String lockDuration;
    public String forceModifyPwd;
}
