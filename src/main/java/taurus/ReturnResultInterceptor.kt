package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.taurus.scan.ResultStrategy
import com.alibaba.taurus.scan.interceptor.FinalInterceptor

/**
 * 返回结果拦截器
 */

class ReturnResultInterceptor(context: Context, private val requestCode: Int, private val responseKey: String) : FinalInterceptor(context) {
    /**
     * Puts the result into an Intent under responseKey and sets it as the activity result, using
     * RESULT_OK as the result code. A non-Activity context is logged and nothing is set.
     */
    override fun handleResult(result: String) {
        if (context !is Activity) {
            TaurusLogger.error("TAURUS_SCAN", name, "make sure the context is Activity")
            return
        }
        val resultIntent = Intent()
        resultIntent.putExtra(responseKey, result)
        (context as Activity).setResult(Activity.RESULT_OK, resultIntent)
    }

    override val name: String
        get() = strategyName

    companion object {
        private val strategyName = ResultStrategy.RETURN_RESULT.strategy
    }

}
