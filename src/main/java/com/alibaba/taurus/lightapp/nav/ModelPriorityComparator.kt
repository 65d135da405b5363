/*
 * Orders RouteInterceptors by descending priority, so priority 10 sorts before 3.
 */
package com.alibaba.taurus.lightapp.nav

import taurus.RouteInterceptor

object ModelPriorityComparator : Comparator<RouteInterceptor> {
    override fun compare(o1: RouteInterceptor, o2: RouteInterceptor): Int = compareByPriority(
            o1, o2
    )

    private fun compareByPriority(lhs: RouteInterceptor, rhs: RouteInterceptor): Int {
        // Positive when rhs outranks lhs, for example lhs 3 and rhs 10 gives 7.
        return rhs.priority - lhs.priority
    }
}
