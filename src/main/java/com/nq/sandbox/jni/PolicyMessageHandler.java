/*
 * Turns policy-violation notifications arriving on a Looper into short toasts, picking Chinese or
 * English text from the device locale. The code in each Message's what field selects the text, and
 * 10004 and 10005 also reload ConfigParser before their toast. The locale lookup and every toast
 * use the context returned by H.getContext(), which is fetched again at each use, so that context
 * is read on every message.
 */
package com.nq.sandbox.jni;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.nq.sandboxImpl.jni.H;

import sandbox.core.util.common.ConfigParser;
import sandbox.core.util.common.Logger2;

/**
 * Codes 10004 to 10025 with a case show a specific message. Any other code from 10004 up still
 * shows a generic prohibition toast, so an unknown code never goes unnoticed.
 */
public class PolicyMessageHandler extends Handler {
    /**
     * Messages are handled on the given looper's thread, and the toasts are created there too.
     */
    public PolicyMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger2.log("ShareHandler", "===handleMessage===what: " + msg.what);
        // 更新policy
        if (msg.what == 10004 || msg.what == 10005) {
            // The reload runs before the range check and before any locale work, so the
            // configuration is refreshed even if the locale lookup later fails.
            ConfigParser.reload();
        }
        // Only codes of 10004 and above get past here. Every lower code ends without a toast;
        // 10004 and 10005 reload the configuration and then show their toast.
        if (msg.what < 10004) return;
        // Fetched here only for the locale lookup; each toast call fetches H.getContext() again.
        Context context = H.getContext();
        boolean inChina = true;
        try {
            String countryCode;
            // From API 24 the configuration holds a list of locales, and the first entry is the
            // primary one. Older releases expose only the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            }
            // This is a substring test on the country code. "CN" or "TW" selects the Chinese
            // messages, while for example "US" or an empty country code selects English.
            inChina = countryCode.contains("CN") || countryCode.contains("TW");
        } catch (Exception e) {
            // Any failure during the lookup, such as a null context or resources, falls back to
            // the Chinese messages.
            inChina = true;
        }

        // The two switches list the same codes except 10008, which only this branch has. In the
        // English branch 10008 therefore reaches the default generic message, as 10015 does in
        // both branches.
        if (inChina) {
            switch (msg.what) {
                case 10004:
                    toastCh(H.getContext(), "策略禁止数据分享");
                    break;
                case 10005:
                    toastCh(H.getContext(), "策略禁止摄像头");
                    break;
                case 10006:
                    toastCh(H.getContext(), "策略禁止蓝牙");
                    break;
                case 10007:
                    toastCh(H.getContext(), "策略禁止麦克风");
                    break;
                case 10008:
                    toastCh(H.getContext(), "策略禁止定位");
                    break;
                case 10009:
                    // The offending text comes from the "content" extra. If that key is absent,
                    // getString returns null and the string concatenation prints "null" in its
                    // place.
                    Bundle b = msg.getData();
                    if (b != null) {
                        String content = b.getString("content");
                        toastCh(H.getContext(), "你发送了'" + content + "'关键字，已违规！");
                    }
                    break;
                case 10010:
                    toastCh(H.getContext(), "沙箱应用禁止升级");
                    break;
                case 10011:
                    toastCh(H.getContext(), "策略禁止查看附近");
                    break;
                case 10012:
                    toastCh(H.getContext(), "策略禁止附近的群");
                    break;
                case 10013:
                    toastCh(H.getContext(), "策略禁止摇一摇");
                    break;
                case 10014:
                    toastCh(H.getContext(), "策略禁止漂流瓶");
                    break;
                case 10016:
                    toastCh(H.getContext(), "策略禁止拨打电话");
                    break;
                case 10017:
                    toastCh(H.getContext(), "策略禁止媒体库");
                    break;
                case 10018:
                    toastCh(H.getContext(), "策略禁止访问短信");
                    break;
                case 10019:
                    toastCh(H.getContext(), "策略禁止访问通话记录");
                    break;
                case 10020:
                    toastCh(H.getContext(), "策略禁止访问通讯录");
                    break;
                case 10021:
                    toastCh(H.getContext(), "策略禁止读取手机号");
                    break;
                case 10022:
                    toastCh(H.getContext(), "策略禁止显示通知栏");
                    break;
                case 10023:
                    toastCh(H.getContext(), "应用被禁用，程序即将退出!!!");
                    break;
                case 10024:
                    toastCh(H.getContext(), "您的SandboxSDK授权码错误，程序即将退出");
                    break;
                case 10025:
                    toastCh(H.getContext(), "策略禁止调用打印功能");
                    break;
                // This case is reached by every code from 10004 up that has no case of its own,
                // for example 10015 or anything above 10025.
                default:
                    toastCh(H.getContext(), "策略禁止");
                    break;
            }
        } else {
            switch (msg.what) {
                case 10004:
                    toast(H.getContext(), "Policy prohibits data sharing.");
                    break;
                case 10005:
                    toast(H.getContext(), "Policy prohibits camera.");
                    break;
                case 10006:
                    toast(H.getContext(), "Policy prohibits bluetooth.");
                    break;
                case 10007:
                    toast(H.getContext(), "Policy prohibits microphone.");
                    break;
                case 10009:
                    Bundle b = msg.getData();
                    if (b != null) {
                        String content = b.getString("content");
                        toast(H.getContext(), "You send '" + content + "', policy prohibits!");
                    }
                    break;
                case 10010:
                    toast(H.getContext(), "Policy prohibits upgrade Sandbox app.");
                    break;
                case 10011:
                    toast(H.getContext(), "Policy prohibits \"People Nearby\".");
                    break;
                case 10012:
                    toast(H.getContext(), "Policy prohibits \"Group Nearby\".");
                    break;
                case 10013:
                    toast(H.getContext(), "Policy prohibits Shake.");
                    break;
                case 10014:
                    toast(H.getContext(), "Policy prohibits \"Message in a Bottle\".");
                    break;
                case 10016:
                    toast(H.getContext(), "Policy prohibits Phone Call.");
                    break;
                case 10017:
                    toast(H.getContext(), "Policy prohibits access to Media Library.");
                    break;
                case 10018:
                    toast(H.getContext(), "Policy prohibits access to Message.");
                    break;
                case 10019:
                    toast(H.getContext(), "Policy prohibits access to Call Log.");
                    break;
                case 10020:
                    toast(H.getContext(), "Policy prohibits access to Contacts.");
                    break;
                case 10021:
                    toast(H.getContext(), "Policy prohibits access to Phone number.");
                    break;
                case 10022:
                    toast(H.getContext(), "Policy prohibits Notification.");
                    break;
                case 10023:
                    toast(H.getContext(), "The app is disabled and will be quit.");
                    break;
                case 10024:
                    toast(H.getContext(), "Your SandboxSDK authorization code is wrong, the app will be quit.");
                    break;
                case 10025:
                    toast(H.getContext(), "Policy forbids calling print function.");
                    break;
                default:
                    toast(H.getContext(), "Policy prohibits");
                    break;
            }
        }
    }

    /**
     * toastCh and toast build the same short-duration toast. Which one is called only follows the
     * locale branch that calls it.
     */
    private void toastCh(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
