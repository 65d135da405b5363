package taurus;

/**
 * One install step of a sticker package (unzip, parse, check). execute runs it on the calling
 * thread and tells the listener how it ended.
 */
public abstract class EmotionTask {

    private EmotionTaskListener listener;

    public void setListener(EmotionTaskListener listener) {
        this.listener = listener;
    }

    /** Does the step's work; true when all of it was done. */
    protected abstract boolean run();

    public void execute() {
        boolean done;
        try {
            done = run();
        } catch (Exception e) {
            TraceUtil.recordTrace("im", "traceEmotion", StringUtils3.concat(getClass().getSimpleName(), " error=", e.getMessage()));
            done = false;
        }
        if (listener == null) {
            return;
        }
        if (done) {
            listener.onCopied(this);
        } else {
            listener.onPartialCopied(this, false);
        }
    }
}
