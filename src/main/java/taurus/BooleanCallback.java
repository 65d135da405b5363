package taurus;

/**
 * Adapter for DataCallback2: subclasses override only the events they handle; the others are
 * ignored.
 */
public abstract class BooleanCallback<T> implements DataCallback2<T> {

    @Override
    public void onDataReceived(T data) {
        // Ignored unless overridden.
    }

    @Override
    public void onException(String code, String reason) {
        // Ignored unless overridden.
    }

    @Override
    public void onProgress(T data, int progress) {
        // Ignored unless overridden.
    }
}
