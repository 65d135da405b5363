/*
 * Builds the sync protocol list for every configured business type and attaches the same event
 * listener and package data handler to each entry. bizType 1 gets a single reliable "sync"
 * protocol. Any other bizType gets a reliable "synca" protocol followed by an unreliable "para"
 * protocol. For example, configs with bizTypes 1 and 3 produce three entries.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncPlusBizEventListener;
import com.alibaba.android.ark.AIMSyncPlusPackageDataHandler;
import com.alibaba.android.ark.AIMSyncProtocolInfo;
import com.alibaba.android.ark.AIMSyncProtocolType;
import com.alibaba.taurus.im.sync.model.SyncConfigModel;

import java.util.ArrayList;
import java.util.List;

public class SyncProtocolProvider implements SyncProtocolProvider2 {

    /**
     * Only the reference is kept, so each getSyncProtocols call reads the list contents at call
     * time rather than at construction.
     */
    private List<SyncConfigModel> configs;

    private AIMSyncPlusPackageDataHandler dataHandler;

    private AIMSyncPlusBizEventListener eventListener;

    /**
     * 构造函数
     *
     */
    public SyncProtocolProvider(List<SyncConfigModel> configs, AIMSyncPlusPackageDataHandler packageDataHandler, AIMSyncPlusBizEventListener eventListener) {
        this.configs = configs;
        this.dataHandler = packageDataHandler;
        this.eventListener = eventListener;
    }

    @Override
    public List<SyncProtocolEntry> getSyncProtocols() {
        // A new list is built on each call, so two calls never share entries.
        List<SyncProtocolEntry> syncInfos = new ArrayList<>();
        for (SyncConfigModel configModel : configs) {
            if (configModel.getBizType() == 1){
                // All entries use the same third constructor string; only the protocol name and
                // reliability differ by bizType.
                AIMSyncProtocolInfo reliableProtocol = new AIMSyncProtocolInfo("sync", configModel.getBizType(), "DingTalkGov", AIMSyncProtocolType.RELIABLE);
                SyncProtocolEntry reliable = new SyncProtocolEntry(reliableProtocol, eventListener, dataHandler);
                syncInfos.add(reliable);
            }else {
                AIMSyncProtocolInfo reliableProtocol = new AIMSyncProtocolInfo("synca", configModel.getBizType(), "DingTalkGov", AIMSyncProtocolType.RELIABLE);
                SyncProtocolEntry reliable = new SyncProtocolEntry(reliableProtocol, eventListener, dataHandler);
                AIMSyncProtocolInfo unreliableProtocol = new AIMSyncProtocolInfo("para", configModel.getBizType(), "DingTalkGov", AIMSyncProtocolType.UNRELIABLE);
                SyncProtocolEntry unreliable = new SyncProtocolEntry(unreliableProtocol, eventListener, dataHandler);
                syncInfos.add(reliable);
                syncInfos.add(unreliable);
            }
        }
        TaurusLogger.debug("_IM_GD_","SyncProtocolInfoProxy","RegisterSyncProtocolInfoProxy getSyncProtocolInfos");
        return syncInfos;
    }
}
