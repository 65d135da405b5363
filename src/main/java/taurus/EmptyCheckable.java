package taurus;

/**
 * Something that may stand empty: a holder without its implementation or configuration.
 */
public interface EmptyCheckable {

    boolean isEmpty();
}
