/*
 * Runs voice-to-text conversions one message at a time through a process-wide singleton. enqueue
 * adds messages, and scheduleNext picks the next one, taking the retry queue first. It skips
 * recalled or already-running messages and hands the rest to the AudioTranslateManager given in
 * init. A message stays in mActiveMsg until the listener sees a finished translation with the same
 * id or scheduleNextOnError clears it. init must run before anything can be scheduled, and destroy
 * unregisters the listener and drops all pending work.
 */
package taurus;

import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.VoiceTranslateData;

import java.util.ArrayDeque;

public class AudioTranslateTaskManager {
    private static final String TAG = "AudioTranslateTaskManager";

    private static volatile AudioTranslateTaskManager instance;

    private final ArrayDeque<Message> queue = new ArrayDeque<>();
    private final ArrayDeque<Message> retryQueue = new ArrayDeque<>();
    private AudioTranslateManager translateManager;
    private Message mActiveMsg;

    /**
     * Only finished events advance the queue; unfinished updates are ignored.
     */
    private final MessageChangeListener translateListener = new MessageChangeListener() {
        @Override
        public void onVoiceTranslateEvent(Message message, VoiceTranslateData data) {
            if (data != null && data.finished) {
                Logger3.log(
                        TAG,
                        StringUtils3.join(
                                "onVoiceTranslateEvent:translateFinish, msg = ",
                                message != null ? message.messageId() : null,
                                "Content length = ",
                                data.content != null ? data.content.length() : 0,
                                " scheduleNext"));
                // The active message is released only when the ids match, but scheduleNext runs
                // either way. On a mismatch mActiveMsg stays set, so scheduleNext calls translate
                // on it again unless its status is 1.
                if (mActiveMsg == null
                        || message == null
                        || mActiveMsg.messageId() != message.messageId()) { // 不是同一条消息
                    Logger3.log(
                            TAG,
                            new Object[]{
                                    "mActiveMsg = ",
                                    mActiveMsg == null ? null : mActiveMsg.messageId(),
                                    "messageId = ",
                                    message != null ? message.messageId() : null});
                } else {
                    mActiveMsg = null;
                    Logger3.log(TAG, "onVoiceTranslateEvent:reset mActiveMsg = null");
                }
                scheduleNext();
            }
        }
    };

    /**
     * Double-checked locking. The volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static AudioTranslateTaskManager getInstance() {
        if (instance == null) {
            synchronized (AudioTranslateTaskManager.class) {
                if (instance == null) {
                    instance = new AudioTranslateTaskManager();
                }
            }
        }
        return instance;
    }

    public void enqueue(Message msg) {
        // With a manager present, any message whose status is not 0 is dropped. Without one, the
        // status check is skipped and the message is still queued.
        if (translateManager != null
                && translateManager.getTranslateStatus(msg) != 0) {
            Logger3.log(TAG, new Object[]{"msg already translated：msgid:" + (msg == null ? null : msg.messageId())});
            return;
        }
        // Duplicates are detected with queue.contains, which compares by Message.equals. The
        // scheduled flag on the message's state is set only when a manager exists.
        if (!queue.contains(msg)) {
            if (translateManager != null) {
                translateManager.getTranslateState(msg).scheduled = true;
            }
            queue.offer(msg);
            Logger3.log(TAG, StringUtils3.join("offer msg = ", msg.messageId(), ", size = ", queue.size()));
        } else {
            Logger3.log(TAG, "msg already in queue");
        }
        // Work starts at once only when nothing is active; otherwise the message waits until the
        // current one finishes.
        if (mActiveMsg == null) {
            Logger3.log(TAG, "scheduleNext");
            scheduleNext();
        }
    }

    /** Queues the voice message to be converted to text, after those queued before it. */
    public void convertAudioToText(Message msg) {
        enqueue(msg);
    }

    public AudioTranslateManager getTranslateManager() {
        return translateManager;
    }

    public void scheduleNext() {
        // Without a manager nothing is polled, so queued messages wait until init supplies one and
        // something calls scheduleNext again.
        if (translateManager == null) {
            Logger3.log(TAG, new Object[]{"translateManager = null, schedule size = ", queue.size()});
            return;
        }
        if (mActiveMsg == null) {
            mActiveMsg = retryQueue.poll();
            if (mActiveMsg == null) {
                Logger3.log(TAG, StringUtils3.join("before poll schedule size = ", queue.size()));
                mActiveMsg = queue.poll();
                Logger3.log(TAG, StringUtils3.join("after poll schedule size = ", queue.size()));
            }
        }
        if (mActiveMsg != null) {
            // Recalled messages are dropped and the next one is tried. Each skipped message adds
            // one level of recursion.
            if (MessageUtils2.isRecalled(mActiveMsg)) {
                Logger3.log(TAG, StringUtils3.join("message recalled:", mActiveMsg.messageId()));
                mActiveMsg = null;
                scheduleNext();
                return;
            }
            // A message whose status is already 1 is skipped the same way. Any other status starts
            // translate and keeps the message active.
            if (translateManager.getTranslateStatus(mActiveMsg) != 1) {
                Logger3.log(TAG, StringUtils3.join(new String[]{"mActiveMsg = ", String.valueOf(mActiveMsg.messageId()), " --begin--"}));
                if (translateManager != null) {
                    translateManager.translate(mActiveMsg);
                }
                Logger3.log(TAG, StringUtils3.join(new String[]{"mActiveMsg = ", String.valueOf(mActiveMsg.messageId()), " --end--"}));
            } else {
                mActiveMsg = null;
                scheduleNext();
            }
        } else {
            Logger3.log(TAG, new Object[]{"mActiveMsg = null,poll schedule size = ", queue.size()});
        }
    }

    /**
     * Clears the active message only when its id matches errorMsg, then schedules. A null or
     * different errorMsg leaves the active message set, and scheduleNext re-checks it.
     */
    public void scheduleNextOnError(Message errorMsg) {
        Logger3.log(TAG, new Object[]{"scheduleNextOnError, message = ", errorMsg != null ? errorMsg.messageId() : null});
        if (errorMsg != null && mActiveMsg != null && mActiveMsg.messageId() == errorMsg.messageId()) {
            mActiveMsg = null;
        }
        scheduleNext();
        Logger3.log(TAG, "scheduleNextOnError, do next ");
    }

    /**
     * Sets the manager that scheduleNext needs and registers the shared listener for translate
     * events.
     */
    public void init(AudioTranslateManager translateManager) {
        Logger3.log(TAG, "init");
        this.translateManager = translateManager;
        IMEngine.getIMService(MessageService.class).addMessageChangeListener(translateListener);
    }

    public MessageChangeListener getListener() {
        return translateListener;
    }

    private void clearQueues() {
        queue.clear();
        retryQueue.clear();
    }

    /**
     * Reverses init: unregisters the listener, clears both queues and the active message, and
     * drops the manager, so scheduleNext does nothing until init runs again.
     */
    public void destroy() {
        Logger3.log(TAG, "destroy");
        IMEngine.getIMService(MessageService.class).removeMessageChangeListener(translateListener);
        clearQueues();
        mActiveMsg = null;
        translateManager = null;
    }
}
