package taurus;

/**
 * Empty generic interface whose type parameter T appears in no member.
 */
public interface TypedCallback2<T> {
}
