/*
 * Acts as the chain's final subscriber. It keeps the latest result from onNext and, on completion,
 * passes its three fields to the callback. When nothing arrived or the chain errored, it reports
 * false, false with the original intent instead.
 */
package taurus

import android.content.Intent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import taurus.IntentProcessManager.ProcessResult

internal class ProcessResultObserver(
    private val intent: Intent,
    private val callback: (Boolean, Boolean, Intent) -> Unit
) : Observer<ProcessResult> {
    private var lastResult: ProcessResult? = null

    override fun onSubscribe(d: Disposable) {
        TaurusLogger.debug("taurusHome", "IntentProcessManager", "onSubscribe, time: " + System.currentTimeMillis())
    }

    override fun onNext(result: ProcessResult) {
        storeResult(result)
    }

    /**
     * An error reports false, false with the original intent and ignores any stored result, so an
     * interrupt set earlier is lost.
     */
    override fun onError(e: Throwable) {
        TaurusLogger.debug(
            "taurusHome", "IntentProcessManager",
            "onError, time: " + System.currentTimeMillis() + ", result = " + lastResult
        )

        // 通过 intent 将后续 callback 进行回调
        callback(false, false, intent)
    }

    override fun onComplete() {
        // A chain that completes without emitting still calls back, with both flags false.
        if (lastResult == null) {
            lastResult = ProcessResult(false, false, intent)
        }
        TaurusLogger.debug(
            "taurusHome", "IntentProcessManager",
            "onComplete, time: " + System.currentTimeMillis() + ", result = " + lastResult
        )

        // 通过 intent 将后续 callback 进行回调
        callback(lastResult!!.interrupt, lastResult!!.finish, lastResult!!.intent)
    }

    fun storeResult(processResult: ProcessResult) {
        TaurusLogger.debug(
            "taurusHome",
            "IntentProcessManager",
            "onNext, time: " + System.currentTimeMillis() + ", result = " + lastResult
        )
        lastResult = processResult
    }
}
