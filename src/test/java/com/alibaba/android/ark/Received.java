package com.alibaba.android.ark;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * For runs: another member's message as the IM servers hand it to the signed-in user's engine
 * online. A location's picture on the sender's phone is uploaded with it, as a send does; the
 * engine keeps the message in its conversation as received and tells its listeners.
 */
public final class Received {
    private Received() { }

    public static void from(AIMMsgService engine, String cid, String senderUid, AIMMsgContent content) throws IOException {
        if (content.geoContent != null && content.geoContent.picLocalPath != null) {
            content.geoContent.picMediaId = AIMMediaService.keep(new File(content.geoContent.picLocalPath));
        }
        AIMMessage m = new AIMMessage();
        m.cid = cid;
        m.mid = engine.store.nextId();
        m.localid = m.mid;
        m.sender = new AIMUserId(senderUid, engine.store.self.domain);
        m.createdAt = System.currentTimeMillis();
        m.content = content;
        m.extension = new HashMap<>();
        m.localExtension = new HashMap<>();
        m.userExtension = new HashMap<>();
        m.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        m.sourceType = AIMMsgSourceType.SOURCE_TYPE_RECV_ONLINE;
        engine.store.addMessage(m);
        engine.store.msgAdded(m);
        engine.store.convChanged(engine.store.conversation(cid), AIMStore.CONV_LAST_MSG);
    }
}
