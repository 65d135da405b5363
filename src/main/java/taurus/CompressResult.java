package taurus;

/**
 * What a batch compression hands back to its caller; the caller is told of progress through
 * CompressCallbacks.CompressCallback.
 */
public class CompressResult {

    public interface CompressCallbacks {

        interface CompressCallback {
            void onStart();

            void onError();

            void onCancel();
        }
    }
}
