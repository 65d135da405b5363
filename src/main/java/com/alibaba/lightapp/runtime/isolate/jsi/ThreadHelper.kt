/*
 * Supplies the Handler for JSI work. initWithWorkerThread starts a new HandlerThread when called
 * on the main thread, and otherwise uses the caller's own looper, preparing one if there is none.
 * postInJSIThread then runs tasks inline on that looper or posts them to it. dispose quits only a
 * thread this class started.
 */
package com.alibaba.lightapp.runtime.isolate.jsi

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

class ThreadHelper {
    var handler: Handler? = null
        private set

    private var mHandlerThread: HandlerThread? = null

    fun initWithWorkerThread() {
        // Repeated calls keep the first handler.
        if (handler == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                prepareWorkerThread()
            } else {
                if (Looper.myLooper() == null) {
                    // Looper.prepare only creates the queue. Posted tasks run once the caller
                    // calls Looper.loop, which this code does not do.
                    Looper.prepare()
                    handler = Looper.myLooper()?.let {
                        Handler(it)
                    }
                } else {
                    handler = Handler(Looper.myLooper()!!)
                }
            }
        }
    }

    fun postInJSIThread(runnable: Runnable) {
        val looper: Looper? = Looper.myLooper()
        if (looper == handler?.looper) {
            runnable.run()
        } else {
            handler?.post(runnable)
        }
    }

    fun dispose() {
        // The handler is kept, so later posts to the quit looper are not run.
        mHandlerThread?.quitSafely()
    }

    private fun prepareWorkerThread() {
        // The pid and current time make the thread name distinct.
        mHandlerThread = HandlerThread(
            "DefaultIsolateWorkerThread-" + Process.myPid() + "-" +
                System.currentTimeMillis()
        )
        mHandlerThread!!.start()
        handler = mHandlerThread!!.looper?.let {
            Handler(it)
        }
    }
}
