/*
 * Maps a numeric push command code to a new handler object that will process it. Each call builds
 * a fresh instance, so no handler state carries over from one push to the next, and the caller
 * then runs handle on the returned PushCommandHandler2. Where several codes share one class, some
 * cases pass the code into its constructor so the class can tell them apart. Any code without its
 * own case falls through to PushCommandHandler.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.core.policy.shareurls.ShareForbidUrlsHandler;
import com.obvivex.emmsdk.core.policy.app.AppViolationHandler;

public class PushCommandFactory {
    /**
     * Synchronized on the class, so concurrent pushes build their handlers one at a time. The lock
     * covers only construction, not the later handle call. Every branch assigns handler, so the
     * result is never null for any int, including negative or unknown codes.
     */
    public static synchronized PushCommandHandler2 create(Context context, int cmd) {
        PushCommandHandler2 handler;
        switch (cmd) {
            // -1 has a handler of its own; any other negative value goes to the default branch.
            case -1:
                handler = new CommandMinusOneHandler(context);
                break;
            // 0 and 1 reach the same class, and cmd is forwarded so the class can act on which of
            // the two arrived.
            case 0:
            case 1:
                handler = new AlertPushHandler(context, cmd);
                break;
            case 7:
                handler = new Command7Handler(context);
                break;
            case 11:
                handler = new LockDeviceProcessor(context);
                break;
            // 16 and 17 also share a class, and passing cmd keeps the two distinguishable inside
            // it.
            case 16:
            case 17:
                handler = new AppInstallPushHandler(context, cmd);
                break;
            case 19:
                handler = new RestrictionPolicyHandler(context);
                break;
            case 21:
                handler = new WifiPushProcessor(context);
                break;
            case 22:
                handler = new VpnPushHandler(context);
                break;
            case 23:
                handler = new ApnConfigPushHandler(context);
                break;
            case 26:
                handler = new Command26Handler(context);
                break;
            case 28:
                handler = new AppUsePushProcessor(context);
                break;
            case 29:
                handler = new BrowserUrlListProcessor(context);
                break;
            case 30:
                handler = new ViolationProcessor(context);
                break;
            case 31:
                handler = new Command31Handler(context);
                break;
            case 33:
                handler = new AppConfigPushHandler(context);
                break;
            // Four consecutive codes map to one class with the code passed along. For example, cmd
            // 36 yields new KnoxProcessor(context, 36).
            case 34:
            case 35:
            case 36:
            case 37:
                handler = new KnoxProcessor(context, cmd);
                break;
            case 38:
                handler = new Command38Handler(context);
                break;
            case 40:
                handler = new MdmUpdateChecker(context);
                break;
            case 42:
                handler = new LogUploadProcessor(context);
                break;
            // Unlike the shared cases above, 43, 44 and 59 reach one class without the code. That
            // class therefore cannot tell from its constructor which of them was sent.
            case 43:
            case 44:
            case 59:
                handler = new Command43And44And59Handler(context);
                break;
            case 45:
                handler = new RemoteControlHandler(context);
                break;
            case 46:
                handler = new WebClipProcessor(context);
                break;
            case 47:
                handler = new HuaWeiRestrictionHandler(context);
                break;
            // 49 and 50, like 62, 63 and 64 below, build the same object the default branch would
            // build for them. Changing one of these cases therefore changes only that code, not
            // the fallback.
            case 49:
                handler = new PushCommandHandler(context, cmd);
                break;
            case 50:
                handler = new PushCommandHandler(context, cmd);
                break;
            case 53:
                handler = new Command53Handler(context);
                break;
            case 54:
                handler = new Command54Handler(context);
                break;
            case 55:
                handler = new InstallWhiteListHandler(context);
                break;
            case 57:
                handler = new EmuiNetWhiteListProcessor(context);
                break;
            case 58:
                handler = new ApnConfigHandler(context);
                break;
            case 60:
                handler = new Command60Handler(context);
                break;
            case 61:
                handler = new Command61Handler(context);
                break;
            case 62:
                handler = new PushCommandHandler(context, cmd);
                break;
            case 63:
                handler = new PushCommandHandler(context, cmd);
                break;
            case 64:
                handler = new PushCommandHandler(context, cmd);
                break;
            case 65:
                handler = new SslCertHandler(context);
                break;
            case 66:
                handler = new NetAccessControlPushProcessor(context);
                break;
            case 68:
                handler = new BluetoothWhiteListHandler(context);
                break;
            case 69:
                handler = new SmsKeywordsHandler(context);
                break;
            case 70:
                handler = new Command70Handler(context);
                break;
            case 71:
                handler = new NetAccessControlProcessor(context);
                break;
            case 72:
                handler = new Command72Handler(context);
                break;
            case 73:
                handler = new AppForbidKillHandler(context);
                break;
            case 74:
                handler = new AppForbidUninstallHandler(context);
                break;
            case 75:
                handler = new HuaweiMailConfigProcessor(context);
                break;
            case 76:
                handler = new UserVacationProcessor(context);
                break;
            case 82:
                handler = new Command82Handler(context);
                break;
            case 83:
                handler = new Command83Handler(context);
                break;
            case 90:
                handler = new Command90Handler(context);
                break;
            case 91:
                handler = new Command91Handler(context);
                break;
            case 98:
                handler = new WifiApWhitelistProcessor(context);
                break;
            case 99:
                handler = new KeywordsProcessor(context);
                break;
            case 106:
                handler = new XiaomiAppConfigProcessor(context);
                break;
            case 107:
                handler = new XiaomiRestrictionPushProcessor(context);
                break;
            case 108:
                handler = new XiaomiApnProcessor(context);
                break;
            case 110:
                handler = new BluetoothPushProcessor(context);
                break;
            case 111:
                handler = new UserLockProcessor(context);
                break;
            case 113:
                handler = new JailDesktopConfigProcessor(context);
                break;
            case 120:
                handler = new Command120Handler(context);
                break;
            case 121:
                // Codes 121, 123 and 124 use handlers from other packages. They must still extend
                // PushCommandHandler2, because they are assigned to handler.
                handler = new AppViolationHandler(context);
                break;
            case 122:
                handler = new Command122Handler(context);
                break;
            case 123:
                handler = new ShareForbidUrlsHandler(context);
                break;
            case 124:
                // Referenced by its fully qualified name, whereas AppViolationHandler and
                // ShareForbidUrlsHandler come in through imports.
                handler = new com.obvivex.emmsdk.core.policy.restriction.MdmRestrictionHandler(context);
                break;
            // 401 is the only code above 124 with its own handler. Every code between them goes to
            // the default branch.
            case 401:
                handler = new ReplyActionProcessor(context);
                break;
            // Unlisted codes, such as cmd 2 or cmd 500, become new PushCommandHandler(context,
            // cmd). Giving a code its own handler means adding a case above; otherwise the code
            // silently lands here.
            default:
                handler = new PushCommandHandler(context, cmd);
                break;
        }

        return handler;
    }
}
