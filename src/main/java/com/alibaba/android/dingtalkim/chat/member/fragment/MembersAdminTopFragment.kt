/*
 * Decorates and sorts the admin-first member list. In mode 1, members of type 2 lose their letter
 * label and get a divider before them, and sorting uses SpecialTypeComparator. In other modes,
 * sorting is around args.pivotUid. The count property reports how many leading entries the list
 * treats as special.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import java.util.Collections
import taurus.ItemDecorator
import taurus.Logger3
import taurus.PivotMemberComparator
import taurus.SpecialTypeComparator
import taurus.StringUtils3

class MembersAdminTopFragment : MemberFragment(), ItemDecorator {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        args.decorators.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        args.decorators.remove(this)
    }

    override fun decorateLabel(letterTextView: TextView, position: Int) {
        val adapter = adapter ?: return
        // Positions are shifted past the top items. For example, position 0 with 2 top items reads
        // adapter item 2.
        val realPosition = position + args.topItems.size
        if (realPosition >= 0 && realPosition < adapter.itemCount) {
            val item = adapter.getItem(realPosition)
            if (args.mode == 1 && item != null && item.type == 2L) {
                letterTextView.visibility = View.GONE
            }
        }
    }

    override fun decorateView(dividerView: View, position: Int) {
        val adapter = adapter ?: return
        val realPosition = position + args.topItems.size
        // The upper bound is itemCount - 1, so realPosition + 1 stays in range. A row shows its
        // divider when the row after it is type 2, which separates that group from the rows above
        // it.
        if (realPosition >= 0 && realPosition < adapter.itemCount - 1) {
            val item = adapter.getItem(realPosition + 1)
            if (args.mode == 1 && item != null && item.type == 2L) {
                dividerView.visibility = View.VISIBLE
            }
        }
    }

    override fun decorateRole(tvRole: TextView, position: Int) {
    }

    override fun sortMembers() {
        try {
            Collections.sort(args.members,
                    if (args.mode == 1) SpecialTypeComparator() else PivotMemberComparator(args.pivotUid))
        } catch (t: Throwable) {
            Logger3.log(TAG, StringUtils3.join(arrayOf("sort failed, error=" + t.message)))
        }

    }

    /**
     * The result is 0 when frozen or in mode 2. In mode 1 it is one plus the custom roles, so 3
     * custom roles gives 4. Otherwise it is 1.
     */
    override val count: Int get() {
        return if (args.isFrozen || args.mode == 2) {
            0
        } else if (args.mode == 1) {
            1 + args.customRoles.size
        } else {
            1
        }
    }

    companion object {
        private const val TAG = "MembersAdminTopFragment"
    }

}
