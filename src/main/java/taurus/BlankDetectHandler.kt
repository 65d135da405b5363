/*
 * Runs blank-page checks on the thread of the Looper it is built with. A MSG_DETECT message
 * carries a BlankDetectTask, and the task's detectBlank callback reports a variance. When that
 * variance is under the model's benchmark, the handler sends a white_page failure trace with the
 * page identity and timing. Exceptions thrown while detection starts are logged.
 */
package taurus

import android.os.Handler
import android.os.Looper
import android.os.Message

class BlankDetectHandler: Handler {
    constructor(looper: Looper) : super(looper)

    companion object {
        // Value of Message.what that this handler acts on; messages with any other what are
        // ignored.
        const val MSG_DETECT = 1001
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == MSG_DETECT) {
            // msg.obj must be a BlankDetectTask; this cast runs before the try below, so its
            // exception is not caught there.
            var task = msg.obj as BlankDetectTask;
            try {
                val bmp = task.model.targetWidth
                task.detectBlank(bmp) {
                    variance ->
                    if (variance < task.model.benchmark) {
                        val paramsTemp = HashMap<String, String>()
                        // Tiny apps are identified by appId and other pages by url, both taken
                        // from model.path.
                        if (task.model.isTinyApp) {
                            paramsTemp["appId"] = task.model.path
                        } else {
                            paramsTemp["url"] = task.model.path
                        }
                        paramsTemp["variance"] = task.model.blankScore.toString()
                        paramsTemp["benchmark"] = task.model.benchmark.toString()
                        paramsTemp["cost_time"] = task.model.elapsedTime.toString()
                        if (task.model.bizName.isNotEmpty()) {
                            paramsTemp["biz_name"] = task.model.bizName
                        }
                        TraceFacade.trackFail("h5", "white_page", paramsTemp)
                    }

                    TaurusMpaasLog.logInfo("BlankDetectHandler", "variance = $variance")
                }
            } catch (e: Exception) {
                TaurusMpaasLog.logThrowable("BlankDetectHandler", "blank page detect failed", e)
            }
        }

    }

}
