package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function6;

/**
 * A stream of values that runs when subscribed (RxJava's Observable): each mwg hands its work on
 * to the RxJava Observable it wraps.
 */
public class mwg<T> implements ObservableSource<T> {

    private final Observable<T> observable;

    mwg(Observable<T> observable) {
        this.observable = observable;
    }

    /** Emits the value, then completes (just). */
    public static <T> mwg<T> a(T item) {
        return new mwg<>(Observable.just(item));
    }

    /** Runs the body for each subscriber, which emits through an ObservableEmitter (create). */
    public static <T> mwg<T> a(final ObservableOnSubscribe<T> source) {
        return new mwg<>(Observable.create(source));
    }

    /** Hands an RxJava Observable on as an mwg (wrap). */
    public static <T> mwg<T> a(Observable<T> observable) {
        return new mwg<>(observable);
    }

    /** Fails at once with the error (error). */
    public static <T> mwg<T> a(Throwable error) {
        return new mwg<>(Observable.<T>error(error));
    }

    /** Completes at once with no value (empty). */
    public static <T> mwg<T> b() {
        return new mwg<>(Observable.<T>empty());
    }

    /** Emits 0, 1, 2, ... after the first delay and then every period (interval). */
    public static mwg<Long> a(long initialDelay, long period, TimeUnit unit) {
        return new mwg<>(Observable.interval(initialDelay, period, unit));
    }

    /** Combines the n-th values of all sources into one (zipIterable). */
    public static <T, R> mwg<R> a(Iterable<? extends ObservableSource<? extends T>> sources,
            final Function<? super Object[], ? extends R> zipper, boolean delayError, int bufferSize) {
        List<ObservableSource<? extends T>> rxSources = new ArrayList<>();
        for (ObservableSource<? extends T> source : sources) {
            rxSources.add(toRx(source));
        }
        return new mwg<R>(Observable.zipIterable(rxSources, zipper, delayError, bufferSize));
    }

    /** Combines the n-th values of two sources (zip). */
    public static <T1, T2, R> mwg<R> a(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
            BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new mwg<R>(Observable.zip(toRx(source1), toRx(source2), zipper));
    }

    /** Combines the n-th values of three sources (zip). */
    public static <T1, T2, T3, R> mwg<R> a(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
            ObservableSource<? extends T3> source3, Function3<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return new mwg<R>(Observable.zip(toRx(source1), toRx(source2), toRx(source3), zipper));
    }

    /** Combines the n-th values of six sources (zip). */
    public static <T1, T2, T3, T4, T5, T6, R> mwg<R> a(ObservableSource<? extends T1> source1,
            ObservableSource<? extends T2> source2, ObservableSource<? extends T3> source3, ObservableSource<? extends T4> source4,
            ObservableSource<? extends T5> source5, ObservableSource<? extends T6> source6,
            Function6<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> zipper) {
        return new mwg<R>(Observable.zip(toRx(source1), toRx(source2), toRx(source3),
                toRx(source4), toRx(source5), toRx(source6), zipper));
    }

    /** Maps each value to a source and merges what they emit (flatMap). */
    public <R> mwg<R> b(final Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new mwg<R>(observable.flatMap(t -> toRx(mapper.apply(t))));
    }

    /** Maps each value (map). */
    public <R> mwg<R> c(final Function<? super T, ? extends R> mapper) {
        return new mwg<R>(observable.map(mapper));
    }

    /** Replaces an error by a value made from it, then completes (onErrorReturn). */
    public mwg<T> d(final Function<? super Throwable, ? extends T> valueSupplier) {
        return new mwg<>(observable.onErrorReturn(valueSupplier));
    }

    /** Subscribes on the scheduler (subscribeOn). */
    public mwg<T> b(Scheduler scheduler) {
        return new mwg<>(observable.subscribeOn(scheduler));
    }

    /** Delivers values on the scheduler (observeOn). */
    public mwg<T> a(Scheduler scheduler) {
        return new mwg<>(observable.observeOn(scheduler));
    }

    /** Subscribes with a value consumer; an error goes to RxJava's error handler. */
    public Disposable c(final Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }

    /** Subscribes with a value consumer and an error consumer. */
    public Disposable a(final Consumer<? super T> onNext, final Consumer<? super Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }

    /** Subscribes with a value consumer, an error consumer and a completion action. */
    public Disposable a(final Consumer<? super T> onNext, final Consumer<? super Throwable> onError, final io.reactivex.functions.Action onComplete) {
        return observable.subscribe(onNext, onError, onComplete);
    }

    /** The RxJava Observable this stream hands its work on to. */
    public Observable<T> toObservable() {
        return observable;
    }

    /** Subscribes an RxJava observer to the wrapped stream. */
    @Override
    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }

    /** Subscribes RxJava value and error consumers to the wrapped stream. */
    public Disposable subscribe(Consumer<? super T> onNext,
                                Consumer<? super Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }

    @SuppressWarnings("unchecked")
    static <T> Observable<T> toRx(final ObservableSource<T> source) {
        if (source instanceof mwg) {
            return ((mwg<T>) source).observable;
        }
        return Observable.wrap(source);
    }
}
