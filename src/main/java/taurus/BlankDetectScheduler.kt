/*
 * Schedules blank-page detection from web lifecycle events on a dedicated background looper. start
 * launches the HandlerThread, creates the handler and only then registers the listener, since the
 * handler is lateinit and must exist before any event arrives. Page start and page finish each
 * drop any pending detect message and queue a fresh one, delayed by remotely configured times.
 * Page close only cancels. Each message carries a BlankDetectTask built from the bridge request
 * plus remote tuning values.
 */
package taurus

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.web.core.open.jsapi.lifecycle.WebLifeCycleService
import java.lang.ref.WeakReference

object BlankDetectScheduler {

    private const val MSG_DETECT_BLANK = 1001

    private lateinit var handler: Handler
    private val thread = HandlerThread("BlankDetectThread")

    @Volatile
    private var started = false

    fun start() {
        // Repeat calls return early. The thread is started only when it is not alive, because a
        // Thread can be started just once and a second start throws IllegalThreadStateException.
        if (started) {
            return
        }
        started = true
        if (!thread.isAlive) {
            thread.start()
        }
        handler = BlankDetectHandler(thread.looper)
        TaurusSdk.getService(WebLifeCycleService::class.java)?.registerListener(BlankDetectScheduler.lifeCycleListener)
    }

    private val lifeCycleListener = object : WebLifeCycleService.LifeCycleListener {
        override fun onLifeCycleChange(event: String?, context: BridgeRequest) {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            // Monitoring runs only when the flag reads exactly "true". A missing ConfigService
            // yields null, which is not equal to "true", so the listener returns.
            if (!TextUtils.equals(configService?.getRemoteConfig(
                            "app_config",
                            "h5_blank_monitor_enable",
                            "true"
                    ), "true")) {
                return
            }
            val configService1 = TaurusSdk.getService(ConfigService::class.java)!!
            // Both delays arrive as strings and are parsed with toLong, defaulting to 5000 ms and
            // 3000 ms. A non-numeric remote value throws NumberFormatException here.
            val timeout =
                    configService1.getRemoteConfig(
                            "tenant_config",
                            "h5_blank_timeout",
                            5000L.toString()
                    ).toLong()
            val delay = configService1.getRemoteConfig(
                    "tenant_config",
                    "h5_blank_screenshot_delay",
                    3000L.toString()
            ).toLong()
            // Removing pending messages first keeps only the latest event's task queued. For
            // example, a finish arriving 1 s after start replaces the check due at 5000 ms with
            // one due 3000 ms after finish, about 4 s after start. Events not named here are
            // ignored.
            when (event) {
                "h5PageStart" -> {
                    handler.removeMessages(MSG_DETECT_BLANK)
                    handler.sendMessageDelayed(
                            buildMessage(context),
                            timeout
                    )
                }
                "h5PageFinished" -> {
                    handler.removeMessages(MSG_DETECT_BLANK)
                    handler.sendMessageDelayed(
                            buildMessage(context),
                            delay
                    )
                }
                "h5PageClose" -> {
                    handler.removeMessages(MSG_DETECT_BLANK)
                }
            }
        }
    }

    private fun buildMessage(context: BridgeRequest): Message {
        val configureService: ConfigService = TaurusSdk.getService(
                ConfigService::class.java
        )!!
        val benchmark = configureService.getRemoteConfig(
                "tenant_config",
                "h5_blank_variance_benchmark",
                100.toString()
        ).toInt()
        val targetWidth = configureService.getRemoteConfig(
                "tenant_config",
                "h5_blank_scale_width",
                60.toString()
        ).toInt()
        val message = Message.obtain()
        message.what = MSG_DETECT_BLANK
        val isTinyAPP = context.isNeedLoading
        // Tiny apps, marked by isNeedLoading, are identified by appId; other pages are identified
        // by url.
        val path: String = if (context.isNeedLoading) {
            context.appId
        } else {
            context.url
        }
        val detectParams: BlankDetectParams = BlankDetectParams.Builder(
                isTinyAPP,
                path
        )
                .withBenchmark(benchmark)
                .withTargetWidth(targetWidth)
                .withBizName(context.activity?.javaClass?.simpleName ?: "")
                .build()
        // Weak references let the view and activity be collected while the message waits in the
        // queue. The task re-checks them before capturing.
        val task = BlankDetectTask(
                WeakReference(context.webView.view),
                WeakReference(context.activity),
                detectParams
        )
        message.obj = task
        return message
    }

}
