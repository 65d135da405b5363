package taurus;

/**
 * Takes one value (RxJava's Consumer).
 */
public interface mxh<T> {

    void accept(T t) throws Exception;
}
