/*
 * Handles the knox license injection result. On status 0 it reports 203 while the container is not
 * yet flagged as created, then marks the container created and schedules a one-shot stop of the
 * knox timer two seconds later. Any other status only goes to popKnoxInfo.
 */
package com.obvivex.emmsdk.component.knox.service;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.Timer;
import java.util.TimerTask;

public class KnoxLicenseHandler extends KnoxCreateHandler {

    public KnoxLicenseHandler(){
        super(knox_license_inject_request);
    }

    @Override
    protected void processCreateRequest(Context context, IKnoxCreator iKnoxCreator) {
        final boolean isContainerCreated = KnoxSafeInfo.isContainerCreated();
        final int status = iKnoxCreator.getStatus();
        if(status == 0){
            NsLog.d(TAG,"收到knox license注入成功消息,开始创建容器");
            if(isContainerCreated == false){//容器未创建时,上传knox license注入成功状态

                KnoxCreatorUtil.uploadKnoxStatus(context, 203);
                //弹出本次错误
                KnoxCreatorUtil.popKnoxInfo(context, KnoxUtil.KnoxErrorTypeEnums.KNOX, status);
            }
            //设置container状态为已创建状态
            KnoxSafeInfo.setContainerCreated(true);

            // The task cancels its own timer, so the timer's thread ends after the single run at
            // 2000 ms.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    KnoxUtil.stopKnoxTimer();
                    timer.cancel();
                }
            }, 2000);
        } else {//弹出本次错误
            KnoxCreatorUtil.popKnoxInfo(context, KnoxUtil.KnoxErrorTypeEnums.KNOX, status);
        }

    }
}
