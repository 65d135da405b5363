package taurus;

/**
 * A source that an mwl can subscribe to (RxJava's ObservableSource); mwg is one.
 */
public interface mwj<T> {

    void subscribe(mwl<? super T> observer);
}
