/*
 * Holds the shared, priority-ordered queue of scan interceptors and builds the final handler that
 * receives a result no interceptor consumed. Callers add interceptors straight into the queue
 * returned by getInterceptors, since it is the live instance. The comparator puts the smallest
 * priority value at the head.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.scan.ResultStrategy
import com.alibaba.taurus.scan.ScanOptions
import com.alibaba.taurus.scan.interceptor.AutoNavigateInterceptor
import com.alibaba.taurus.scan.interceptor.FinalInterceptor
import java.util.PriorityQueue

/**
 * 拦截器注册模块
 */

object InterceptorRegistry3 {
    private val interceptorQueue: PriorityQueue<Interceptor2>
    fun getInterceptors(): PriorityQueue<Interceptor2> {
        return interceptorQueue
    }

    val interceptorNames = ArrayList<String>()


    /**
     * Returns a new handler on every call, picked by options.resultStrategy; only RETURN_RESULT
     * passes requestCode and responseKey along.
     */
    fun createFinalInterceptor(context: Context, options: ScanOptions): FinalInterceptor {
        return when (options.resultStrategy) {
            ResultStrategy.AUTO_REDIRECT -> AutoNavigateInterceptor(context)
            ResultStrategy.RETURN_RESULT -> ReturnResultInterceptor(context, options.requestCode, options.responseKey)
        }
    }

    /**
     * 优先级比较器
     */
    private class PriorityComparator : Comparator<Interceptor2> {

        override fun compare(o1: Interceptor2, o2: Interceptor2): Int {
            return comparePriority(o1, o2)
        }

        /**
         * Subtracts priorities, so a smaller value sorts first: priorities 10 and 1 give 10 - 1 =
         * 9, a positive result, which places the priority-1 interceptor ahead.
         */
        fun comparePriority(interceptor1: Interceptor2, interceptor2: Interceptor2): Int {
            return interceptor1.priority - interceptor2.priority
        }

        companion object {
            val instance = PriorityComparator()
        }
    }

    init {
        interceptorQueue = PriorityQueue(11, PriorityComparator.instance)
    }

}
