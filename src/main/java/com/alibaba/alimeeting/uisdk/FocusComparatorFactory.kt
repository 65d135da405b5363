/*
 * A singleton function object that returns a new ParticipantComparator on every call.
 */
package com.alibaba.alimeeting.uisdk

import taurus.ParticipantComparator

internal object FocusComparatorFactory : () -> ParticipantComparator {
    override fun invoke(): ParticipantComparator {
        return ParticipantComparator()
    }

}
