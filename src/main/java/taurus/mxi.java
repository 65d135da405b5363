package taurus;

/**
 * Turns one value into another (RxJava's Function).
 */
public interface mxi<T, R> {

    R apply(T t) throws Exception;
}
