/*
 * Shows group members with their group role, with no letter index or per-row role text and with a
 * divider under each row. While it is alive, between onActivityCreated and onDestroy, the fragment
 * is registered in the shared args as an item decorator. Members are sorted with
 * SelfMemberComparator. The top divider is skipped.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import java.util.Collections
import taurus.ItemDecorator
import taurus.Logger3
import taurus.SelfMemberComparator
import taurus.StringUtils3

/**
 * 裁剪掉index选取功能，且显示分割线
 */

class MemberGroupRoleFragment : MemberFragment(), ItemDecorator {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before onActivityCreated, so the role flag is in place before
        // the decorator is registered.
        args.setShowGroupRole(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        args.decorators.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        args.decorators.remove(this)
    }

    override fun decorateLabel(letterTextView: TextView, position: Int) {
        val letterListView = letterListView
        // This hides the whole letter index list as well as the row's own label, and it does so on
        // every row bind.
        letterListView?.visibility = View.GONE
        letterTextView.visibility = View.GONE
    }

    override fun decorateView(dividerView: View, position: Int) {
        dividerView.visibility = View.VISIBLE
    }

    override fun decorateRole(tvRole: TextView, position: Int) {
        tvRole.visibility = View.GONE
    }

    override fun sortMembers() {
        // If sorting throws, the error is logged and the list stays in whatever order the sort
        // left it.
        try {
            Collections.sort(args.members, SelfMemberComparator())
        } catch (t: Throwable) {
            Logger3.log(TAG, StringUtils3.join(arrayOf("sort failed, error=" + t.message)))
        }

    }

    override fun addTopDivider() {
        // do nothing
    }

    companion object {
        private const val TAG = "MemberGroupRoleFragment"
    }

}
