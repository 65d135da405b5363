/*
 * Adds a location entry to the chat add-menu and sends the chosen place as a geo message. A click
 * checks that the map is available and requests fine location permission. Once permission is
 * granted, it stores the conversation, registers a local broadcast receiver and opens the map
 * page, using the conversation id as a seed. The map page answers with a send or cancel broadcast.
 * On a send whose seed matches, the receiver builds and sends the geo message. Both the send and
 * the cancel path unregister the receiver, so it is only active while a pick is pending.
 */
package taurus;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

public class GeoAddMenuManager {
    /**
     * Shared between the click handler and the receiver. Each new pick overwrites it, so only
     * broadcasts for the most recently opened conversation are sent.
     */
    private Conversation conversation;

    /**
     * A single receiver instance is registered on each pick and removes itself after a matching
     * send or a cancel.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), "TaurusImSendMapLocation")) {
                String seed = intent.getStringExtra("KEY_MAP_LOCATION_SEED");
                // A send broadcast with a different seed is ignored, and the receiver stays
                // registered until a matching send or a cancel arrives.
                if (conversation != null && TextUtils.equals(seed, conversation.conversationId())) {
                    // Missing coordinates default to 0.0; there is no check for absent extras
                    // before the message is built.
                    double latitude = intent.getDoubleExtra("latitude", 0.0D);
                    double longitude = intent.getDoubleExtra("longitude", 0.0D);
                    String addressTitle = intent.getStringExtra("locationName");
                    String locationImage = intent.getStringExtra("locationPicUrl");
                    Message message = IMEngine.getIMService(MessageBuilder.class)
                            .buildGeoMessage(locationImage, latitude, longitude, addressTitle);
                    // The result is reported only through the callback; a failure is logged and
                    // the user is not told.
                    message.sendTo(conversation, (SendNameAppender) null, new Callback() {
                        @Override
                        public void onProgress(Object msg, int progress) {
                            onSentProgress((Message) msg, progress);
                        }

                        @Override
                        public void onSuccess(Object arg0) {
                            onSentMessage((Message) arg0);
                        }

                        @Override
                        public void onException(String arg0, String arg1) {
                            TaurusLogger.error("_IM_GD_", "ChatGeoAddMenuManager", "");
                        }

                        public void onSentProgress(Message message, int progress) {
                        }

                        public void onSentMessage(Message message) {
                        }
                    });
                    // Unregisters right after sendTo returns, without waiting for the callback, so
                    // a repeated send broadcast cannot send the location twice.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } else if (TextUtils.equals(intent.getAction(), "TaurusImCancelSendMapLocation")) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };

    public void register() {
        TaurusSdk.getService(ServiceRegistry2.class).registerProvider(
                ChatAddMenu.class,
                new ValueProvider() {
                    @Override
                    public Object get() {
                        return createMenu();
                    }

                    public ChatAddMenu createMenu() {
                        return new ChatAddMenu(1, AppResources9.StringIds.icon_gps_fill,
                                TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_map_location), new ChatAddMenu.OnChatAddMenuClickListener() {
                            @Override
                            public void onChatAddMenuClick(final Context context, ChatAddMenu menu, Conversation conversation) {
                                TaurusMapPlugin mapPlugin = ServiceLocator2.getInstance().getPlugin(TaurusMapPlugin.class);
                                // When no map is available the click does nothing, not even a
                                // permission request.
                                if (!mapPlugin.isMapAvailable(context)) {
                                    return;
                                }

                                // Only fine location is requested; the map page opens only from
                                // the granted branch.
                                final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                                PermissionRequester.create(context, permissions)
                                        .onGranted(() -> launchMapPicker(conversation, context))
                                        .onDenied(new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionDeniedNotifier.showPermissionDenied(context, permissions);
                                            }
                                        })

                                        .request();
                            }

                            // Waits for the location picked on the map page and opens that page
                            private void launchMapPicker(Conversation conversation, Context context) {
                                // Stored before the receiver is registered, so an early broadcast
                                // already finds the conversation to compare its seed against.
                                GeoAddMenuManager.this.conversation = conversation;
                                IntentFilter filter = new IntentFilter("TaurusImSendMapLocation");
                                filter.addAction("TaurusImCancelSendMapLocation");
                                // Registered before navigating so the map page's reply cannot
                                // arrive while no receiver is listening.
                                LocalBroadcastManager.getInstance(context).registerReceiver(locationReceiver, filter);
                                // The seed passed here is the value the receiver later compares
                                // with conversation.conversationId().
                                Router.getInstance().build("/map/taurus_map.html")
                                        .withString("KEY_MAP_LOCATION_SEED", conversation.conversationId())
                                        .withSerializable("KEY_MAP_PARAMS", new MapFragmentParams.Builder(1).build())
                                        .navigation(context);
                            }
                        });
                    }
                });
    }
}
