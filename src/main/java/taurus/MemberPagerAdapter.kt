/*
 * Supplies two member-list pages to a ViewPager with a tab strip: position 1 is the org-sorted
 * page and any other position the default one. Pages are new instances of the template's class,
 * created on demand and cached in a list. Each page gets its sort type again every time the pager
 * asks for that item.
 */
package taurus

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip
import com.alibaba.android.dingtalkim.chat.member.fragment.MemberFragment

open class MemberPagerAdapter(private val fragmentTemplate: MemberFragment, fm: FragmentManager) : FragmentPagerAdapter(fm), PagerSlidingTabStrip.NoticeColorProvider {
    private val fragments: ArrayList<MemberFragment> = ArrayList<MemberFragment>()

    companion object {}

    override fun getItem(position: Int): Fragment {
        return createPageFragment(position)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getNoticeColorResId(position: Int): Int {
        return 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position != 1) {
            ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_group_members_sort_default)
        } else {
            ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_group_members_sort_org)
        }
    }

    fun createPageFragment(position: Int): MemberFragment {
        // Position 1 maps to sort type 2; position 0, or any other, maps to 1.
        val sortType = if (position == 1) 2 else 1
        val fragment = getOrCreateFragment(position)
        fragment.args.setSortType(sortType)
        return fragment
    }

    /**
     * Returns the backing list itself, so it grows as pages are created.
     */
    fun getFragments(): List<MemberFragment> {
        return this.fragments
    }

    /**
     * Assumes positions are requested in ascending order, because a new fragment is appended
     * rather than placed at its index. Its class needs a public no-argument constructor.
     */
    private fun getOrCreateFragment(index: Int): MemberFragment {
        if (index < this.fragments.size) {
            return this.fragments.get(index)
        } else {
            val fragment = this.fragmentTemplate.javaClass.newInstance()
            // Each new page takes the template's arguments.
            fragment.arguments = fragmentTemplate.arguments
            fragments.add(fragment)
            return fragment
        }
    }
}
