/*
 * Sends enable or disable control messages to a separate app's AIDL service. saveDisableMcmType
 * stores the type and then tries to bind to the service in a fixed external package. If binding
 * fails, it sends a broadcast whose action matches the type instead. On connection,
 * McmServiceConnection passes the message and type to controlMcmData once and unbinds, whether the
 * call succeeds or throws RemoteException. The helper is a lazily created singleton that holds the
 * application context.
 */
package com.obvivex.emmsdk.dgec.dgek;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.consts.MCMAidlEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.nq.mcm.aidl.IAidlServer;

public class RemoteControlHelper {

    private static RemoteControlHelper instance;
    private static final Object LOCK = new Object();

    private Context appContext;

    private RemoteControlHelper(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity or service context.
        appContext = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument.
     */
    public static final RemoteControlHelper getInstance(Context context) {
        if(instance == null){
            synchronized (LOCK){
                if(instance == null){
                    instance = new RemoteControlHelper(context);
                }
            }
        }
        return instance;
    }

    public void saveDisableMcmType(String controlMsg, int type) {
        NsLog.d("RemoteControlHelper", "saveDisableMCMType  disable MCM type :" + type);
        ManagePolicyInfo.setDisableMcmType(type);
        // bindService returns false when the service cannot be found or bound, which switches to
        // the broadcast path.
        if(!bindMcmService(controlMsg, type)){
            Intent intent = new Intent();
            // Lets the broadcast reach receivers in packages that are in the stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (type == MCMAidlEnums.DISABLE.getCode()) {
                intent.setAction("com.nq.mcm.broascast.disabled");// 发送这个广播
            } else if (type == MCMAidlEnums.ENABLE.getCode()) {
                intent.setAction("com.nq.mcm.broascast.enabled");
            }
            // A type that is neither DISABLE nor ENABLE sends an intent with no action.
            appContext.sendBroadcast(intent);
        }
    }

    private boolean bindMcmService(String controlMsg, int type) {

        final String action = "com.nq.mcm.aidl.IAidlServer";
        Intent service = new Intent(action);
        final String pkgName = "com.nq.mcm";
        service.setPackage(pkgName);
        final int AIDL_TYPE_MCM = 2; //com.nq.mcm.aidl.IAidlServer
        // A new connection is made for each call, so each one carries its own message and type.
        McmServiceConnection mConnection = new McmServiceConnection(appContext, controlMsg, type, AIDL_TYPE_MCM);
        NsLog.d("RemoteControlHelper", "mConnection=" + mConnection);
        boolean isBind = appContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        NsLog.d("RemoteControlHelper", "bind MCM AIDL:" + isBind + "   type    :" + type);
        return isBind;
    }

    class McmServiceConnection implements ServiceConnection{

        private IAidlServer aidlServer = null;
        private int type = -1;
        private String mcmData;
        private Context context;

        public McmServiceConnection(Context context, String mcmData, int type, int aidlType){
            this.type = type;
            this.mcmData = mcmData;
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlServer = IAidlServer.Stub.asInterface(service);
            NsLog.d("RemoteControlHelper", "开始service  AIDL_TYPE_MCM");

            try {
                aidlServer.controlMcmData(mcmData, type);
                NsLog.d("RemoteControlHelper",
                        "IAidlServer controlMcmData("+ mcmData +"," + type + ")");
                // Unbinding right after the single call means each bind delivers exactly one
                // message.
                context.unbindService(this);
            } catch (RemoteException e) {
                NsLog.e("RemoteControlHelper", "exception:" +e);
                context.unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlServer = null;
            NsLog.d("RemoteControlHelper", "断开service");
        }
    }
}
