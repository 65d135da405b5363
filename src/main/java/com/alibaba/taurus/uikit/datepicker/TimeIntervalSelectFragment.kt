/*
 * Lets the user pick a start and an end date in a fragment built on TaurusActionSheetFragment: two
 * tabs show the formatted dates, and a two-page ViewPager hosts one DateSelectFragment for each
 * end. Each page's listener writes the picked date into startCalendar or endCalendar and relabels
 * its tab, and the toolbar's confirm hands both to IntervalSelectListener before dismissing. Tab
 * selection and page selection drive each other so the two stay in step. Create it with
 * newInstance so that onCreate finds arguments and initialises both calendars before onCreateView
 * reads them.
 */
package com.alibaba.taurus.uikit.datepicker

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment
import taurus.LoadingResources
import java.util.Calendar

class TimeIntervalSelectFragment : TaurusActionSheetFragment() {

    private lateinit var toolbar: TaurusActionSheetToolbar
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * Receives the interval on confirm only; cancel goes to the inherited cancelListener instead.
     */
    var intervalSelectListener: IntervalSelectListener? = null
    lateinit var startCalendar: Calendar
        private set
    lateinit var endCalendar: Calendar
        private set

    private lateinit var startDateSelectFragment: DateSelectFragment
    private lateinit var endDateSelectFragment: DateSelectFragment
    private lateinit var startDateTab: TabLayout.Tab
    private lateinit var endDateTab: TabLayout.Tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calendars stay uninitialised when arguments is null; newInstance always sets a
        // Bundle, and a missing key falls back to the current time.
        arguments?.let {
            startCalendar = it.getSerializable("start") as Calendar? ?: Calendar.getInstance()
            endCalendar = it.getSerializable("end") as Calendar? ?: Calendar.getInstance()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dateSelectView =
            inflater.inflate(LoadingResources.layout.fragment_time_interval_select, container, false)
        toolbar = dateSelectView.findViewById<TaurusActionSheetToolbar>(LoadingResources.id.tool_bar)!!
        // Both actions dismiss the sheet after notifying, whether or not a listener is set.
        toolbar.actionListener = object : TaurusActionSheetToolbar.ActionListener {
            override fun onCancel() {
                cancelListener?.onCancel()
                dismiss()
            }

            override fun onConfirm() {
                // Sends the values last written by the page listeners, or the initial arguments if
                // no day was tapped.
                intervalSelectListener?.onIntervalSelected(startCalendar, endCalendar)
                dismiss()
            }
        }
        tabLayout = dateSelectView.findViewById<TabLayout>(LoadingResources.id.tab_layout)!!
        startDateTab = tabLayout.newTab()
        startDateTab.text = formatDate(startCalendar)
        tabLayout.addTab(startDateTab)
        endDateTab = tabLayout.newTab()
        endDateTab.text = formatDate(endCalendar)
        tabLayout.addTab(endDateTab)
        // Registered after both tabs are added, so the automatic selection of the first added tab
        // doesn't reach viewPager before it is assigned below.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    viewPager.currentItem = it.position
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
        viewPager = dateSelectView.findViewById<ViewPager>(LoadingResources.id.view_pager)!!
        startDateSelectFragment = DateSelectFragment.newInstance(startCalendar)
        // Kept in a local so instantiateItem can reattach the same listener to a restored page.
        val startDateSelectListener = object :
            DateSelectFragment.DateSelectListener {
            override fun onDateSelected(calendar: Calendar) {
                // Stores the reported Calendar object itself, and relabels the tab so it shows the
                // new start immediately.
                startCalendar = calendar
                startDateTab.text = formatDate(startCalendar)
            }

        }
        startDateSelectFragment.setDateSelectListener(startDateSelectListener)
        endDateSelectFragment = DateSelectFragment.newInstance(endCalendar)
        val endDateSelectListener = object :
            DateSelectFragment.DateSelectListener {
            override fun onDateSelected(calendar: Calendar) {
                endCalendar = calendar
                endDateTab.text = formatDate(endCalendar)
            }
        }
        endDateSelectFragment.setDateSelectListener(endDateSelectListener)
        viewPager.adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {
                // Always returns the two held fragments. Pages restored from saved state get the
                // listeners in instantiateItem. Position 0 is start, matching the first tab.
                override fun getItem(position: Int): Fragment {
                    if (position == 0) {
                        return startDateSelectFragment
                    }
                    return endDateSelectFragment

                }

                // Two pages, one per tab; getItem maps 0 to start and anything else to end.
                override fun getCount(): Int {
                    return 2
                }

                // The superclass may return a restored fragment rather than the one held in the
                // field, and the safe cast skips anything that isn't a DateSelectFragment.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val item = super.instantiateItem(container, position)
                    (item as? DateSelectFragment)?.setDateSelectListener(
                        if (position == 0) startDateSelectListener else endDateSelectListener
                    )
                    return item
                }
            }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab strip matching a swipe, paired with the tab listener above.
                tabLayout.getTabAt(position)?.select()
            }

        })
        return dateSelectView
    }

    private fun formatDate(calendar: Calendar): String {
        // Builds yyyy-MM-dd by hand: MONTH is zero-based so 1 is added, and a month or day below
        // 10 gets a leading zero, so month index 2 and day 5 give -03-05.
        return "${calendar.get(Calendar.YEAR)}-${if (calendar.get(Calendar.MONTH) + 1 < 10) {
            "0${calendar.get(Calendar.MONTH) + 1}"
        } else {
            "${calendar.get(Calendar.MONTH) + 1}"
        }}-${if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            "0${calendar.get(Calendar.DAY_OF_MONTH)}"
        } else {
            "${calendar.get(Calendar.DAY_OF_MONTH)}"
        }}"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface IntervalSelectListener {
        fun onIntervalSelected(startCalendar: Calendar, endCalendar: Calendar)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @param start The start date.
         * @param end The end date.
         * @return A new instance of fragment TimeIntervalSelectFragment.
         */
        @JvmStatic
        fun newInstance(start: Calendar?, end: Calendar?) =
            TimeIntervalSelectFragment().apply {
                // Null arguments are left out of the Bundle so onCreate substitutes the current
                // time for that end.
                arguments = Bundle().apply {
                    if (start != null) {
                        putSerializable("start", start)
                    }
                    if (end != null) {
                        putSerializable("end", end)
                    }
                }
            }
    }

}
