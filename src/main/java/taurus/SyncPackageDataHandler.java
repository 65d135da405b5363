/*
 * Adapts a list of sync configurations to the package-handler interface. It reports their data
 * types, acks each delivered package, and routes every record to the SyncDataHandler2 that
 * SyncManager holds for the record's bizType and objectType.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.android.ark.AIMSyncDataExtend;
import com.alibaba.android.ark.AIMSyncPlusAck;
import com.alibaba.android.ark.AIMSyncPlusPackageDataHandler;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.taurus.im.sync.model.SyncConfigModel;

import java.util.ArrayList;
import java.util.List;

public class SyncPackageDataHandler implements AIMSyncPlusPackageDataHandler {

    private final List<SyncConfigModel> syncConfigs;

    public SyncPackageDataHandler(List<SyncConfigModel> items) {
        // Keeps the given list itself, so later changes to it show up in SupportTypes.
        syncConfigs = items;
    }

    @Override
    public ArrayList<Integer> SupportTypes() {
        // One entry per config in list order; duplicate data types are kept.
        ArrayList<Integer> x = new ArrayList<Integer>(syncConfigs.size());
        for (SyncConfigModel item : syncConfigs) {
            x.add(item.getDataType());
        }
        return x;
    }

    @Override
    public String GetTag() {
        return "DingTalkGov";
    }

    @Override
    public void OnReceived(ArrayList<AIMSyncData> syncDataList, AIMSyncDataExtend aimSyncDataExtend, AIMSyncPlusAck aimSyncPlusAck) {
        TaurusLogger.debug("_IM_GD_","SyncPackageDataHandler" , "AddSyncDataHandler OnReceived");

        //check ack
        if (null != aimSyncPlusAck) {
            // The ack is sent before the list is checked or any handler runs, so empty packages
            // and records whose handler throws are still acked.
            aimSyncPlusAck.Success();
            TaurusLogger.debug("_IM_GD_","SyncPackageDataHandler", "OnReceived Ack Success");
        }

        //check data
        if (CollectionUtils4.isEmpty(syncDataList)) {
            TaurusLogger.error("_IM_GD_","SyncPackageDataHandler", "OnReceived arrayList is empty!");
            return;
        }
        for (AIMSyncData item : syncDataList) {
            SyncDataHandler2 syncDataHandler = SyncManager.getInstance().getHandler(item.bizType, item.getObjectType());
            // Records with no registered handler are skipped without a log.
            if (null != syncDataHandler) {
                syncDataHandler.handleData(item);
            }
        }
    }

}
