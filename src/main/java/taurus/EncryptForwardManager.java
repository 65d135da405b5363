package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one-by-one forwards to their target conversations, after the user agreed to forward the
 * encrypted files among them. reset drops the forwards still in flight: their results are no
 * longer reported.
 */
public class EncryptForwardManager {

    private static final EncryptForwardManager INSTANCE = new EncryptForwardManager();

    private final List<ForwardTask> inFlight = new ArrayList<>();

    public static EncryptForwardManager getInstance() {
        return INSTANCE;
    }

    /** Whether the tasks carry an encrypted file, which the user must agree to forward first. */
    public boolean shouldShowEncryptDialog(List<ForwardTask> tasks) {
        if (tasks == null) {
            return false;
        }
        for (ForwardTask task : tasks) {
            if (task == null || task.messages == null) {
                continue;
            }
            for (Message message : task.messages) {
                if (MessageUtils2.isEncryptFile(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends each task; an invalid one is reported to its callback as failed. */
    public void send(List<ForwardTask> tasks) {
        if (tasks == null) {
            return;
        }
        for (final ForwardTask task : new ArrayList<>(tasks)) {
            if (task == null) {
                continue;
            }
            if (!task.isValid()) {
                if (task.callback != null) {
                    task.callback.onException("", "params is incorrect");
                }
                continue;
            }
            synchronized (inFlight) {
                inFlight.add(task);
            }
            IMEngine.getIMService(MessageService.class).forwardMessages(task.conversation, task.messages,
                    new Callback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> data) {
                            if (finish(task) && task.callback != null) {
                                task.callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            if (finish(task) && task.callback != null) {
                                task.callback.onException(code, reason);
                            }
                        }

                        @Override
                        public void onProgress(List<Message> data, int progress) {
                        }
                    });
        }
    }

    /** Drops the tasks in flight, so their results are no longer reported. */
    public void reset() {
        synchronized (inFlight) {
            for (ForwardTask task : inFlight) {
                task.callback = null;
            }
            inFlight.clear();
        }
    }

    // False when the task was dropped meanwhile.
    private boolean finish(ForwardTask task) {
        synchronized (inFlight) {
            return inFlight.remove(task);
        }
    }
}
