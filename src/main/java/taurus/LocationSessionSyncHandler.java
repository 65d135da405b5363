/*
 * Receives realtime location sessions pushed through the sync channel and converts each one to a
 * LocationSession. It passes each to ConversationSessionManager.updateSession, which applies it
 * only when it is newer. LocationSyncInitializer constructs the instance.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.RealtimeLocationSession;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;

import java.util.List;

public class LocationSessionSyncHandler extends
        SyncParaDataHandler<RealtimeLocationSession> {
    public LocationSessionSyncHandler() {
        super(69000,
                RealtimeLocationSession.class);
    }

    @Override
    public void onReceived(List<RealtimeLocationSession> results, SyncAck ack) {
        // The batch is acknowledged first, whatever happens to its entries afterwards.
        if (ack != null) {
            ack.success();
        }
        Logger3.log("LocationSessionSyncDataHandler", new Object[]{
                "onReceived size = ",
                results != null ? Integer.valueOf(results.size()) : Integer.valueOf(0)});
        if (CollectionUtils2.isNullOrEmpty(results)) {
            return;
        }
        for (RealtimeLocationSession object : results) {
            LocationSession session = LocationSession.fromRemote(object);
            if (session == null) {
                continue;
            }
            // Entries are applied in list order, so within one batch a later, higher version
            // replaces an earlier one.
            ConversationSessionManager.getInstance().updateSession(session);
        }
    }
}
