/*
 * Rx error consumer that accepts any throwable and discards it.
 */
package taurus

import io.reactivex.functions.Consumer

/**
 * 处理错误
 */
object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(t: Throwable) {

    }
}
