package taurus;

import com.alibaba.android.ark.AIMSyncPlusBizEventListener;
import com.alibaba.taurus.im.sync.model.SyncConfigModel;

import java.util.List;

/**
 * The business event listener SyncManager hands the sync protocols, one for all the sync configs
 * the client subscribes to.
 */
public class SyncEventListener2 implements AIMSyncPlusBizEventListener {

    private final List<SyncConfigModel> syncConfigs;

    public SyncEventListener2(List<SyncConfigModel> syncConfigs) {
        this.syncConfigs = syncConfigs;
    }
}
