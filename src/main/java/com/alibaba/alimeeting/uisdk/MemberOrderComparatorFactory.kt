/*
 * A singleton function object that returns a new MemberOrderComparator on every call.
 */
package com.alibaba.alimeeting.uisdk

import taurus.MemberOrderComparator

internal object MemberOrderComparatorFactory: () -> MemberOrderComparator {
    override fun invoke(): MemberOrderComparator {
       return MemberOrderComparator()
    }

}
