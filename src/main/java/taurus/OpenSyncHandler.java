/*
 * Routes open-push records to listeners subscribed to their exact topic, or posts them as a bundle
 * event when that topic has never had a subscriber. The listenersByTopic map is the shared state:
 * addListener and removeListener change it, handleData reads it, and all three lock on the map
 * itself. onTooLong does nothing.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.taurus.im.base.idl.OpenSyncModel;
import com.alibaba.taurus.im.sync.model.OpenPushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * OpenPush 消息通道
 */
public class OpenSyncHandler implements SyncDataHandler2<OpenSyncModel> {

    /**
     * Maps each topic to its subscribers in the order they were added; a topic stays as a key even
     * after its last listener is removed.
     */
    private final Map<String, List<OpenPushListener>> listenersByTopic = new HashMap<String, List<OpenPushListener>>(2);

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("j");
                OpenSyncModel model = codec.decode(aimSyncData.getBinaryData(), OpenSyncModel.class);
                // 分发到精确订阅topic的listener
                synchronized (listenersByTopic) {
                    // The test is on the key, not on the list size, so a topic whose listeners
                    // were all removed gets neither delivery nor the broadcast.
                    if (listenersByTopic.containsKey(model.topic)) {
                        OpenPushMessage msg = new OpenPushMessage();
                        msg.data = model.data;
                        msg.topic = model.topic;
                        List<OpenPushListener> listeners = listenersByTopic.get(model.topic);
                        if (listeners != null) {
                            // Listeners run while the lock is held. Iterating a copy stops a
                            // listener that adds or removes on this thread from breaking the loop,
                            // and an exception from one listener is logged while the others still
                            // run.
                            for (OpenPushListener listener : new ArrayList<OpenPushListener>(listeners)) {
                                try {
                                    listener.onOpenPush(msg);
                                } catch (Exception e) {
                                    ImLog.logInfo("OpenSyncHandler", "handleData:", e);
                                }
                            }
                        }
                    } else {
                        // 无订阅者时作为事件广播出去
                        Bundle bundle = new Bundle();
                        // Topic and data travel as string extras in the bundle posted through
                        // BundleEventCenter.
                        bundle.putString("topic", model.topic);
                        bundle.putString("data", model.data);
                        BundleEventCenter.getInstance().postEvent("dingtalk.isv.push", bundle);
                    }
                }
            } catch (Throwable e) {
                ImLog.logInfo("OpenSyncHandler", "handleData:", e);
            }
        }
    }

    public void addListener(String topic, OpenPushListener listener) {
        if (TextUtils.isEmpty(topic) || listener == null) {
            ImLog.logDebug("OpenSyncHandler", "registOpenSyncEnentListener: check pararm");
            return;
        }
        synchronized (listenersByTopic) {
            List<OpenPushListener> openPushListeners = listenersByTopic.get(topic);
            // Duplicates are not checked, so a listener added twice receives each message twice.
            if (openPushListeners != null) {
                openPushListeners.add(listener);
            } else {
                openPushListeners = new ArrayList<OpenPushListener>();
                openPushListeners.add(listener);
                listenersByTopic.put(topic, openPushListeners);
            }
        }
    }

    public void removeListener(String topic, OpenPushListener listener) {
        synchronized (listenersByTopic) {
            List<OpenPushListener> openPushListeners = listenersByTopic.get(topic);
            if (openPushListeners != null) {
                // Removes only the first matching entry and leaves the topic key in place, even
                // when the list becomes empty.
                openPushListeners.remove(listener);
            }
        }
    }

    @Override
    public Class<OpenSyncModel> getModelClass() {
        return OpenSyncModel.class;
    }

    @Override
    public void onTooLong() {
    }

}
