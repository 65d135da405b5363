/*
 * Wraps one processor as a concatMap step that turns the previous ProcessResult into exactly one
 * new result. An interrupted result is forwarded unchanged without asking the processor. Otherwise
 * shouldHandle chooses between running process, whose callback emits the new result, and
 * forwarding the input. Each path emits once and then completes, which lets concatMap move to the
 * next step.
 */
package taurus

import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import taurus.IntentProcessManager.ProcessResult

internal class ProcessorStepFunction(
    private val processor: IntentProcessor,
    private val context: Context
) : Function<ProcessResult, ObservableSource<ProcessResult>> {
    override fun apply(result: ProcessResult): ObservableSource<ProcessResult> {
        return Observable.create(object : ObservableOnSubscribe<ProcessResult> {
            // Runs at subscription, which concatMap delays until the previous result arrives, so
            // processors never overlap. A throw from shouldHandle or process inside this block
            // goes to onError, and the observer reports false, false.
            override fun subscribe(emitter: ObservableEmitter<ProcessResult>) {
                TaurusLogger.debug(
                    "taurusHome", "IntentProcessManager",
                    "onSubscribe, time: " + System.currentTimeMillis() + " processor = " + processor.getTag() + " result = " + result
                )
                // Once any step sets interrupt, later processors are neither asked nor run; finish
                // and intent travel with it.
                if (result.interrupt) {
                    TaurusLogger.debug("taurusHome", "IntentProcessManager", "result.interrupt = true, filter")
                    emitter.onNext(ProcessResult(result.interrupt, result.finish, result.intent))
                    emitter.onComplete()
                } else if (processor.shouldHandle(context, result.intent)) {
                    processor.process(
                        context, result.intent,
                        object : (Boolean, Boolean, Intent?) -> Unit {
                            override fun invoke(interrupt: Boolean, finish: Boolean, intent: Intent?) {
                                TaurusLogger.debug("taurusHome", "IntentProcessManager", "processor finish")
                                // Example: a callback of (true, true, null) yields
                                // ProcessResult(true, true, result.intent), which every later step
                                // forwards. If process never calls back, this step never completes
                                // and the observer is never reached.
                                emitter.onNext(ProcessResult(interrupt, finish, intent ?: result.intent))
                                emitter.onComplete()
                            }
                        }
                    )
                } else {
                    TaurusLogger.debug("taurusHome", "IntentProcessManager", "do not handle filter")
                    emitter.onNext(ProcessResult(result.interrupt, result.finish, result.intent))
                    emitter.onComplete()
                }
            }
        })
    }
}
