/*
 * Fills in a missing notification category, chosen from the channel id, for notifications posted
 * through NotificationManager.notify. isNotificationCall filters the intercepted invocation;
 * assignNotificationCategory then finds the Notification argument and matches its channel id by
 * prefix, first against DtChannel, then TaurusChannel.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.dinggov.notification.inapp.TaurusChannel;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.wireless.security.aopsdk.Invocation;

/**
 * 通知Aop工具
 */
public class NotificationAopUtil {

    /**
     * True only when the receiver is a NotificationManager, the proxy name starts with the notify
     * method name, and at least one argument was passed.
     */
    public static boolean isNotificationCall(Invocation invocation) {
        if (invocation.thiz instanceof NotificationManager) {
            String signature = invocation.getProxyName();
            if (signature.startsWith("android.app.NotificationManager.notify")) {
                Object[] args = invocation.getArgs();
                if (args == null || args.length <= 0) {
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    public static void assignNotificationCategory(Invocation invocation) {
        Object[] args = invocation.getArgs();
        if (args == null) {
            return;
        }
        Notification notification = null;
        // Scanning from the end finds the Notification, the last argument of the notify overloads;
        // with none present nothing changes.
        for (int i = args.length - 1; i >= 0; i--) {
            Object arg = args[i];
            if (arg instanceof Notification) {
                notification = (Notification)arg;
                break;
            }
        }
        if (notification != null) {
            // Null when the notification has no channel, in which case neither loop matches.
            String channelId = NotificationCompat.getChannelId(notification);
            TaurusLogger.debug("taurusHome", "NotificationAopUtil", "notification channelId: " + channelId);
            // A category the caller already set is never overwritten.
            if (TextUtils.isEmpty(notification.category)) {
                //1、DTChannel
                for (DtChannel channel : DtChannel.values()) {
                    // Prefix match, so a channel id with a suffix still matches; the first
                    // matching constant in enum order wins.
                    if (channelId != null && channelId.startsWith(channel.getChannelId())) {
                        notification.category = channel.category;
                        TaurusLogger.debug("taurusHome", "NotificationAopUtil", "add DtChannel category: " + notification.category);

                        //toast提示
                        if (TaurusManager.isDebug()) {
                            ToastUtil.showToast(TaurusManager.getApplication(), "set category: " + notification.category);
                        }
                        break;
                    }
                }

                //2、TaurusChannel
                for (TaurusChannel channel : TaurusChannel.values()) {
                    if (channelId != null && channelId.startsWith(channel.getChannelId())) {
                        // meeting call channels are marked as calls, all other channels as messages
                        if (channelId.equals(TaurusChannel.AV_MEETING_CALL.getChannelId())
                                || channelId.equals(TaurusChannel.AV_MEETING_CALL_2.getChannelId())) {
                            notification.category = Notification.CATEGORY_CALL;
                        } else {
                            notification.category = Notification.CATEGORY_MESSAGE;
                        }
                        TaurusLogger.debug("taurusHome", "NotificationAopUtil", "add TaurusChannel category: " + notification.category);

                        //toast提示
                        if (TaurusManager.isDebug()) {
                            ToastUtil.showToast(TaurusManager.getApplication(), "set category: " + notification.category);
                        }
                        break;
                    }
                }
            } else {
                //toast提示
                if (TaurusManager.isDebug()) {
                    ToastUtil.showToast(TaurusManager.getApplication(), "category already been set: " + notification.category);
                }
            }
        }
    }
}
