package taurus;

import io.reactivex.functions.Function;

/**
 * An Rx mapping step (map, flatMap, zip) of the project's chains; apply may throw, and the
 * exception goes down the chain as its error.
 */
public interface ErrorMapper<T, R> extends Function<T, R> {
}
