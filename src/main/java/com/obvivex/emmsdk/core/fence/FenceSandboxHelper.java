/*
 * Passes fence-related requests to a bound service through a Messenger, and broadcasts fence
 * cancellations. sendToSandbox records the request as pending, then either sends it at once or
 * binds first; the connection callback sends the pending request once the Messenger exists. All
 * state is static and shared by every caller. The cancel methods send a flag of "-1" twice: as a
 * plain broadcast, and wrapped inside a second broadcast.
 */
package com.obvivex.emmsdk.core.fence;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

/**
 * 围栏信处理类
 */
public class FenceSandboxHelper {
    private static final String tag = "dgec";
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; sendToSandbox uses it to
     * choose between sending and binding.
     */
    private static Messenger messenger;
    /**
     * Only the latest request is held. A second sendToSandbox call before the connection completes
     * overwrites the first, so only the later one is sent on connect.
     */
    private static int pendingCode;
    private static String pendingMsg;
    /**
     * Assigned only on the binding path of sendToSandbox. Both the connection callback and
     * startSafeBrowserEmptyActivity depend on that earlier call having set it.
     */
    private static Context appContext;
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NsLog.d(tag, "和安全容器服务绑定成功");
            messenger = new Messenger(service);
            // Delivers the request that triggered the binding, now that messenger is set.
            sendMessage(appContext, pendingMsg, pendingCode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NsLog.d(tag, "和安全容器失去联系");
            // Cleared so that the next sendToSandbox binds again instead of sending to a lost
            // connection.
            messenger = null;
        }
    };

    private static void startSafeBrowserEmptyActivity() {
        Intent toBrowserIntent = new Intent("com.nq.action.SafeBrowserEmptyActivity");
        toBrowserIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // NEW_TASK is required when starting an activity from a context that may not be an
        // activity.
        toBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            appContext.startActivity(toBrowserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendToSandbox(Context context, String msg, int code) {
        NsLog.d(tag, "send msg to sandbox,msg:" + msg + ",code:" + code);

        try {
            // Stored before either branch, so the connection callback can send the request if
            // binding turns out to be needed.
            pendingMsg = msg;
            pendingCode = code;
            if (messenger != null) {
                sendMessage(context, msg, code);
                NsLog.d(tag, "send message now");
            } else {
                // Not bound yet: the pending message is sent once the service connects
                NsLog.d(tag, "service is null,bind now");
                Intent intent = new Intent();
                intent.setAction("com.nq.mdm");
                intent.setPackage(context.getPackageName());
                appContext = context;
                // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
                // running. The intent is restricted to this app's own package.
                context.getApplicationContext().bindService(intent, connection, 1);
            }
        } catch (Exception e) {
            NsLog.e(tag, "exception:" + e);
        }

    }

    private static void sendMessage(Context context, String msg, int code) {
        // The bundle contents depend on the message code
        Bundle bundle = new Bundle();
        if (code == 3) {
            bundle.putString("syn_time", msg);
        } else if (code == 4) {
            // Code 4 needs numeric text; otherwise parseInt throws before any Message is built.
            bundle.putInt("fence_interval", Integer.parseInt(msg));
        } else if (code == 5) {
            bundle.putString("app", msg);
        } else if (code == 2) {
            bundle.putString("fence_msg", msg);
        } else if (code == 6) {
            bundle.putDoubleArray("location", FenceUtils.getCurrentLocation());
        } else {
            // Any other code, such as 1, carries both the text and the current location.
            bundle.putString("fence_msg", msg);
            bundle.putDoubleArray("location", FenceUtils.getCurrentLocation());
        }

        // The code becomes Message.what and the bundle becomes Message.obj. No reply handler is
        // attached.
        Message msgObj = Message.obtain((Handler) null, code, bundle);
        NsLog.d(tag, "BUNDLE" + bundle);

        try {
            NsLog.d(tag, "发送的消息code：" + code + "---msg---" + msg);
            if (messenger != null) {
                messenger.send(msgObj);
            } else {
                NsLog.d(tag, "Service is null");
            }
        } catch (Exception e) {
            NsLog.d(tag, "发送消息发送异常");
            NsLog.e(tag, "exception:" + e);
        }
    }

    /**
     * The second broadcast's action is ProviderUris.actionPrefix plus a receiver name, and it
     * carries the first intent and user id 0 as extras. The empty activity is started first; only
     * the geo and mix cancels do this.
     */
    public static void cancelGeoFence(Context context) {
        NsLog.d(tag, "cancelGeoFenceToBrowser  putExtra: geoFenceFlag =-1");
        Intent intentx = new Intent("com.nq.geoFence");
        startSafeBrowserEmptyActivity();
        intentx.putExtra("geoFenceFlag", "-1");
        context.sendBroadcast(intentx);
        Intent intent = new Intent(ProviderUris.actionPrefix + "com.obvivex.browser_com.obvivex.browser.receiver.FenceReceiver");
        intent.putExtra("com.nq.space._NS_._intent", intentx);
        intent.putExtra("com.nq.space._NS_._user_id", 0);
        context.sendBroadcast(intent);
    }

    public static void cancelTimeFence(Context context) {
        NsLog.d(tag, "cancelTimeFenceToBrowser  putExtra: timeFenceFlag =-1");
        // Sends the same pair of broadcasts as cancelGeoFence, but does not start the empty
        // activity.
        Intent intentx = new Intent("com.nq.timeFence");
        intentx.putExtra("timeFenceFlag", "-1");
        context.sendBroadcast(intentx);
        Intent intent = new Intent(ProviderUris.actionPrefix + "com.obvivex.browser_com.obvivex.browser.receiver.FenceReceiver");
        intent.putExtra("com.nq.space._NS_._intent", intentx);
        intent.putExtra("com.nq.space._NS_._user_id", 0);
        context.sendBroadcast(intent);
    }

    public static void cancelMixFence(Context context) {
        NsLog.d(tag, "cancelMixFenceToBrowser  putExtra: geoFenceFlag =-1");
        Intent intentx = new Intent("com.nq.mixFence");
        startSafeBrowserEmptyActivity();
        intentx.putExtra("mixFenceFlag", "-1");
        context.sendBroadcast(intentx);
        Intent intent = new Intent(ProviderUris.actionPrefix + "com.obvivex.browser_com.obvivex.browser.receiver.FenceReceiver");
        intent.putExtra("com.nq.space._NS_._intent", intentx);
        intent.putExtra("com.nq.space._NS_._user_id", 0);
        context.sendBroadcast(intent);
    }
}
