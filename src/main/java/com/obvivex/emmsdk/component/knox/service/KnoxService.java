/*
 * Runs the knox setup flow as an Android service. Each start with extras stores the server's safe
 * and knox licenses and checks both. A receiver registered for the service's lifetime maps plugin
 * broadcasts to a request type and status. It skips results whose key is already in a static queue
 * and passes new ones to a fresh chain of safe, knox and container handlers. The queue is static,
 * so a result seen once is skipped by every later receiver in the same process.
 */
package com.obvivex.emmsdk.component.knox.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class KnoxService extends Service {

    private static final String TAG = "KnoxService";

    private MdmPlugInReceiver mPluginReceiver;

    /**
     * Keys of broadcast results already handled. The receiver adds entries and this class never
     * removes them, so a repeated key is skipped.
     */
    public static final ConcurrentLinkedQueue<String> mKnoxQueue = new ConcurrentLinkedQueue<>();

    public KnoxService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initReceiver();
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        mPluginReceiver = new MdmPlugInReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nq.nqmdm.status.safe");
        filter.addAction("com.nq.nqmdm.license.safe");
        filter.addAction("com.nq.nqmdm.license.container");
        filter.addAction("com.nq.nqmdm.status.container");
        filter.addAction("com.nq.nqmdm.status.noadmin");
        // A failed registration is only logged, and the service keeps running without receiving
        // plugin results.
        try {
            registerReceiver(mPluginReceiver, filter);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            NsLog.e(TAG, e);
        }
    }

    /*
     * 当服务销毁的时候，取消广播
     *
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when registration in onCreate failed, so the call is guarded.
        try {
            unregisterReceiver(mPluginReceiver);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            NsLog.e(TAG, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Context context = getApplicationContext();
                String passedSafeLicense = bundle.getString("safe_license");
                String knoxLicense = bundle.getString("knox_license");

                KnoxSafeInfo.setKnoxCreateExecuted(true);

                int lastErrorCode = KnoxUtil.lastErrorCode;
                // The licenses are stored before the checks run, so handlers that later read
                // KnoxSafeInfo see the licenses from this start.
                KnoxSafeInfo.setSafeLicense(passedSafeLicense);
                KnoxSafeInfo.setKnoxLicense(knoxLicense);

                KnoxSafeInfo.setKnoxStatusUpload(false);

                // The safe license is checked first, then the knox license; each check returns
                // early on an empty value.
                KnoxCreatorUtil.checkSafeStatus(context, passedSafeLicense);
                KnoxCreatorUtil.checkKnoxLicenseStatus(context, knoxLicense);
            }
        }

        // START_REDELIVER_INTENT makes the system restart the service with the last intent if the
        // process is killed, so the licenses are delivered again.
        return Service.START_REDELIVER_INTENT;
    }


    public class MdmPlugInReceiver extends BroadcastReceiver {

        private static final String TAG = "MdmPlugInReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            NsLog.d(TAG, "---------Receive Broadcast From Plugins:  " + receiverAction);
            try {
                int executorType = 0;
                int status = 0;
                if (receiverAction.equals("com.nq.nqmdm.license.safe")) {//safe license注入结果
                    executorType = KnoxCreateHandler.safe_license_inject_request;
                    // A missing extra defaults to 102 for license results. A missing container
                    // status defaults to 1001, which is dropped below.
                    status = intent.getIntExtra("safe_extra", 102);

                    // A successful safe result is reported as 202 here, before the duplicate check
                    // below and regardless of its outcome.
                    if (status == 0) {
                        KnoxCreatorUtil.uploadKnoxStatus(context, 202);
                    }
                } else if (receiverAction.equals("com.nq.nqmdm.license.container")) {//knox license注入结果
                    executorType = KnoxCreateHandler.knox_license_inject_request;
                    status = intent.getIntExtra("container_extra", 102);
                } else if (receiverAction.equals("com.nq.nqmdm.status.container")) {
                    executorType = KnoxCreateHandler.knox_container_create_request;
                    status = intent.getIntExtra("container_extra", 1001);
                    if (status == 1001) {
                        return;
                    }
                } else if (receiverAction.equals("com.nq.nqmdm.status.noadmin")) {
                    // Both the deactivation broadcast and the activation broadcast reset all
                    // stored knox state and return without going through the chain.
                    NsLog.d(TAG, "sam sung plugin is de active,reset all plugin status");
                    KnoxSafeInfo.resetAllStatus();
                    return;
                } else if (receiverAction.equals("com.nq.nqmdm.status.safe")) {//激活
                    NsLog.d(TAG, "sam sung plugin is active");
                    // 插件中数据清空
                    KnoxSafeInfo.resetAllStatus();
                    return;
                }

                NsLog.d(TAG, "status:" + status + ",creatorType:" + executorType);

                // 去重键为类型与状态之和
                String key = "" + (executorType + status);
                // Example: a container result with status 101 gives the key 3 + 101 = "104", so a
                // second container broadcast with 101 returns here.
                if (KnoxService.mKnoxQueue.contains(key)) {
                    return;
                } else {
                    KnoxService.mKnoxQueue.add(key);
                }

                // A new three-handler chain is built for each broadcast, and every request enters
                // at the safe license handler. Requests of type 2 or 3 are forwarded along the
                // chain to their own handler.
                if (executorType > 0) {
                    IKnoxCreator knoxCreator = new KnoxCreator(executorType, status);
                    ArrayList<IKnoxCreator> executorList = new ArrayList<IKnoxCreator>();
                    executorList.add(knoxCreator);
                    KnoxCreateHandler safeLicenseCreatorHandler = new SafeLicenseHandler();
                    KnoxCreateHandler knoxLicenseCreatorHandler = new KnoxLicenseHandler();
                    KnoxCreateHandler knoxContainerCreatorHandler = new KnoxContainerHandler();

                    safeLicenseCreatorHandler.setNext(knoxLicenseCreatorHandler);
                    knoxLicenseCreatorHandler.setNext(knoxContainerCreatorHandler);

                    for (IKnoxCreator eutor : executorList) {
                        safeLicenseCreatorHandler.handlerMessage(context, eutor);
                    }
                }

            } catch (Exception e) {
                // Any exception in the try block, including one from a null action, is logged and
                // ends handling of the broadcast.
                NsLog.e(TAG, "Exception: " + e);
                KnoxUtil.KnoxErrorTypeEnums errTyEnum = KnoxUtil.KnoxErrorTypeEnums.UNKNOWN;//未知
                int errCode = KnoxUtil.lastErrorCode;
            }
        }
    }
}
