/*
 * Turns one sync record into a model and hands it to the receiver registered for its numeric type,
 * running the delivery on a background executor. handleData resolves the type and looks up the
 * receiver. It then either keeps the raw bytes or decodes them into the model class that the
 * receiver's type filter names, and files the result in a SyncBatch that carries an ack for that
 * type. The batch map is local to each call, so it holds at most one receiver and one batch.
 * onTooLong calls onEmpty on every business listener registered for Object.class.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.impl.SyncAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfDataHandler extends BaseDataHandler<Object> {
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        TaurusLogger.warn("ConfDataHandler", "ConfDataHandler", "[SYNC] handleData");
        Map<SyncDataReceiver<Object>, SyncBatch> workSheet = new HashMap<SyncDataReceiver<Object>, SyncBatch>();
        // Without bytes there is nothing to decode, so the record is dropped before any receiver
        // lookup.
        if (aimSyncData.binaryData == null) {
            ErrorLogger.error("ConfDataHandler", "[SYNC] parse data is null");
            return;
        }
        int type = BaseStringUtils.toType(aimSyncData.objectType);
        final SyncDataReceiver<Object> receiver = (SyncDataReceiver<Object>) SyncAdapter.getSyncHandlers().get(type);
        // Receivers are keyed by the integer type; a missing entry means nothing handles this
        // type, so the record is logged and dropped.
        if (receiver == null) {
            ErrorLogger.error("ConfDataHandler", "[SYNC] parse data handler not exist type=" + type);
            return;
        }
        try {
            Object model;
            // Raw-data receivers get the byte array itself; the others get an object decoded into
            // the class their type filter returns for this type.
            if (receiver.getTypeFilter().isRawData()) {
                model = aimSyncData.binaryData;
            } else {

                Codec codec = CodecFactory.getCodec("p");
                model = codec.decode(aimSyncData.binaryData, receiver.getTypeFilter().getModelType(type));
            }
            // The map is created empty at the top of this call, so this lookup finds nothing and a
            // new batch is made here, its ack holding the type as a string.
            SyncBatch entity = workSheet.get(receiver);
            if (entity == null) {
                ErrorLogger.error("ConfDataHandler", " entity == null");
                entity = new SyncBatch(new SyncAck(null, Integer.toString(type)));
                workSheet.put(receiver, entity);
            }
            // Packaged receivers get each item wrapped with its type in a SyncData; the others get
            // the bare model.
            if (receiver.isPackaged()) {
                SyncData syncData = new SyncData(type, model);
                entity.addItem(syncData);
            } else {
                entity.addItem(model);
            }
        } catch (Exception e) {
            // A decode failure leaves the map empty, so the loop below dispatches nothing.
            ErrorLogger.error("ConfDataHandler", "[SYNC] parse data err, model not matched type=" + type + " " + e.getMessage());
        }

        // process items
        for (final Map.Entry<SyncDataReceiver<Object>, SyncBatch> entry : workSheet.entrySet()) {

            final SyncDataReceiver<Object> handler = entry.getKey();
            final SyncBatch batch = entry.getValue();

            // Dispatch goes through the executor from WKManager.getExecutor, so when onReceived
            // runs depends on that executor, not on the caller.
            WKManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final String tag = "[TAG] Sync task";
                    final String msg = "[SYNC] dispatch handler " + handler.getTypeFilter().getObjectTypes().toString();
                    Logger5.log(tag, msg, "base");

                    handler.onReceived(batch.items, batch.ack);
                }
            });
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<Object>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<Object> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<Object> getModelClass() {
        return Object.class;
    }


    /**
     * Pairs the items for one receiver with the ack sent alongside them; the dispatch task reads
     * items and ack directly.
     */
    static class SyncBatch {

        private final List<Object>  items = new ArrayList<Object>();
        private SyncAck ack;

        public SyncBatch(SyncAck ack) {
            this.ack = ack;
        }

        public void addItem(Object item) {
            items.add(item);
        }

    }
}
