package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Hears the sends of a batch of files whose size is set with setCount, and calls onUploadDone
 * once every one of them has succeeded or failed.
 */
public abstract class BatchSendListener implements MessageSender.SendListener {

    private int count;
    private int succeeded;
    private int failed;

    /** Starts a batch of count sends. */
    public synchronized void setCount(int count) {
        this.count = count;
        this.succeeded = 0;
        this.failed = 0;
    }

    /** Whether every send of the batch has succeeded. */
    public synchronized boolean isSuccess() {
        return failed == 0 && succeeded > 0;
    }

    public abstract void onUploadDone(int totalCount, int failed);

    @Override
    public void onSendSuccess(Message message) {
        finishOne(true);
    }

    @Override
    public void onSendFailed(Message message, String code, String reason) {
        finishOne(false);
    }

    @Override
    public void onSendProgress(Message message, int progress) {
    }

    private void finishOne(boolean success) {
        int total;
        int failedCount;
        synchronized (this) {
            if (success) {
                succeeded++;
            } else {
                failed++;
            }
            if (succeeded + failed != count) {
                return;
            }
            total = count;
            failedCount = failed;
        }
        onUploadDone(total, failedCount);
    }
}
