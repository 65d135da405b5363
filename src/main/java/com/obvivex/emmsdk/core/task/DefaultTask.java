/*
 * Generic request task that adds extra request values for a few command codes, sends the request,
 * and on result 1 applies command-specific updates. It then runs shared steps: dispatching any
 * next action, logging app lists, categories and device config, and for 3010 saving the uploaded
 * token. Results 91 and 92 turn the device-admin flag off, and 93 calls factoryReset. Any other
 * result, or a null reply or operInfo, does nothing. The request values are changed in place, so
 * the caller's RequestParams object keeps the added keys.
 */
package com.obvivex.emmsdk.core.task;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.api.model.AppCategoryInfo;
import com.obvivex.emmsdk.base.spInfo.DeviceSettings;
import com.obvivex.emmsdk.base.spInfo.HpnsServerInfo;
import com.obvivex.emmsdk.base.spInfo.StrategySettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.component.net.response.info.UserInfo;
import com.obvivex.emmsdk.consts.NumberConsts;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.dgec.dgec.ChangeChecker;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.push.PushCommandManager;
import com.obvivex.emmsdk.util.LocationUtil;
import com.obvivex.emmsdk.util.SuExecUtil;

import java.util.List;

public class DefaultTask implements Runnable {

    private Context context;

    private RequestParams requestInfo;
    private int cmd;
    /**
     * Singleton fetched once per task; it decides whether stored device values for 3102 need
     * rewriting.
     */
    private ChangeChecker changeChecker;

    public DefaultTask(Context context,int cmd, RequestParams requestInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
        this.cmd=cmd;
        changeChecker=ChangeChecker.getInstance(context);
    }

