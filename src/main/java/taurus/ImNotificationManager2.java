/*
 * Customises IM message notifications. trimNotifications installs two callbacks on the base
 * ImNotificationManager instance. The first is a message listener that fills each builder with
 * timestamp, lights, icons, a tap intent into the home scheme carrying the target page and
 * conversation, and then defaults, auto-cancel and per-message settings. The second is a show
 * listener that records channel or legacy sound, vibrate and importance settings, plus ringer mode
 * and volume, into a shared map, logs them, and when full-link upload is on packs them into a
 * trace builder. Neither callback is installed until trimNotifications runs.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ImNotificationManager2 extends ImNotificationManager {
   /**
    * Eager singleton created at class load, and getCommonRequestCode is its accessor; the private
    * constructor hands TaurusManager's application to the base class.
    */
   private static final ImNotificationManager2 INSTANCE = new ImNotificationManager2();
   /**
    * Reused for every shown notification and cleared at the start of each record, so it holds only
    * the most recent notification's settings.
    */
   private Map<String, String> notificationExtras = new HashMap(5);
   private final MessageHandler messageListener2 = new MessageHandler() {
      @Override
      public void onMessage(ChannelNotificationBuilder notificationBuilder, Message message) {
         ImNotificationManager2.this.buildNotification(message, notificationBuilder);
      }
   };
   private final NotificationShowListener channelCallback = (id, tag, code, notification, message) -> {
      this.recordNotificationState(id, tag, code, notification, message);
   };

   private ImNotificationManager2() {
      super(TaurusManager.getApplication());
   }

   /**
    * Always returns the same instance; no other instance can be built because the constructor is
    * private.
    */
   public static ImNotificationManager2 getCommonRequestCode() {
      return INSTANCE;
   }

   /**
    * Must be called for either callback to take effect; it registers both on
    * ImNotificationManager.getInstance().
    */
   public void trimNotifications() {
      ImNotificationManager.getInstance().setMessageListener(this.messageListener2);
      ImNotificationManager.getInstance().setShowListener(this.channelCallback);
   }

   private void buildNotification(Message message, NotificationCompat.Builder builder) {
      ImLog.logDebug("TaurusIMNotificationManager", "app foreground:" + (AppStateTracker.getInstance().getAppState() == 1) + ", 通知栏 在线推送: " + message.messageId() + ", msgTime:" + message.createdAt());
      // The timestamp is the current time, not message.createdAt(); priority 0 is the default
      // level, and the lights blink in the standard blue, 1000 ms on and 1000 ms off.
      builder.setWhen(System.currentTimeMillis()).setPriority(0).setLights(AppContext2.getInstance().getApplication().getResources().getColor(ImResources.Colors.taurus_standard_color_normal_blue), 1000, 1000).setLargeIcon(ActivityUtils.getBitmap(AppContext2.getInstance().getApplication().getResources(), ImResources.Drawables.gb_notification_icon_big));
      Intent in = new Intent();
      HashMap<String, Object> params = new HashMap();
      Conversation conversation = message.conversation();
      // Both branches set the same small icon; only to_page differs, to_conference for conference
      // conversations and to_chat otherwise.
      if (conversation != null && TelConfInterface.getInterfaceImpl().isConfConversation(conversation.conversationId())) {
         builder.setSmallIcon(ImResources.Drawables.notification_icon_small);
         params.put("to_page", "to_conference");
      } else {
         builder.setSmallIcon(ImResources.Drawables.notification_icon_small);
         params.put("to_page", "to_chat");
      }

      // The conversation id is added only for group, single-chat, OA or tag-5 conversations, and
      // never when the tag is 4.
      if (conversation != null && (IMInterface.getInterfaceImpl().isGroupConversation(conversation) || IMInterface.getInterfaceImpl().isSingleChat(conversation) || IMInterface.getInterfaceImpl().isOAConversation(conversation) || conversation.tag() == 5L) && conversation.tag() != 4L) {
         params.put("conversation_id", conversation.conversationId());
      }

      String apnNavUrl = message.extension("apn_nav_url");
      if (!TextUtils.isEmpty(apnNavUrl)) {
         params.put("apn_nav_url", apnNavUrl);
      }

      params.put("from_page", "from_notification");
      // UrlBuilder.build combines the home scheme URI with the collected params (to_page, optional
      // conversation_id and apn_nav_url, and from_page) into the intent's data.
      in.setData(Uri.parse(UrlBuilder.build(MainModuleInterface.getInterfaceImpl().getHomeSchemeUri(), params)));
      in.setAction("android.intent.action.VIEW");
      // Limiting the VIEW intent to this app's package stops it from resolving to another app.
      in.setPackage(this.context.getPackageName());
      // An existing instance of the target activity is reused and the activities above it are
      // dropped.
      in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Request code 0 with FLAG_UPDATE_CURRENT means intents that match by action, data and
      // package share one PendingIntent, which is updated instead of duplicated.
      builder.setContentIntent(PendingIntent.getActivity(this.context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT));
      this.applyDefaults(builder);
      builder.setAutoCancel(true);
      // Runs after applyDefaults and setAutoCancel, so where it sets the same builder fields its
      // values win.
      this.applyNotificationSettings(builder, message);
   }

   private void recordNotificationState(int id, String tag, int code, Notification notification, Message message) {
      if (notification != null) {
         // Cleared first so keys from an earlier notification do not linger.
         this.notificationExtras.clear();
         String importanceStr;
         // From Android O, sound, vibration and importance belong to the notification channel;
         // below O they are read from the Notification's own fields.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = notification.getChannelId();
            NotificationManager mNotificationManager = (NotificationManager)this.context.getSystemService("notification");
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
            // getNotificationChannel returns null for an unknown id; in that case only a log line
            // is written and no channel keys are stored.
            if (channel != null) {
               this.notificationExtras.put("channelId", channelId);
               this.notificationExtras.put("sound", String.valueOf(channel.getSound()));
               this.notificationExtras.put("vibrate", String.valueOf(channel.shouldVibrate()));
               importanceStr = String.valueOf(channel.getImportance());
               this.notificationExtras.put("importance", importanceStr);
               ImLog.logError("TaurusIMNotificationManager", channelId + ", app foreground:" + (AppStateTracker.getInstance().getAppState() == 1) + ", notification sound:" + channel.getSound() + ", notification vibrate:" + channel.shouldVibrate() + ", notification importance: " + channel.getImportance());
            } else {
               ImLog.logError("TaurusIMNotificationManager", channelId + ", app foreground:" + (AppStateTracker.getInstance().getAppState() == 1) + ", notification channel is null");
            }
         } else {
            this.notificationExtras.put("sound", String.valueOf(notification.sound));
            // Records only whether a vibration pattern is set, not the pattern itself.
            this.notificationExtras.put("vibrate", String.valueOf(notification.vibrate != null));
            this.notificationExtras.put("priority", String.valueOf(notification.priority));
            ImLog.logError("TaurusIMNotificationManager", "app foreground:" + (AppStateTracker.getInstance().getAppState() == 1) + ", notification sound:" + notification.sound + ", notification vibrate:" + Arrays.toString(notification.vibrate));
         }

         // Ringer mode and notification-stream volume are recorded on every API level, whichever
         // branch ran above.
         AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
         int ringerMode = audioManager.getRingerMode();
         String ringerModeStr = String.valueOf(ringerMode);
         this.notificationExtras.put("ringerMode", ringerModeStr);
         this.notificationExtras.put("volume", String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)));
         // With a message and upload enabled, the conversation id (empty when there is none),
         // message id, content type and sender@domain are packed as JSON under msgInfos, and the
         // message id serves as the trace id.
         if (message != null && IMFullLinkManager.INSTANCE.shouldUpload()) {
            TraceModel.Builder msgTxnCloseSpan = new TraceModel.Builder();
            // A copy, so msgInfos is not added to notificationExtras, whose contents are logged
            // below.
            Map traceExtras = new HashMap<>(this.notificationExtras);
            JSONObject extras = new JSONObject();
            extras.put("cid", message.conversation() == null ? "" : message.conversation().conversationId());
            extras.put("mid", String.valueOf(message.messageId()));
            extras.put("msgType", String.valueOf(message.messageContent().type()));
            extras.put("sender", message.senderId() + "@" + AuthService.getInstance().getDomain());
            traceExtras.put("msgInfos", extras.toString());
            msgTxnCloseSpan.traceId(String.valueOf(message.messageId())).module("im").category("msg").action("msg_inapp_notify").source("system").timestamp(System.currentTimeMillis()).extras(traceExtras);
         }

         ImLog.logError("TaurusIMNotificationManager", "onNotificationShowCompleted, message: " + (message == null ? "null" : message.messageId()) + ", " + this.notificationExtras.toString());
      } else {
         ImLog.logError("TaurusIMNotificationManager", "notification is null!");
      }

   }
}
