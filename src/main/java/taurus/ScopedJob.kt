/*
 * A LiveDataMediator that keeps track of its current source binder and passes its own start and
 * stop events on to an optional ScopedListener. startJob and stopJob are suspending functions.
 * startJob first waits for the previous binder to finish through stopJob and then registers the
 * new source.
 */
package taurus

import androidx.lifecycle.LiveData

class ScopedJob<T> : LiveDataMediator<T>() {
    private var listener: ScopedListener<T>? = null
    private var currentJob: DeferredBinder? = null

    suspend fun startJob(source: LiveData<T>): ScopedStarter {
        stopJob()

        val binder = addDisposableSource(source)
        currentJob = binder
        return binder
    }

    suspend fun stopJob() {
        currentJob?.bindSuspend()
        currentJob = null
    }

    override fun onStart() {
        super.onStart()
        listener?.onStart()
    }

    override fun onStop() {
        super.onStop()
        listener?.onStop()
    }

    companion object {
        /**
         * A static setter lets code outside the class, such as ScopedJobListenerReset, replace or
         * clear the private listener.
         */
        fun <T> setListener(job: ScopedJob<T>, listener: ScopedListener<T>?) {
            job.listener = listener
        }
    }
}
