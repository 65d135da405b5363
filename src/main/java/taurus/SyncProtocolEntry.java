/*
 * Immutable bundle of one sync protocol's info, its biz event listener and its package data
 * handler. WukongAuthService passes the protocol info to engine settings before start, then
 * registers the listener and handler on the sync service under that protocol's biz type once a
 * user's IM manager exists.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncPlusBizEventListener;
import com.alibaba.android.ark.AIMSyncPlusPackageDataHandler;
import com.alibaba.android.ark.AIMSyncProtocolInfo;

public class SyncProtocolEntry {

    private AIMSyncProtocolInfo syncProtocolInfo;

    private AIMSyncPlusBizEventListener bizEventListener;

    private AIMSyncPlusPackageDataHandler packageDataHandler;

    public SyncProtocolEntry(AIMSyncProtocolInfo proto, AIMSyncPlusBizEventListener eventListener,
            AIMSyncPlusPackageDataHandler dataHandler) {
        this.syncProtocolInfo = proto;
        this.bizEventListener = eventListener;
        this.packageDataHandler = dataHandler;
    }

    public AIMSyncProtocolInfo getSyncProtocolInfo() {
        return syncProtocolInfo;
    }

    public AIMSyncPlusBizEventListener getBizEventListener() {
        return bizEventListener;
    }

    public AIMSyncPlusPackageDataHandler getPackageDataHandler() {
        return packageDataHandler;
    }
}
