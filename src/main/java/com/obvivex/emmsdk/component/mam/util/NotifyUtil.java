/*
 * Builds and posts system notifications with the SDK's icons, a high-importance channel named
 * after the host app, and the default notification sound. Vibration is added when the ringer
 * settings ask for it. Two showNotification overloads do the work. One takes a ready PendingIntent
 * and lets exceptions reach its caller. The other wraps an Intent, sets a manufacturer-specific
 * message count by reflection, and catches failures when posting. notifyLocationCameraPrompt and
 * showMsgNotification only choose the id, intent and text.
 */
package com.obvivex.emmsdk.component.mam.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.consts.NsLog;

import java.lang.reflect.Method;
import java.util.UUID;

public class NotifyUtil {
    
    /**
     * Cancels any notification already posted under notifyNo, then posts the new one under the
     * same id. The ticker is the new-message string, the title is null and the body is
     * promptContent. Any exception, including one from showNotification, is logged and dropped.
     */
    public static final void notifyLocationCameraPrompt(Context context, String promptContent, int notifyNo) {

        try {
            // cancel
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyNo);
    
            // send
            Intent intent = UiManager.getCommonNotifyIntent();
            // With request code 0 and no flags, an existing matching PendingIntent is returned
            // unchanged, so its earlier extras are kept.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            String content = context.getString(R.string.obvivex_tip_new_msg);
            showNotification(context, pendingIntent, notifyNo, content, null, promptContent);
        } catch (Exception e) {
            NsLog.d("NotifyUtil", "notifyLocationCameraPrompt failed:" + e.toString());
        }
    }
    
    /**
     * A random id from a UUID hash gives each message its own notification instead of replacing
     * the last one. The content serves as both ticker and body.
     */
    public static final void showMsgNotification(Context context, String content) {
        Intent intent = UiManager.getMsgNotifyIntent();
        String title = context.getString(R.string.obvivex_tip_new_msg);
        showNotification(context, intent,
                UUID.randomUUID().hashCode(), content, title, content);
        
    }
    
    public static final void showNotification(Context context, PendingIntent pendingIntent, int notifyNo, String ticker, String title, String content) {
        //通知栏图标
        
        Notification.Builder builder = new Notification.Builder(context);
        // The app icon is set first, so a small icon is present even when the SDK supplies no
        // positive icon id below.
        builder.setSmallIcon(UiManager.getAppIconId())
                .setTicker(ticker)//分栏显示信息
                .setWhen(System.currentTimeMillis())//此处指定时间，便于通知栏信息按时间排序
                .setContentTitle(title)//指定通知内容的标题
                .setContentText(content)//指定通知内容
                .setContentIntent(pendingIntent);//点击该通知之后会产生新的activity
        if (UiManager.getLargeIcon() != null)
            builder.setLargeIcon(UiManager.getLargeIcon());

        if (UiManager.getSmallIconId() > 0)
            builder.setSmallIcon(UiManager.getSmallIconId());
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //针对8.0适当类型的渠道
            CharSequence name = context.getApplicationInfo().loadLabel(
                    context.getPackageManager());
            // The channel id is the package name, so every call targets the same channel. Creating
            // it again with that id reuses the existing channel rather than adding another.
            String channelId = context.getPackageName();
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(context.getPackageName());
        }

        Notification notification = builder.build();
        // Plain assignment replaces any flags the builder set, leaving only show-lights and
        // auto-cancel, so a tap removes the notification.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        
        notificationManager.notify(notifyNo, notification);
    }
    
    public static final void showNotification(Context context, Intent intent, int notifyNo, String ticker, String title, String content) {
        PendingIntent pendingIntent = null;
        // The request code is notifyNo, so each id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists. A null intent
        // leaves the notification with no tap action.
        if (intent != null)
            pendingIntent = PendingIntent.getActivity(context,
                    notifyNo, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(ticker)//分栏显示信息
                .setWhen(System.currentTimeMillis())//此处指定时间，便于通知栏信息按时间排序
                .setContentTitle(title)//指定通知内容的标题
                .setContentText(content)//指定通知内容
                .setContentIntent(pendingIntent);//点击该通知之后会产生新的activity
        if (UiManager.getLargeIcon() != null)
            builder.setLargeIcon(UiManager.getLargeIcon());

        // Unlike the other overload, no app icon is set first; the small icon comes only from the
        // SDK id when it is positive.
        if (UiManager.getSmallIconId() > 0)
            builder.setSmallIcon(UiManager.getSmallIconId());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //针对8.0适当类型的渠道
            CharSequence name = context.getApplicationInfo().loadLabel(
                    context.getPackageManager());
            String channelId = context.getPackageName();
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(context.getPackageName());
        }

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        
        try {
            // get current manufacturer
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                Object extraNotification = notification.getClass()
                        .getDeclaredField("extraNotification")
                        .get(notification);
                Method method = extraNotification.getClass()
                        .getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // Throwable is caught, so a failure to post is logged instead of reaching the caller.
            notificationManager.notify(notifyNo, notification);
        } catch (Throwable e) {
            NsLog.e("NotifyUtil", "notify e = " + e.getMessage());
        }
    }
}
