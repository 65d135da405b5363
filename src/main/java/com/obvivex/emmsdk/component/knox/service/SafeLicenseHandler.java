/*
 * Handles the safe license injection result. On status 0 it reports 202 if the upload flag is not
 * set, then marks the safe license injected. If the knox license is not injected yet, it starts
 * injecting the stored knox license. Any other status only goes to popKnoxInfo.
 */
package com.obvivex.emmsdk.component.knox.service;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.consts.NsLog;

public class SafeLicenseHandler extends KnoxCreateHandler
{

    public SafeLicenseHandler()
    {
        super(safe_license_inject_request);
    }

    @Override
    protected void processCreateRequest(Context context, IKnoxCreator iKnoxCreator)
    {
        boolean isSafeStatusUploaded = KnoxSafeInfo.isSafeStatusUpload();
        int status = iKnoxCreator.getStatus();
        if(status == 0){
            NsLog.d(TAG,"收到safe license注入成功消息");
            if(isSafeStatusUploaded == false){//未发送安全证书注册成功,则发送注册状态给服务器
                KnoxCreatorUtil.uploadKnoxStatus(context, 202);
                //弹出本次错误
                KnoxCreatorUtil.popKnoxInfo(context, KnoxUtil.KnoxErrorTypeEnums.SAFE, status);
            }
            //标识safe license已注入成功
            KnoxSafeInfo.setSafeInjected(true);
            //检测knox license是否已注入成功
            boolean isKnoxInjected = KnoxSafeInfo.isKnoxInjected();
            //未注入,开始注入
            if(!isKnoxInjected){
                // Uses the knox license that KnoxService stored when it was started, not a value
                // carried by this request.
                String currentKnoxLicense = KnoxSafeInfo.getKnoxLicense();
                NsLog.d(TAG,"knox license未注入成功,开始注入knox license");
                KnoxUtil.injectKnoxLicense(currentKnoxLicense);
            }
        } else {//弹出本次错误
            KnoxCreatorUtil.popKnoxInfo(context, KnoxUtil.KnoxErrorTypeEnums.SAFE, status);
        }
    }
}
