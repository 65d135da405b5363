package taurus;

/**
 * A ConvertingCallback whose service result already has the type the caller's DataCallback2
 * expects, so it is passed on unchanged.
 */
public abstract class ForwardingCallback<T> extends ConvertingCallback<T, T> {

    public ForwardingCallback(DataCallback2<T> callback) {
        super(callback);
    }

    @Override
    public T convertDo(T source) {
        return source;
    }
}
