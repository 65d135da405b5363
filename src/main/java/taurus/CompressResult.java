package taurus;

import java.util.List;

/**
 * What a batch compression hands back to its caller: the running task, which cancel() stops. The
 * task comes from the CompressCallbacks given; the caller is told of progress through
 * CompressCallbacks.CompressCallback.
 */
public class CompressResult {

    private final CompressCallbacks callbacks;
    private CompressCallbacks.CompressTask task;

    public CompressResult(CompressCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Starts compressing the files through a new task that reports to callback. */
    public CompressResult compress(List<String> files, CompressCallbacks.CompressCallback callback) {
        task = callbacks.createTask(callback);
        task.compress(files);
        return this;
    }

    /** Stops the running compression; its callback hears no more of it. */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public interface CompressCallbacks {

        CompressTask createTask(CompressCallback callback);

        interface CompressTask {
            void compress(List<String> files);

            void cancel();
        }

        interface CompressCallback {
            void onStart();

            void onError();

            void onCancel();

            void onSuccess(List<CompressParams> params);
        }
    }
}
