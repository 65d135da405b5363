/*
 * Singleton that sends server requests as ReportRequestTask instances, each started at once and
 * tagged with a numeric request type and an optional string parameter map. Results come back
 * through the CommonCallback passed to each call.
 */
package com.obvivex.emmsdk.api;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.RegisterInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.remote.task.ReportRequestTask;

import java.util.HashMap;

/**
 * 服务端交互
 */

public class EmmRequestManager {
    /**
     * Created lazily; the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    private static EmmRequestManager mInstance;
    private EmmRequestManager() {
        // 防止外部创建实例
    }
    public static EmmRequestManager getInstance() {
        if( null == mInstance ) {
            synchronized ( EmmRequestManager.class ) {
                if( null == mInstance ) {
                    mInstance = new EmmRequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 异步请求任务
     */
    private void commonAsyncData( Context context, int type, CommonCallback callback, HashMap<String, String> param ) {
        // Every call starts a fresh task and returns without waiting for it.
        new ReportRequestTask( context, type, callback, param ).start();
    }
    /** 获取警用电话信息 */
    public void getPoliceInfo(Context context, CommonCallback callback){
    	// Sends request type 11001 with no parameters.
    	commonAsyncData(context, 11001, callback, null);
    }
    /**
     * 上传nfc状态
     * @param context 上下文
     * @param callback 回调
     * @param nfcData nfc数据
     * @param dataString 附加数据
     */
    public void uploadNfcState(Context context, CommonCallback callback, String nfcData, String dataString){
    	// Only logs nfcData; no task is started and the callback is never invoked.
    	NsLog.d("EmmRequestManager", "uploadNfcState nfcData="+nfcData);
    }
    
    /**
     * 上报多区隔离状态
     * 
     * @param context  上下文
     * @param callback 回调
     * @param disable  是否禁用了多区隔离模式
     */
    public void uploadRegionState(Context context, CommonCallback callback, boolean disable){
        // Maps disable=true to 0 and false to 1, the state codes the int overload expects.
        int state = disable ? 0 : 1;
        uploadRegionState(context, callback, state);
    }
    
    /**
     * 上报多区隔离状态
     * 
     * @param context  上下文
     * @param callback 回调
     * @param state    多区隔离状态 (0: 禁用多区隔离; 1: 启用多区隔离）
     */
    public void uploadRegionState(Context context, CommonCallback callback, int state) {
        // Sends only after device registration is complete; otherwise nothing is sent and the
        // callback is not invoked. The state goes out as a decimal string under key "daulStatus"
        // with request type 12013.
        if (RegisterInfo.isRegisterDiviceComplete()) {
            NsLog.d("EmmRequestManager", "uploadRegionState state=" + state);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("daulStatus", String.valueOf(state));
            commonAsyncData(context, 12013, callback, param);
        }
    }
}
