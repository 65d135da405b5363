/*
 * Binds source into mediator at most once, either by suspending or by launching. Both paths run
 * bindOnce on Dispatchers.Main.immediate, so the bound flag is only read and written on the main
 * thread.
 */
package taurus

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 延迟绑定调度器
 */
class DeferredBinder(
    private val source: LiveData<*>,
    private val mediator: LiveDataMediator<*>
) : ScopedStarter {
    private var bound = false

    suspend fun bindSuspend() {
        withContext(Dispatchers.Main.immediate) {
            bindOnce()
        }
    }

    override fun start() {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            bindOnce()
        }
    }

    private fun bindOnce() {
        if (!bound) {
            (mediator as LiveDataMediator<Any>).bind(source as LiveData<Any>)
            bound = true
        }
    }
}
