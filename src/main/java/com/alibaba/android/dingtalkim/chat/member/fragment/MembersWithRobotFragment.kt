/*
 * Lists members including robots. In mode 1 it sorts with MarkedMemberComparator, and otherwise it
 * sorts around args.pivotUid. count reports how many members are type 1 or robots.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.os.Bundle
import java.util.Collections
import taurus.Logger3
import taurus.MarkedMemberComparator
import taurus.PivotMemberComparator
import taurus.StringUtils3

class MembersWithRobotFragment : MemberFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args.setShowRobot(true)
    }

    override fun sortMembers() {
        try {
            Collections.sort(args.members,
                    if (args.mode == 1) MarkedMemberComparator() else PivotMemberComparator(args.pivotUid))
        } catch (t: Throwable) {
            Logger3.log(TAG, StringUtils3.join(arrayOf("sort failed, error=" + t.message)))
        }

    }

    /**
     * For example, members of type 1, a robot and an ordinary member give 2. The result is 0 when
     * frozen or in mode 2, whatever the members are.
     */
    override val count: Int get() {
        if (args.isFrozen || args.mode == 2) return 0
        var ret = 0
        for (member in args.members) {
            if (member.type == 1L || member.isRobot) {
                ret++
            }
        }
        return ret
    }


    companion object {
        private const val TAG = "MembersWithRobotFragment"
    }
}
