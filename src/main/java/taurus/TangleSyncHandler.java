/*
 * Receives sync pushes on TangleBootstrap.defaultPort, acknowledges them, and forwards the
 * messages they carry to SyncHandler. onReceived confirms the batch first. extractMessages then
 * flattens each wrapper's message list, converted through convertMessages, into one list of
 * ReceiveMessage. That list is passed to SyncHandler.receiveMessage only when it is non-empty.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.monitor.LogPriority;
import com.alibaba.android.tangle.sdk.platform.network.LwpOutboundMessageWrapper;
import com.alibaba.android.tangle.sdk.platform.network.SyncHandler;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;

import java.util.ArrayList;
import java.util.List;

public class TangleSyncHandler extends SyncParaDataHandler<LwpOutboundMessageWrapper> {
    public TangleSyncHandler() {
        super(TangleBootstrap.defaultPort, LwpOutboundMessageWrapper.class);
    }

    @Override
    public void onReceived(List<LwpOutboundMessageWrapper> paraList, SyncAck ack) {
        TangleLog.logInfo(new String[]{"[TangleSyncHandler] onReceived size=" + (paraList == null ? "0" : String.valueOf(paraList.size()))});
        if (ack != null) {
            ack.success();
        }
        final ArrayList<ReceiveMessage> receiveMessages = extractMessages(paraList);
        if (!CollectionUtils.isEmpty(receiveMessages)) {
            TangleLog.log(LogPriority.V, "[TangleSyncHandler] invoke tangle sdk onReceiveMessage method.");
            // The anonymous listener adds no behaviour of its own.
            SyncHandler.receiveMessage(new ReceiveMessageData(new ReceiveMessageContext(), receiveMessages), new MessageListener2() {
            });
        }
    }

    /**
     * Converts each raw message through LwpOutboundMessageObject.fromMessage and keeps, in order,
     * only those that yield a non-null object. Null or empty input gives an empty list.
     */
    private ArrayList<ReceiveMessage> convertMessages(List<LwpOutboundMessage> msgList) {
        if (CollectionUtils.isEmpty(msgList)) {
            return new ArrayList();
        }
        ArrayList<ReceiveMessage> receiveMessageList = new ArrayList(msgList.size());
        for (LwpOutboundMessage item : msgList) {
            LwpOutboundMessageObject msg = LwpOutboundMessageObject.fromMessage(item);
            if (msg != null) {
                receiveMessageList.add(msg.getReceiveMessage());
            }
        }
        return receiveMessageList;
    }

    /**
     * Flattens the batch in order, skipping null wrappers. Example: wrappers [w1 with two
     * convertible messages, null, w2 with one] give three messages.
     */
    private ArrayList<ReceiveMessage> extractMessages(List<LwpOutboundMessageWrapper> paraList) {
        if (CollectionUtils.isEmpty(paraList)) {
            return new ArrayList();
        }
        ArrayList<ReceiveMessage> result = new ArrayList();
        for (LwpOutboundMessageWrapper item : paraList) {
            if (item != null) {
                ArrayList<ReceiveMessage> list = convertMessages(item.messages);
                if (!CollectionUtils.isEmpty(list)) {
                    result.addAll(list);
                }
            }
        }
        return result;
    }
}
