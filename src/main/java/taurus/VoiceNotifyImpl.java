/*
 * Listens, from construction until release, for a broadcast with a fixed custom action and opens
 * the URL carried in its url extra in a web view. The receiver is registered on the application
 * context, so it stays active, independent of any activity, until release unregisters it.
 */
package taurus;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

public class VoiceNotifyImpl implements NotificationController {

   private final Context context;
   private final NotificationManager notificationManager;
   private BroadcastReceiver receiver;

   public VoiceNotifyImpl() {
      context = AppContext2.getInstance().getApplication();
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      registerReceiver();
   }

   @Override
   public void release() {
      unregisterReceiver();
   }

   private void registerReceiver() {

      // Returns early if a receiver already exists, so one instance registers at most once.
      if (receiver != null) {
         return;
      }

      receiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("im_action_click_voice_record_notify".equals(action)) {
               String url = intent.getStringExtra("url");
               // Broadcasts without a non-empty url are ignored.
               if (!TextUtils.isEmpty(url)) {
                  WebViewInterface.getInterfaceImpl().nav2WebView(VoiceNotifyImpl.this.context, url, "");
               }
            }
         }
      };

      IntentFilter intentFilter = new IntentFilter("im_action_click_voice_record_notify");
      // From API 33 the receiver is registered as not exported; earlier versions instead require
      // senders to hold a permission named after the package.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         context.registerReceiver(receiver, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
      }
   }

   private void unregisterReceiver() {
      try {
         if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so a second release does nothing; a failure to unregister is printed and
            // traced, not thrown.
            receiver = null;
         }
      } catch (Throwable e) {
         e.printStackTrace();
         TraceUtil.recordTrace("im", VoiceNotifyImpl.class.getSimpleName(), e.getMessage());
      }
   }
}
