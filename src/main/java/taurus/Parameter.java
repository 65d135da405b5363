package taurus;

public class Parameter<T> {

    /**
     * The key of the parameter.
     */
    public final String key;

    /**
     * The value of the parameter.
     */
    public final T value;

    /**
     * Both fields are final, so a changed value needs a new parameter.
     */
    protected Parameter(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
