package taurus

import com.alibaba.taurus.home.splash.SplashPlanItem

class PriorityComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val priority2 = (o2 as SplashPlanItem).priority
        val prioritySelf = (o1 as SplashPlanItem)!!.priority
        // The arguments are swapped to sort in descending order. Items that are not SplashPlanItem
        // throw ClassCastException.
        return compareValues(priority2, prioritySelf)
    }
}
