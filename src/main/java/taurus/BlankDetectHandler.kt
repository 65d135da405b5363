package taurus

import android.os.Handler
import android.os.Looper
import android.os.Message

class BlankDetectHandler: Handler {
    constructor(looper: Looper) : super(looper)

    companion object {
        const val MSG_DETECT = 1001
    }

    override fun handleMessage(msg: Message) {
        // Other message codes are ignored.
        if (msg.what == MSG_DETECT) {
            // obj must be a BlankDetectTask. The cast is outside the try, so a wrong type is not
            // caught.
            var task = msg.obj as BlankDetectTask;
            try {
                val bmp = task.getModel().getBitmap()
                task.detectBlank(bmp) {
                    variance ->
                    if (variance < 100) {
                        val paramsTemp = HashMap<String, String>()
                        if (task.getModel().isApp()) {
                            // App pages are keyed by appId and others by url, both taken from the
                            // same getter.
                            paramsTemp["appId"] = task.getModel().getAppIdOrUrl()
                        } else {
                            paramsTemp["url"] = task.getModel().getAppIdOrUrl()
                        }
                        paramsTemp["variance"] = task.getModel().getVariance().toString()
                        paramsTemp["benchmark"] = task.getModel().getBenchmark().toString()
                        paramsTemp["cost_time"] = task.getModel().getCostTime().toString()
                        // biz_name is sent only when non-empty.
                        if (task.getModel().getBizName().isNotEmpty()) {
                            paramsTemp["biz_name"] = task.getModel().getBizName()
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
