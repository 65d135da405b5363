package taurus

/**
 * Switches to the immediate main dispatcher so addSource runs on main.
 */
suspend fun <T> MediatorData<T>.addDisposableSource(source: ObservableData<T>): DeferredBinder =
    CoroutineBuilders.withContext(CoroutineDispatchers.main().immediate()) {
        // Every value the source emits is forwarded unchanged to this mediator.
        this@addDisposableSource.addSource(source, DataObserver { this@addDisposableSource.setValue(it) })
        DeferredBinder(source, this@addDisposableSource)
    }
