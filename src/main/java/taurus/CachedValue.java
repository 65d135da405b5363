package taurus;

/**
 * A value that may still be on its way: loaded tells whether value has been set yet.
 */
public class CachedValue<T> {

    private boolean loaded;
    private T value;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
