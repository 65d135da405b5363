/*
 * Binds to the MDM service inside the host package and, once connected, pulls container settings
 * and the installed app list into local caches. Each outcome is reported to an optional Handler as
 * an empty message. Callers invoke checkMdmStatus, which only starts the bind; the real work runs
 * later in the ServiceConnection callback when the connection is made. The fence interval goes to
 * SandBoxUtil, and each app becomes a ContainerAppInfo in the AppListInfoCache singleton.
 * disConnectMdmService releases the binding.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.safecontainer.model.ContainerAppInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.aidl.PAppInfo;

import mdm.client.service.aidl.IAidlServer;

import java.util.List;

public class SafeContainerMdmService {

    private String TAG = SafeContainerMdmService.class.getSimpleName();

    private Context mContext;

    private Handler mHandler;

    private String aidlValue = "com.nq.mdm.aidl.IAidlServer";

    private IAidlServer mAidlServer;

    public SafeContainerMdmService(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Status codes are delivered only when a Handler was supplied; otherwise they are dropped.
     */
    private void sendMsg(int msgInt) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(msgInt);
        }
    }

    //启动mdm服务
    private boolean startMdmService() {
        NsLog.i(TAG, "开始检测-checkMdmStatus-");
        // The bind intent carries the AIDL action but is limited to this app's own package, so
        // only a service declared in the host app can match it.
        Intent intent = new Intent(aidlValue).setPackage(mContext.getPackageName());
        return mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void checkMdmStatus() {
        boolean resultCheckmdmstatus = startMdmService();
        NsLog.i(TAG, "checkMdmStatus结果:" + resultCheckmdmstatus);
        // Code 0 means bindService returned false. On success nothing is sent here, because
        // results arrive later from onServiceConnected.
        if (!resultCheckmdmstatus) {
            sendMsg(0);
        }
    }


    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAidlServer = null;
        }

        //服务绑定成功时候，会回调此处获取mAidlServer的实例
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mAidlServer = IAidlServer.Stub.asInterface(service);

            // A failed fence check is only logged, so the rest of the sync still runs.
            try {
                // 去检测围栏
                mAidlServer.doCheckFence();
            } catch (Exception e) {
                NsLog.i(TAG, "doCheckFence fail. exception:" + e);
            }

            // Message codes from this callback: 5 when the container is disabled, 4 when the
            // server IP, UDID or user name is empty, 1 when finished, and 3 on any exception from
            // the remote calls or the caching.
            try {
                if (!mAidlServer.isContainerEnable()) {
                    //若容器未开启，无需获取mdm内容
                    sendMsg(5);
                    return;
                }

                // 获取检测频率
                int fenceInterval = mAidlServer.getFenceInterval();
                NsLog.d(TAG, "围栏检测频率" + fenceInterval);
                SandBoxUtil.setFenceDetectInterval(fenceInterval);

                String serverIp = mAidlServer.getServerIp();
                String udid = mAidlServer.getUdid();
                String userId = mAidlServer.getUserName();

                if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(udid) || TextUtils.isEmpty(userId)) {
                    //信息不完整
                    sendMsg(4);
                    return;
                }
                // Titles are left empty here so that addAppInfo resolves each one from the package
                // name.
                String appTitle = "";

                List<PAppInfo> pAppInfos = mAidlServer.getInstalledInnerAppList();

                AppListInfoCache appListInfoCache = AppListInfoCache.getInstance();

                if (pAppInfos != null) {
                    int appCount = pAppInfos.size();
                    NsLog.d(TAG, "mdm app size:" + appCount);
                    if (appCount > 0) {
                        for (int i = 0; i < pAppInfos.size(); i++) {
                            PAppInfo pAppInfo = pAppInfos.get(i);
                            String packageName = pAppInfo.getPkgName();
                            String versionName = pAppInfo.getVersionName();
                            int versionCode = pAppInfo.getVersionCode();
                            // 应用类型: SDK为"2"，沙箱应用为"3"，其余为"0"
                            String appType = SandBoxUtil.isSdk(mContext, packageName) ? "2" : "0";
                            boolean flag = SandBoxUtil.isSandboxApp(packageName);
                            NsLog.d(TAG, "******app name:" + packageName + "is sandbox:" + flag);
                            if (flag) {
                                SandBoxUtil.initSandboxAppsConfig(mContext, packageName);
                                appType = "3";
                            }
                            ContainerAppInfo containerAppInfo = new ContainerAppInfo(appTitle, packageName, versionName, versionCode, appType);
                            appListInfoCache.addAppInfo(mContext, containerAppInfo);
                        }
                    }
                }
                sendMsg(1);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                sendMsg(3);
            }
        }
    };

    public void disConnectMdmService() {
        if (conn != null) {
            try {
                // Android throws IllegalArgumentException when unbinding a connection that is not
                // bound. The catch ignores it, so this method can be called even after a failed
                // bind.
                mContext.unbindService(conn);
            } catch (Exception e) {
            }
        }
    }
}
