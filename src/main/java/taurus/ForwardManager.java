package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends combined forwards (all picked messages as one message) to their target conversations. A
 * forward still in flight when its screen goes away is released: its result is no longer reported.
 */
public class ForwardManager {

    private static final ForwardManager INSTANCE = new ForwardManager();

    private final List<PendingForward> inFlight = new ArrayList<>();

    public static ForwardManager getInstance() {
        return INSTANCE;
    }

    /** Whether the forwards carry an encrypted file, which the user must agree to forward first. */
    public boolean needsDecryptConfirm(List<PendingForward> forwards) {
        if (forwards == null) {
            return false;
        }
        for (PendingForward forward : forwards) {
            if (forward == null || forward.messages == null) {
                continue;
            }
            for (Message message : forward.messages) {
                if (MessageUtils2.isEncryptFile(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends each forward; an invalid one is reported to its callback as failed. */
    public void forward(List<PendingForward> forwards) {
        if (forwards == null) {
            return;
        }
        for (final PendingForward forward : new ArrayList<>(forwards)) {
            if (forward == null) {
                continue;
            }
            if (!forward.isValid()) {
                if (forward.callback != null) {
                    forward.callback.onException("", "params is incorrect");
                }
                continue;
            }
            synchronized (inFlight) {
                inFlight.add(forward);
            }
            IMEngine.getIMService(MessageService.class).combineForward(forward.messages,
                    forward.conversation.conversationId(), null, new Callback<Message>() {
                        @Override
                        public void onSuccess(Message data) {
                            if (finish(forward) && forward.callback != null) {
                                forward.callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            if (finish(forward) && forward.callback != null) {
                                forward.callback.onException(code, reason);
                            }
                        }

                        @Override
                        public void onProgress(Message data, int progress) {
                        }
                    });
        }
    }

    /** Drops the forwards in flight, so their results are no longer reported. */
    public void release() {
        synchronized (inFlight) {
            for (PendingForward forward : inFlight) {
                forward.callback = null;
            }
            inFlight.clear();
        }
    }

    // False when the forward was released meanwhile.
    private boolean finish(PendingForward forward) {
        synchronized (inFlight) {
            return inFlight.remove(forward);
        }
    }
}
