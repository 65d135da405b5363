/*
 * Holds messages that wait for a red-packet pick status, keyed by cluster id, and updates them
 * when a local broadcast reports a new status. A caller registers a message with addPendingMessage
 * before the broadcast arrives. The receiver registered in the constructor then removes the
 * message, writes the status into its local extras and sends an update broadcast. Only status 1 is
 * acted on, so a message stays pending through other statuses, and each message is updated at most
 * once because the match removes it. getPickStatus reads the stored status back and gives -1 when
 * none can be read.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class PickStatusManager {
    private static volatile PickStatusManager instance;
    private final LocalBroadcastManager broadcastManager;
    private final HashMap<String, Message> pendingMessages = new HashMap<>();

    class PickStatusReceiver extends BroadcastReceiver {
        private PickStatusReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent_action_pick_status_change".equals(intent.getAction())) {
                String clusterId = intent.getStringExtra("intent_key_cluster_id");
                int pickStatus = intent.getIntExtra("intent_key_pick_status", -1);
                // A missing status reads as -1 and fails this test, as does any status other than
                // 1.
                if (!TextUtils.isEmpty(clusterId) && pickStatus == 1) {
                    Message message = PickStatusManager.this.pendingMessages.remove(clusterId);
                    // The write is skipped when the message already holds status 1, but the entry
                    // has been removed either way.
                    if (message != null && pickStatus != PickStatusManager.this.getPickStatus(message)) {
                        Map<String, String> localExtras = message.localExtras();
                        if (localExtras == null) {
                            localExtras = new HashMap();
                        }
                        localExtras.put("red_packets_pick_status", String.valueOf(pickStatus));
                        message.updateLocalExtras(localExtras);
                        // Announces that message data changed.
                        PickStatusManager.this.broadcastManager.sendBroadcast(new Intent("com.workapp.msg.update"));
                    }
                }
            }
        }
    }

    private PickStatusManager(Context context) {
        PickStatusReceiver pickStatusReceiver = new PickStatusReceiver();
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.broadcastManager.registerReceiver(pickStatusReceiver, new IntentFilter("intent_action_pick_status_change"));
    }

    /**
     * Creation is double-checked on a volatile field, and only the context from the first call is
     * used.
     */
    public static PickStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PickStatusManager.class) {
                if (instance == null) {
                    instance = new PickStatusManager(context);
                }
            }
        }
        return instance;
    }

    public void addPendingMessage(String clusterId, Message message) {
        this.pendingMessages.put(clusterId, message);
    }

    public int getPickStatus(Message message) {
        int i = -1;
        if (!(message == null || message.localExtras() == null)) {
            String pickStatus = message.localExtras().get("red_packets_pick_status");
            if (!TextUtils.isEmpty(pickStatus)) {
                try {
                    i = Integer.valueOf(pickStatus).intValue();
                } catch (Exception e) {
                    TraceUtil.recordTrace("im", null, StringUtils3.join("Failed parse redpackets status=", pickStatus, ", error=", e.getMessage()));
                }
            }
        }
        return i;
    }
}
