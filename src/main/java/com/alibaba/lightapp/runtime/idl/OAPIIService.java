/*
 * Declares the open API authorization calls. These include fetching the JSAPI resource mapping,
 * several authorize variants keyed by package name and app hash, cid and data encryption, and
 * JSAPI permission checks that send a list of ids and get back a list of ids. Every result arrives
 * through a ServiceCallback, most of them as plain strings.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.JSAPIResourceModel;
import com.alibaba.lightapp.runtime.idl.model.ManageContactAlertModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface OAPIIService extends ServiceBase {
    /*获取jsapi的权限信息*/
    void getJSAPIMapping(ServiceCallback<List<JSAPIResourceModel>> serviceCallback);
    /*授权*/
    void authorize(String pkgName,String appHash,ServiceCallback<String> callback);
    /*获取cid*/
    void getPermanentEncryptedCid(String pkgName,String appHash,ServiceCallback<String> callback);
    /*加密*/
    void getEncryptedData(String pkgName,String cid,ServiceCallback<String> callback);
    /*鉴权jsapi*/
    void getJSAPIMethods(String pkgName,Long agentId,String jsApiList,String callerToken,String caleeToken,List<Long> ids,ServiceCallback<List<Long>> callback);

    /**
     * Takes the same inputs as getJSAPIMethods, with an extra appId string in front.
     */
    void getJSAPIMethodsWithAgentId(String appId, String pkgName, Long agentId, String jsApiList, String callerToken, String caleeToken, List<Long> ids, ServiceCallback<List<Long>> callback);

    /**
     * Takes a numeric appId and a safeLevel in place of agentId, jsApiList and callerToken.
     */
    void getJSAPIMethodsBySafeApp(Long appId, String pkgName, String caleeToken, List<Long> ids, Integer safeLevel, ServiceCallback<List<Long>> callback);

    /**
     * Like getJSAPIMethods, but with a leading corpId and a trailing primitive int type, which
     * cannot be null.
     */
    void getJSAPIMethodsWithAgentIdAndType(String corpId,String pkgName,Long agentId,String jsApiList,String callerToken,String caleeToken,List<Long> ids,int type,ServiceCallback<List<Long>> callback);
    /*分级授权*/
    void authorizeExt(String pkgName,String appHash,ServiceCallback<String> callback);
    //authorizeCode:授权码接口
    void authorizeCode(String pkgName,String appHash,long im,ServiceCallback<String> callback);

    /**
     * Has the same parameter shape as authorize and authorizeExt.
     */
    void authorize4MicroappWithMiniApp(String pkgName, String appHash, ServiceCallback<String> callback);
    
    /**
     * Every argument is a String, including limitDrift; the result is a ManageContactAlertModel.
     */
    void manageContactAlert(String  appId,String type,String token,String limitDrift,ServiceCallback<ManageContactAlertModel> callback);
    
    /**
     * Takes confirmId and status alongside type and token, and answers with a plain String.
     */
    void manageContactConfirm(String confirmId,String type,String token,String status,ServiceCallback<String> callback);
    /**消息卡片点击后，用户操作事件的回调接口**/
    void messageActionACK(Long  appId,String transId,ServiceCallback<String> callback);
    
    /**发起302跳转**/
    void authorize302(String pkgName,ServiceCallback<String> callback);
    
    /**获取数据token**/
    void getDecryptedData(String pkgName,String data,ServiceCallback<String> callback);
    
    /**获取用户token**/
    void getCidTokenForOrg(String pkgName,String appHash,ServiceCallback<String> callback);
}
