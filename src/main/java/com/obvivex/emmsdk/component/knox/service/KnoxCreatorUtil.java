/*
 * Compares licenses sent by the server with the saved injection state, reports states that are
 * already injected, and starts an injection when one is needed. The service calls checkSafeStatus
 * before checkKnoxLicenseStatus, and both return at once on an empty license. Status uploads go
 * through KnoxUtil.uploadContainerStatus on separate threads, so callers do not block and get no
 * result back.
 */
package com.obvivex.emmsdk.component.knox.service;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.knox.util.SafeUtil;
import com.obvivex.emmsdk.consts.NsLog;

//knox服务
public class KnoxCreatorUtil {

    private static String TAG = "KnoxCreatorUtil";


    /***
     * 检测knox License状态,knox license 已注入成功直接发送已注入成功状态给服务端,未注入则开始注入.
     * @param currentKnoxLicense
     */
    public static void checkKnoxLicenseStatus(final Context context, String currentKnoxLicense){
        if(TextUtils.isEmpty(currentKnoxLicense)){
            NsLog.d(TAG,"current knox license empty,return");
            return;
        }
        //knox License是否注入成功
        boolean knoxInjected = KnoxSafeInfo.isKnoxInjected();
        NsLog.d(TAG,"knox license是否已注入成功:" + knoxInjected);
        boolean isInjected = KnoxSafeInfo.isSafeInjected();
        String knoxPreviousLicense = KnoxSafeInfo.getKnoxLicense();
        // There are three cases. If knox is already injected, 203 is reported and the license is
        // injected again only if it changed. Otherwise, if the safe license is injected, a changed
        // license triggers injection. If neither is injected, nothing is injected here, because
        // SafeLicenseHandler starts knox injection once safe injection succeeds.
        if(knoxInjected){
            //knox license注入成功,直接发送已注册状态给服务器
            uploadKnoxStatus(context, 203);

            //knox License不一致,重新进行注入
            if(!currentKnoxLicense.equals(knoxPreviousLicense)){
                if(!TextUtils.isEmpty(currentKnoxLicense)){
                    NsLog.d(TAG,"knox license已注入成功,但当前license与上次license不一致,需重新注入knox license");
                    KnoxUtil.injectKnoxLicense(currentKnoxLicense);
                }
            } else {
                NsLog.d(TAG,"knox license已注入成功,当前license与上次license一致,无需重新注入knox license");
            }
        } else if(isInjected){
            if(!currentKnoxLicense.equals(knoxPreviousLicense)){
                //knox license未注入成功,开始注入
                NsLog.d(TAG,"knox license未注入成功,开始注入knox license");
                KnoxUtil.injectKnoxLicense(currentKnoxLicense);
            }
        }

        //License不为空情况下,检测knox容器状态
        if(!(TextUtils.isEmpty(currentKnoxLicense))){
            // Container status 101 or 501 is reported whichever branch ran above; other values are
            // not uploaded.
            int status = KnoxUtil.getContainerStatus();
            if(status == 101 || status == 501){
                KnoxCreatorUtil.uploadKnoxStatus(context, status);
            }
        }
    }


    /***
     * 检测设备当前knox状态并根据状态进行相应处理
     * @param currentPassedSafeLicense,当前服务端下发的safe license
     */
    public static void checkSafeStatus(final Context context,String currentPassedSafeLicense){
        if(TextUtils.isEmpty(currentPassedSafeLicense)){
            NsLog.d(TAG,"current knox passedSafeLicense license empty,return");
            return;
        }

        //判断safe license是否注入成功
        boolean isInjected = KnoxSafeInfo.isSafeInjected();
        NsLog.d(TAG,"safe license是否已注入成功:" + isInjected);
        // When the safe license is already injected, 202 is reported and a changed license is
        // registered again. The method then returns so the registration below does not also run.
        if(isInjected){
            //后台已经注册成功,发送服务器已注册成功
            KnoxCreatorUtil.uploadKnoxStatus(context, 202);
            String savedSafeLicense = KnoxSafeInfo.getSafeLicense();
            //safe license不一致,重新进行注入
            if(!currentPassedSafeLicense.equals(savedSafeLicense)){
                if(!TextUtils.isEmpty(currentPassedSafeLicense)){
                    NsLog.d(TAG,"safe license已注入成功,但当前license与上次license不一致,需重新注入safe license");
                    SafeUtil.registerLicense(currentPassedSafeLicense);
                }
            } else {
                NsLog.d(TAG,"safe license已注入成功,当前license与上次license一致,无需重新注入safe license");
            }
            return;
        }

        //safe license注册错误&&服务端下发的safe license不为空
        //进行safe license注册
        if(!TextUtils.isEmpty(currentPassedSafeLicense)){
            NsLog.d(TAG,"safe license未注入成功,开始注入safe license");
            SafeUtil.registerLicense(currentPassedSafeLicense);
        }
    }


    public static void popKnoxInfo(final Context context, final KnoxUtil.KnoxErrorTypeEnums errorTypeEnums, int errorCode){
        new Thread
                (){
            @Override
            public void run() {
                int lastErrorCode = KnoxUtil.lastErrorCode;
            }
        }.start();
    }


    /**
     * Starts a new thread per call and returns at once. The upload's outcome is not passed back,
     * and concurrent uploads have no fixed order.
     */
    public static void uploadKnoxStatus(final Context context, final int status){
        new Thread(){
            public void run(){
                KnoxUtil.uploadContainerStatus(context, status);
            }
        }.start();
    }
}
