/*
 * Declares a listener for oral evaluation results whose callback does nothing by default.
 */
package taurus

import com.alibaba.android.dingtalkbase.oral.model.OralEvaluationResult

/**
 * 通知口语评测结果的监听器。
 */
interface OralEvaluationListener {

    fun onTranslate(result: OralEvaluationResult?) {
        // default no-op
    }
}
