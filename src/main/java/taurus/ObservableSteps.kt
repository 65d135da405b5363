package taurus

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/*
 * The short step names that Kotlin callers chain on an RxJava Observable: b runs a consumer on each
 * value, a on the error, a(scheduler) delivers on that scheduler, and c() subscribes.
 */

/** Runs onNext for each value as it passes (doOnNext). */
fun <T> Observable<T>.b(onNext: Consumer<in T>): Observable<T> = doOnNext { onNext.accept(it) }

/** Runs onError when the stream fails (doOnError). */
fun <T> Observable<T>.a(onError: Consumer<in Throwable>): Observable<T> = doOnError { onError.accept(it) }

/** Delivers values on the scheduler (observeOn). */
fun <T> Observable<T>.a(scheduler: Scheduler): Observable<T> = observeOn(scheduler)

/**
 * Subscribes. The values and the error are taken by the steps before (b and a), so the error is
 * not handed on to RxJava's global error handler a second time.
 */
fun <T> Observable<T>.c(): Disposable = subscribe({ }, { })
