/*
 * Runs the registered IntentProcessor plugins for one hook point as an ordered RxJava chain and
 * reports one combined outcome through a single callback. dispatch converts the incoming intent
 * and keeps only processors whose hook point matches and whose tag is in the given priority map.
 * It sorts them by ascending priority and chains one ProcessorStepFunction per processor with
 * concatMap, so each step starts only after the previous one emits. The three priority maps are
 * the tag registries offered for launch, intent and popup stages. ProcessResultObserver delivers
 * the last result, or false, false with the original intent on error.
 */
package taurus

import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.ArrayList

internal object IntentProcessManager {
    /**
     * Lower numbers run earlier; for example, LoginCheckProcessor (150) runs before
     * LockCheckProcessor (175) and SplashProcessor (180).
     */
    private val launchPriorities: MutableMap<String, Int> = mutableMapOf(
        "PrivacyAgreedProcessor" to 50,
        "PermissionCheckProcessor" to 100,
        "LoginCheckProcessor" to 150,
        "LockCheckProcessor" to 175,
        "SplashProcessor" to 180
    )
    private val intentPriorities: MutableMap<String, Int> = mutableMapOf(
        "IMIntentProcessor" to 250,
        "ExternalIntentProcessor" to 300
    )
    private val popupPriorities: MutableMap<String, Int> = mutableMapOf(
        "PopWindowProcessor" to 200,
        "CheckNewVersionProcessor" to 205,
        "PrivatePermissionProcessor" to 206,
        "PadLandModeProcessor" to 210,
        "PreloadProcessor" to 220
    )

    /**
     * One step's outcome, handed from step to step; equals and hashCode use the same three fields,
     * so equal results hash alike.
     */
    class ProcessResult(
        /**
         * 后续流程及圈是否直接打断
         */
        val interrupt: Boolean,
        /**
         * 是否立刻结束后续流程
         */
        val finish: Boolean,
        /**
         * 处理后的 intent，应该传递给外界
         */
        val intent: Intent
    ) {
        override fun toString(): String {
            return "ProcessResult: { interrupt = $interrupt, finish: $finish, intent : $intent }"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProcessResult) return false
            return interrupt == other.interrupt
                    && finish == other.finish
                    && intent == other.intent
        }

        override fun hashCode(): Int {
            var result = if (interrupt) 1 else 0
            result = 31 * result + if (finish) 1 else 0
            result = 31 * result + intent.hashCode()
            return result
        }
    }

    /**
     * Read-only views over the mutable maps, returned directly rather than copied.
     */
    internal val launchProcessorPriorities: Map<String, Int>
        get() = launchPriorities

    internal val intentProcessorPriorities: Map<String, Int>
        get() = intentPriorities

    internal val popupProcessorPriorities: Map<String, Int>
        get() = popupPriorities

    /**
     * Processors whose tag is absent from tagPriorityMap are dropped silently, even when their
     * hook point matches.
     */
    fun dispatch(
        hookPoint: String,
        tagPriorityMap: Map<String, Int>,
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        // Only the converted intent feeds the chain; the empty-list path and the observer's error
        // and empty fallbacks use the unconverted intent.
        val targetIntent = ExternalEntranceUtils.convertIntent(intent)

        // 2. filter the registered processors
        val filterProcessorList: MutableList<IntentProcessor> = ArrayList()
        val allProcessors = PluginRegistry3.getPlugins(IntentProcessor::class.java)
        for (processor in allProcessors) {
            if (hookPoint == processor.getHookPoint()
                && tagPriorityMap[processor.getTag()] != null
            ) {
                filterProcessorList.add(processor)
            }
        }

        // 5. sort by priority
        for (processor in filterProcessorList) {
            if (tagPriorityMap[processor.getTag()] == null) {
                throw RuntimeException("processor with tag " + processor.getTag() + " must register first")
            }
        }
        // sortedWith is stable, so processors sharing a priority keep the registry's order.
        val sortedProcessorList = filterProcessorList.sortedWith(
            PriorityComparator(tagPriorityMap)
        )
        TaurusLogger.debug("taurusHome", "IntentProcessManager", "sortedProcessorList size " + sortedProcessorList.size)

        // 6. start chain
        if (!sortedProcessorList.isEmpty()) {
            // The seed result (false, false) lets the first step run its processor. Example: with
            // three processors the chain is just(seed), then step1, step2 and step3, each getting
            // the one result of the step before, so the observer receives one result from the last
            // step.
            var observable: Observable<ProcessResult> =
                Observable.just(ProcessResult(false, false, targetIntent))
            for (processor in sortedProcessorList) {
                TaurusLogger.debug("taurusHome", "IntentProcessManager", "processor " + processor.getTag())
                observable = observable.concatMap(buildProcessorStep(context, processor))
            }
            // Subscribing starts the chain; nothing runs before this call. No scheduler is set, so
            // steps run on whatever thread their processors call back on.
            observable.subscribe(ProcessResultObserver(intent, callback))
        } else {
            TaurusLogger.debug("taurusHome", "IntentProcessManager", "sortedProcessorList is empty $intent")
            // With no matching processor, the callback fires at once with the unconverted intent.
            callback(false, false, intent)
        }
    }

    private fun buildProcessorStep(
        context: Context,
        processor: IntentProcessor
    ): Function<ProcessResult, ObservableSource<ProcessResult>> {
        return ProcessorStepFunction(processor, context)
    }
}