    @Override
    public void run() {
        NsLog.d("TaskDefault", "mRequestInfo="+requestInfo);
        AccountProcessor uploadForm=new AccountProcessor(context);
        // Only 3010 and 3111 change the request; every other command is sent as given.
        switch (cmd) {
            case 3010://鉴权比较特殊，需要在发送鉴权之前同步服务器给的token
                ContentValues content1 = requestInfo.values;
                // The same token is read again after a successful reply and saved as the uploaded
                // token.
                content1.put("Token",HpnsServerInfo.getHpnsToken());
                requestInfo.values=content1;
                break;
            case 3111:
                ContentValues things = requestInfo.values;
                String localVersion = StrategySettings.getStrategyVersion("onnet");
                // Sends the locally stored strategy versions so the server can compare them; a
                // version that was never stored goes in as a null value.
                things.put("circle_opero_key", localVersion);
                String locVersion = StrategySettings.getApplicationStrategyVersion();
                things.put("appli_stra_key", locVersion);
                requestInfo.values = things;
                break;
        }
        ReplyInfo replyInfo=uploadForm.sendRequest(cmd, requestInfo, null);
        if(replyInfo!=null&&replyInfo.operInfo!=null){
            NsLog.d("TaskDefault","replyInfo.operInfo.result="+replyInfo.operInfo.result);
            // Fetched for every reply that has operInfo, though only result 93 uses it.
            DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);
            switch (replyInfo.operInfo.result) {
                case 1:
                    switch (cmd) {
                        case 3010:
                            HpnsServerInfo.setHpnsStatus(1);//表示鉴权已成功
                            break;
                        case 3102:
                            // 只在设备信息发生变化时更新本地保存的值
                            String imsi = "";
                            if (changeChecker.isChanged(DeviceSettings.getImsi(), imsi)) {
                                DeviceSettings.setImsi(imsi);

                            }
                            String sim = DeviceUtil.getSimInfo();
                            if (changeChecker.isChanged(DeviceSettings.getSimInfo(), sim)) {
                                DeviceSettings.setSimInfo(sim);
                            }
                            String ip= DeviceUtil.getIpAddress();
                            if(changeChecker.isChanged(DeviceSettings.getClientIp(),ip)){
                                DeviceSettings.setClientIp(ip);

                            }
                            // Root state is kept as 1 or 0 and compared directly rather than
                            // through ChangeChecker.
                            int rootState=SuExecUtil.getInstance().isRooted()?1:0;
                            if(DeviceSettings.getRootState()!=rootState){
                                DeviceSettings.setRootState(rootState);
                            }
                            break;
                        case 3111:
                            UserInfo user = replyInfo.userInfo;
                            if(user != null) {
                                // The location config updates only when locationTime is above
                                // MINUS_ONE and mapViewType is positive. For example, locationTime
                                // -1 or mapViewType 0 only logs.
                                if(!(user.locationTime <= NumberConsts.MINUS_ONE) && user.mapViewType > 0) {
                                	SharedPreferenceUtil sharePreUtil = SharedPreferenceUtil.getInstance();
                                    // init must run before updateLocationConfig reads the shared
                                    // preferences.
                                    sharePreUtil.init(context);
                                	LocationUtil.updateLocationConfig(context, sharePreUtil, user);
                                }else {
                                	NsLog.d("TaskDefault","MapTypeError,value can not below 0,"
                                			+ "curMapType = " + user.mapViewType + "** OR location time error,value "
            								+ "can not below 1,curlocInterval =" + user.locationTime);
    							}
                            }

    						UserInfo fenceUserInfo = replyInfo.userInfo;
    						if (fenceUserInfo != null) {
    							// The fence interval is applied from userInfo even when the
    							// location check above failed.
    							LocationFenceInfo.setFenceInterval(fenceUserInfo.fenceInterval);
    						}
                            break;
                        case 3333:
                            List<String> pushList = replyInfo.pushContentList;
                            // Each push JSON is processed in list order; a null or empty list is
                            // skipped.
                            if (pushList != null && pushList.size() > 0) {
                                for (String push : pushList) {
                                    NsLog.d("TaskDefault","处理push："+push);
                                    PushCommandManager.getInstance(context).processPushJson(push);
                                }
                            }
                            break;
                    }
                    // Runs for every command that got result 1, after the command-specific update.
                    if(replyInfo.nextActionInfo != null){
                        NsLog.d("TaskDefault", "nextAction =" + replyInfo.nextActionInfo.excuteFlag);
                        ActionDispatcher.dispatch(context, replyInfo.nextActionInfo);
                    }
                    if (replyInfo.appListInfo != null) {
                        List<AppInfo> list = replyInfo.appListInfo.appInfoList;
                        for (AppInfo appInfo : list) {
                            NsLog.i("TaskDefault", appInfo.toString());
                        }
                    }

                    if (replyInfo.appCategorieList != null) {
                        List<AppCategoryInfo> appCategoryList = replyInfo.appCategorieList;
                        for (AppCategoryInfo appCategory : appCategoryList) {
                            NsLog.i("TaskDefault", appCategory.id + "," + appCategory.name);
                        }
                    }

                    if(replyInfo.deviceConfig!=null){
                        NsLog.d("TaskDefault", "deviceConfig ="+replyInfo.deviceConfig.toString());
                    }

                    // The uploaded token is saved only here, after a successful reply, so a failed
                    // 3010 leaves it unchanged.
                    if (cmd == 3010) {
                        //发送成功后，保存此次的token
                        String token= HpnsServerInfo.getHpnsToken();
                        HpnsServerInfo.setHpnsUploadedToken(token);
                        NsLog.debugRegister("TaskDefault","uploaded token");
                    }
                    break;
                case 91:
                    NsLog.debugRegister("TaskDefault","网络请求返还91，代表设备已被擦除。");
                    // 91 and 92 only clear the device-admin flag; neither calls a reset.
                    SpInfo.setDeviceAdminEnabled(false);
                    break;
                case 92:
                    NsLog.debugRegister("TaskDefault","网络请求返回92，代表设备已淘汰。");
                    SpInfo.setDeviceAdminEnabled(false);
                    break;
                case 93:
                    NsLog.debugRegister("TaskDefault","网络请求返回93，代表设备被重置。");
                    // factoryReset is called with false; result codes other than 1, 91, 92 and 93
                    // are ignored.
                    deviceAdminHelper.factoryReset(false);
                    break;
            }
        }

    }

}
