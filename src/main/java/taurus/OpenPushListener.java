package taurus;

import com.alibaba.taurus.im.sync.model.OpenPushMessage;

/**
 * Told of each open push message of the topic it was registered for with SyncManager.
 */
public interface OpenPushListener {
    void onOpenPush(OpenPushMessage message);
}
