package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function6;

/**
 * A stream of values that runs when subscribed (RxJava's Observable): each mwg hands its work on
 * to the RxJava Observable it wraps.
 */
public class mwg<T> implements mwj<T> {

    private final Observable<T> observable;

    mwg(Observable<T> observable) {
        this.observable = observable;
    }

    /** Emits the value, then completes (just). */
    public static <T> mwg<T> a(T item) {
        return new mwg<>(Observable.just(item));
    }

    /** Runs the body for each subscriber, which emits through an mwh (create). */
    public static <T> mwg<T> a(final mwi<T> source) {
        return new mwg<>(Observable.create(emitter -> source.subscribe(new Emitter<>(emitter))));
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
    public static <T, R> mwg<R> a(Iterable<? extends mwj<? extends T>> sources,
            final mxi<? super Object[], ? extends R> zipper, boolean delayError, int bufferSize) {
        List<ObservableSource<? extends T>> rxSources = new ArrayList<>();
        for (mwj<? extends T> source : sources) {
            rxSources.add(toRx(source));
        }
        return new mwg<R>(Observable.zipIterable(rxSources, zipper::apply, delayError, bufferSize));
    }

    /** Combines the n-th values of two sources (zip). */
    public static <T1, T2, R> mwg<R> a(mwj<? extends T1> source1, mwj<? extends T2> source2,
            BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new mwg<R>(Observable.zip(toRx(source1), toRx(source2), zipper));
    }

    /** Combines the n-th values of three sources (zip). */
    public static <T1, T2, T3, R> mwg<R> a(mwj<? extends T1> source1, mwj<? extends T2> source2,
            mwj<? extends T3> source3, Function3<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return new mwg<R>(Observable.zip(toRx(source1), toRx(source2), toRx(source3), zipper));
    }

    /** Combines the n-th values of six sources (zip). */
    public static <T1, T2, T3, T4, T5, T6, R> mwg<R> a(mwj<? extends T1> source1,
            mwj<? extends T2> source2, mwj<? extends T3> source3, mwj<? extends T4> source4,
            mwj<? extends T5> source5, mwj<? extends T6> source6,
            Function6<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> zipper) {
        return new mwg<R>(Observable.zip(toRx(source1), toRx(source2), toRx(source3),
                toRx(source4), toRx(source5), toRx(source6), zipper));
    }

    /** Maps each value to a source and merges what they emit (flatMap). */
    public <R> mwg<R> b(final mxi<? super T, ? extends mwj<? extends R>> mapper) {
        return new mwg<R>(observable.flatMap(t -> toRx(mapper.apply(t))));
    }

    /** Maps each value (map). */
    public <R> mwg<R> c(final mxi<? super T, ? extends R> mapper) {
        return new mwg<R>(observable.map(mapper::apply));
    }

    /** Replaces an error by a value made from it, then completes (onErrorReturn). */
    public mwg<T> d(final mxi<? super Throwable, ? extends T> valueSupplier) {
        return new mwg<>(observable.onErrorReturn(valueSupplier::apply));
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
    public mww c(final mxh<? super T> onNext) {
        return mww.of(observable.subscribe(onNext::accept));
    }

    /** Subscribes with a value consumer and an error consumer. */
    public mww a(final mxh<? super T> onNext, final mxh<? super Throwable> onError) {
        return mww.of(observable.subscribe(onNext::accept, onError::accept));
    }

    /** Subscribes with a value consumer, an error consumer and a completion action. */
    public mww a(final mxh<? super T> onNext, final mxh<? super Throwable> onError, final io.reactivex.functions.Action onComplete) {
        return mww.of(observable.subscribe(onNext::accept, onError::accept, onComplete));
    }

    /** The RxJava Observable this stream hands its work on to. */
    public Observable<T> toObservable() {
        return observable;
    }

    @Override
    public void subscribe(final mwl<? super T> observer) {
        observable.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(mww.of(d));
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }

    /** Subscribes an RxJava observer to the wrapped stream. */
    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }

    /** Subscribes RxJava value and error consumers to the wrapped stream. */
    public Disposable subscribe(io.reactivex.functions.Consumer<? super T> onNext,
                                io.reactivex.functions.Consumer<? super Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }

    @SuppressWarnings("unchecked")
    static <T> Observable<T> toRx(final mwj<T> source) {
        if (source instanceof mwg) {
            return ((mwg<T>) source).observable;
        }
        return Observable.wrap(new ObservableSource<T>() {
            @Override
            public void subscribe(final Observer<? super T> observer) {
                source.subscribe(new mwl<T>() {
                    @Override
                    public void onSubscribe(mww d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        observer.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }
        });
    }

    /** Hands an RxJava emitter on as an mwh. */
    private static final class Emitter<T> implements mwh<T> {

        private final ObservableEmitter<T> emitter;

        Emitter(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T value) {
            emitter.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }

        @Override
        public boolean tryOnError(Throwable error) {
            return emitter.tryOnError(error);
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }
    }
}
