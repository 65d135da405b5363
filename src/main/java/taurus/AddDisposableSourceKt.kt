/*
 * On the main dispatcher, registers source with this mediator so each emitted value is set on the
 * mediator, then returns a DeferredBinder holding both.
 */
package taurus

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> LiveDataMediator<T>.addDisposableSource(source: LiveData<T>): DeferredBinder =
    withContext(Dispatchers.Main.immediate) {
        this@addDisposableSource.addSource(source, Observer { this@addDisposableSource.setValue(it) })
        DeferredBinder(source, this@addDisposableSource)
    }
