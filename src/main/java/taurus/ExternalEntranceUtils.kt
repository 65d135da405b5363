/*
 * Rewrites intents marked by a boolean extra, moving a URL extra into the data URI and a type
 * extra into the MIME type, and offers the intent to IntentInterceptor plugins. dispatch reads the
 * interceptors from PluginRegistry3, sorted by descending priority, and hands them to
 * ProcessorRunner on the IO executor. The runner asks one interceptor at a time on the main
 * thread, waiting on a semaphore for each answer, and stops at the first that reports the intent
 * handled.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.dinggov.util.ThreadPool
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 提供外面传入的intent做预处理的能力
 *
 */
object ExternalEntranceUtils {
    private const val KEY_URL = "NTeRQWvye18AkPd6G"
    private const val KEY_INTENT_TYPE = "ZhEnGWuDiNgDiNgInTeNtTyPe"
    private const val KEY_EXTERNAL = "ZhEnGWuDiNgDiNgIsBeSt"

    private fun hasExternalFlag(intent: Intent): Boolean {
        return intent.getBooleanExtra(KEY_EXTERNAL, false)
    }

    /**
     * Mutates and returns the same intent. The flag extra is removed only together with a
     * non-blank URL, so an intent carrying just a type keeps its flag.
     */
    fun convertIntent(intent: Intent): Intent {
        if (hasExternalFlag(intent)) {
            TaurusLogger.debug("taurusHome", "ExternalEntranceUtils", "intent from external $intent")
            try {
                if (!intent.getStringExtra(KEY_URL).isNullOrBlank()) {
                    intent.data = Uri.parse(intent.getStringExtra(KEY_URL))
                    intent.removeExtra(KEY_URL)
                    intent.removeExtra(KEY_EXTERNAL)
                }
                if (!intent.getStringExtra(KEY_INTENT_TYPE).isNullOrBlank()) {
                    intent.type = intent.getStringExtra(KEY_INTENT_TYPE)
                    intent.removeExtra(KEY_INTENT_TYPE)
                }
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("taurusHome", "ExternalEntranceUtils", "convertIntent exception", e)
                // Outside debug builds the intent is returned as it stands, possibly with only
                // some extras moved.
                if (TaurusManager.isDebug()) throw e
            }
        }
        return intent
    }

    /**
     * Sets the data URI but leaves all extras in place. With no interceptors the callback gets
     * false at once on the calling thread; otherwise it is posted to the main thread later.
     */
    fun dispatch(context: Context, intent: Intent, callback: (Boolean) -> Unit) {
        if (intent.getBooleanExtra(KEY_EXTERNAL, false)) {
            if (!intent.getStringExtra(KEY_URL).isNullOrBlank()) {
                intent.data = Uri.parse(intent.getStringExtra(KEY_URL))
            }

        }
        if (!processors().isEmpty()) {
            TaurusLog2.logDebug("ExternalEntranceUtils", "processors size" + processors().size)
            ThreadPool.getInstance().ioExecutor.execute(ProcessorRunner(context, intent, callback))

        } else {
            callback(false)
        }
    }

    private fun processors(): List<IntentInterceptor> {
        val plugins = PluginRegistry3.getPlugins(IntentInterceptor::class.java)
        val processors = ArrayList(plugins)
        processors.sortWith(ProcessorComparator)
        return processors
    }

    private class ProcessorRunner(private val context: Context, private val intent: Intent, private val callback: (Boolean) -> Unit) : Runnable {
        // 按优先级依次在主线程询问处理器，等待其回调后再决定是否继续
        override fun run() {
            val handled = AtomicBoolean(false)
            // Starts with no permits, so each acquire waits for exactly one release, from either
            // the posted check or the interceptor's onResult.
            val semaphore = Semaphore(0)
            for (itemHander: IntentInterceptor in processors()) {
                TaurusLog2.logDebug("ExternalEntranceUtils", "processor name:" + itemHander.javaClass.getName())
                ThreadPool.getMainHandler().post(Runnable {
                    if (itemHander.shouldHandle(context, intent)) {
                        itemHander.handle(context, intent, object : IntentInterceptor.IntentCallback {
                            override fun onResult(result: Boolean) {
                                TaurusLog2.logDebug("ExternalEntranceUtils", "result:" + result)
                                handled.set(result)
                                semaphore.release()
                            }
                        })
                        // The release now depends on handle calling onResult; until it does, the
                        // IO thread stays in acquire and later interceptors are not asked.
                        return@Runnable
                    }

                    TaurusLog2.logDebug("ExternalEntranceUtils", "do not handleIntent")
                    semaphore.release()
                    return@Runnable
                })
                try {
                    semaphore.acquire()
                } catch (e: InterruptedException) {
                    TaurusLog2.logException("ExternalEntranceUtils", "semaphore is interrupt", e)
                    ThreadPool.getMainHandler().post(Runnable {
                        callback(false)
                    })
                    return

                }

                // handled only becomes true through onResult, so the first interceptor reporting
                // true ends the loop and lower-priority ones are skipped.
                if (handled.get()) {
                    ThreadPool.getMainHandler().post(Runnable {
                        callback(true)
                    })
                    return
                }
            }
            TaurusLog2.logDebug("ExternalEntranceUtils", "no processor process")
            ThreadPool.getMainHandler().post(Runnable {
                callback(false)
            })

        }
    }

    // 优先级高的排在前面
    private object ProcessorComparator : Comparator<IntentInterceptor> {
        override fun compare(p1: IntentInterceptor, p2: IntentInterceptor): Int = this.comparePriority(p1, p2)
        private fun comparePriority(p1: IntentInterceptor, p2: IntentInterceptor): Int {
            // Descending order: for priorities 5 and -2, the result is -2 - 5 = -7, so the
            // priority 5 interceptor runs before the one at -2.
            return p2.priority - p1.priority
        }

    }

}
