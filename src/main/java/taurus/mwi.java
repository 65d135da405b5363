package taurus;

/**
 * The body of an mwg made with mwg.a(mwi): it emits through the given mwh (RxJava's
 * ObservableOnSubscribe).
 */
public interface mwi<T> {

    void subscribe(mwh<T> emitter) throws Exception;
}
