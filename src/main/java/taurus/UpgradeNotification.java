/*
 * Singleton that manages one upgrade-download notification with id 3 on the upgrade channel.
 * initNotification creates the channel and a progress-style builder; updateProgress and showError
 * repost it with new text. showFinished attaches an install intent and reposts it.
 * initNotification must run first, because the other methods use builder and notificationManager
 * without null checks.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.dinggov.notification.inapp.TaurusChannel;

public class UpgradeNotification {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UpgradeNotification instance;
    private static final String channelId = TaurusChannel.UPGRADE.getChannelId();
    private Context appContext;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * The context from the first call wins; contexts passed later are ignored.
     */
    public static UpgradeNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeNotification.class) {
                if (instance == null) {
                    instance = new UpgradeNotification(context);
                }
            }
        }
        return instance;
    }
    
    private UpgradeNotification(Context context) {
        // Keeps only the application context, so the singleton holds no reference to an Activity.
        this.appContext = context.getApplicationContext();
    }
    
    public void initNotification() {
        if (appContext == null) {
            return;
        }
        String channelName = appContext.getString(UpgradeResources.StringIds.upgrade_notification);
        notificationManager = (NotificationManager)appContext.getSystemService("notification");
        int sdkInt = Build.VERSION.SDK_INT;
        // Channels exist only from API 26 on; importance 2 is IMPORTANCE_LOW, and the channel
        // sound is cleared.
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, 2);
            channel.setSound(null, null);
            channel.setImportance(2);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(appContext, channelId);
        // Defaults 4 is DEFAULT_LIGHTS and priority 2 is PRIORITY_MAX; the vibrate pattern {0} and
        // null sound keep it silent, and the bar starts at 0 of 100.
        builder.setContentTitle(appContext.getString(UpgradeResources.StringIds.updating_newest_app_str)).setSmallIcon(UpgradeResources.DrawableIds.ic_launcher).setDefaults(4).setPriority(2).setChannelId(channelId).setAutoCancel(true)
            .setVibrate(new long[]{
                0L
        }).setSound(null).setOnlyAlertOnce(true).setProgress(100, 0, false);
        notification = builder.build();
    }
    
    public void showError(String message) {
        // Only the title and text change; the progress bar from the last update stays on the
        // builder.
        builder.setContentTitle(appContext.getResources().getString(UpgradeResources.StringIds.download_error_str));
        builder.setContentText(message);
        notification = builder.build();
        NotificationManager manager = notificationManager;
        Notification current = notification;
        com.alibaba.wireless.security.aopsdk.replace.android.app.NotificationManager.notify(manager, 3, current);
    }
    
    public void updateProgress(int progress) {
        builder.setProgress(100, progress, false);
        // Example: updateProgress(30) sets the bar to 30 of 100 and the text to the
        // upgrade_process string followed by "30%".
        builder.setContentText(appContext.getString(UpgradeResources.StringIds.upgrade_process) + progress + "%");
        com.alibaba.wireless.security.aopsdk.replace.android.app.NotificationManager.notify(notificationManager, 3, builder.build());
    }
    
    public void showFinished(String filePath) {
        TaurusLogger.error("UPGRADE_CORE", "DingUpgradeNotification", "-------updateFinish-----");
        // The authority is the package name plus a fixed suffix; it is passed with the file path
        // to PackageHelper.createInstallIntent for the tap action.
        String authority = appContext.getPackageName() + ".upgrade_file_provider";
        builder.setContentIntent(PendingIntent.getActivity(appContext, 0, PackageHelper.createInstallIntent(appContext, filePath, authority), 0));
        builder.setContentText(appContext.getString(UpgradeResources.StringIds.upgrade_download_finished));
        // A max of 0 removes the progress bar from the finished notification.
        builder.setProgress(0, 0, false);
        // The progress notification is cancelled, then the finished one is posted under the same
        // id 3.
        cancelNotification();
        com.alibaba.wireless.security.aopsdk.replace.android.app.NotificationManager.notify(notificationManager, 3, builder.build());
    }
    
    public void cancelNotification() {
        NotificationManager manager = notificationManager;
        // notificationManager is null until initNotification runs, so cancelling earlier does
        // nothing.
        if (manager == null) {
            return;
        }
        manager.cancel(3);
    }
}
