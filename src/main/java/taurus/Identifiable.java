package taurus;

/**
 * getId is always a long, whatever T is; matches compares against another T.
 */
public interface Identifiable<T> {

    /**
     * Returns the id of the item.
     */
    long getId();

    boolean matches(T other);
}
