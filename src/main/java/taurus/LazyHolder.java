package taurus;

/**
 * Holds a value that is made by {@link #create()} on the first {@link #get()} and kept for every
 * later call.
 */
public abstract class LazyHolder<T> {

    private T value;

    protected abstract T create();

    public synchronized T get() {
        if (value == null) {
            value = create();
        }
        return value;
    }
}
