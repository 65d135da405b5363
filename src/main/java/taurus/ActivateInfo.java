/*
 * Mutable holder for the values passed to the SDK's activate call, plus the callback that receives
 * its status.
 */
package taurus;

import com.obvivex.dingguard.callback.ActivateCallBack;

/**
 * 安全产品的激活信息，安全产品激活失败或需要重新激活时使用该信息进行重新激活
 */
public class ActivateInfo {
    public String host;
    public String port;
    public String token;
    public String umid;
    public String userId;
    public String tenantId;
    public ActivateCallBack callback;
}
