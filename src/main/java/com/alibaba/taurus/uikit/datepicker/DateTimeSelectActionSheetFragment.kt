/*
 * Shows a bottom action sheet where a date and a time are picked on two pager pages. Each page has
 * a tab whose label shows the current value. One Calendar, selectedCalendar, is the shared state:
 * the date page writes its year, month and day, the time page writes its hour and minute, and the
 * toolbar's confirm hands that same Calendar to listener. Tabs and pages are kept in step both
 * ways, so selecting a tab moves the pager and selecting a page selects the tab. The fragment must
 * be built through newInstance so that arguments exist before onCreate reads them.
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

class DateTimeSelectActionSheetFragment : TaurusActionSheetFragment() {

    private lateinit var viewPager : ViewPager
    private lateinit var tabLayout : TabLayout
    private lateinit var toolbar  : TaurusActionSheetToolbar

    private lateinit var dateSelectFragment : DateSelectFragment

    private lateinit var timeSelectFragment : HourAndMinuteSelectFragment

    /**
     * Set only in onCreate from the arguments. It is read and mutated by both page listeners, the
     * tab labels and the confirm callback.
     */
    private lateinit var selectedCalendar: Calendar

    private lateinit var dateTab : TabLayout.Tab
    private lateinit var timeTab : TabLayout.Tab

    /**
     * Receives the final Calendar on confirm only; cancel goes to the inherited cancelListener
     * instead.
     */
    var listener: OnDateTimeSelectListener? = null

    companion object {

        /**
         * create new instance with default calendar
         */
        @JvmStatic
        fun newInstance(calendar: Calendar?) : DateTimeSelectActionSheetFragment {
            val f = DateTimeSelectActionSheetFragment()

            val args = Bundle()
            // A null calendar is simply left out, so onCreate falls back to the current time.
            if (calendar != null) {
                args.putSerializable("default", calendar)
            }
            // Arguments are always set, even when empty, because onCreate assigns selectedCalendar
            // only when arguments is non-null.
            f.arguments = args

            return f
        }
    }

    interface OnDateTimeSelectListener {

        fun onDateTimeSelected(calendar: Calendar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // Without arguments selectedCalendar stays uninitialized and the first read in
        // onCreateView throws, so the fragment relies on newInstance.
        if (bundle != null) {
            selectedCalendar = bundle.getSerializable("default") as Calendar?
                    ?: Calendar.getInstance()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LoadingResources.layout.fragment_date_time_select2, container, false)

        toolbar = view.findViewById<View>(LoadingResources.id.tool_bar) as TaurusActionSheetToolbar
        toolbar.actionListener = object : TaurusActionSheetToolbar.ActionListener {

            override fun onCancel() {
                cancelListener?.onCancel()
                dismiss()
            }

            override fun onConfirm() {
                // Passes the live selectedCalendar, which already holds the latest date and time
                // copied in by the page listeners.
                listener?.onDateTimeSelected(selectedCalendar)
                dismiss()
            }
        }

        tabLayout = view.findViewById<View>(LoadingResources.id.tab_layout) as TabLayout
        // The date tab is added first so that its position 0 matches the date page returned by the
        // adapter; the time tab is position 1.
        dateTab = tabLayout.newTab()
        dateTab.text = formatDate(selectedCalendar)
        tabLayout.addTab(dateTab)
        timeTab = tabLayout.newTab()
        timeTab.text = formatTime(selectedCalendar)
        tabLayout.addTab(timeTab)
        // Attached after both tabs are added. It reads viewPager, which is assigned only further
        // down in this method.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Tab position equals page index, since tabs and pages are built in the same
                    // order.
                    viewPager.currentItem = it.position
                }
            }
        })

        viewPager = view.findViewById<View>(LoadingResources.id.view_pager) as ViewPager
        dateSelectFragment = DateSelectFragment.newInstance(selectedCalendar)
        val dateSelectListener = object : DateSelectFragment.DateSelectListener {

            override fun onDateSelected(calendar: Calendar) {
                // Copies only the date fields, so the hour and minute chosen on the other page are
                // kept.
                selectedCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                selectedCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                selectedCalendar.set(Calendar.DATE, calendar.get(Calendar.DATE))
                dateTab.text = formatDate(selectedCalendar)
            }
        }
        dateSelectFragment.setDateSelectListener(dateSelectListener)
        timeSelectFragment = HourAndMinuteSelectFragment.newInstance(selectedCalendar)
        val timeChangeListener = object : HourAndMinuteSelectFragment.OnTimeChangeListener {

            override fun onCalendarChanged(calendar: Calendar) {
                // Only hour and minute are copied; seconds and milliseconds keep whatever
                // selectedCalendar already had.
                selectedCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
                selectedCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
                timeTab.text = formatTime(selectedCalendar)
            }
        }
        timeSelectFragment.listener = timeChangeListener
        // FragmentStatePagerAdapter places the pages in childFragmentManager, so they live within
        // this sheet.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position 0 is the date page and any other position is the time page; getCount
                // limits positions to 0 and 1.
                return if (position == 0) dateSelectFragment else timeSelectFragment
            }

            override fun getCount(): Int {
                return 2
            }

            // Pages restored from saved state are not the ones built above; they get the same
            // listeners here.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position)
                (item as? DateSelectFragment)?.setDateSelectListener(dateSelectListener)
                (item as? HourAndMinuteSelectFragment)?.listener = timeChangeListener
                return item
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, offset: Float, extent: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab highlight in step after a swipe. The tab listener then sets
                // currentItem to the page already shown.
                val tab = tabLayout.getTabAt(position)
                tab?.select()
            }
        })

        return view
    }

    private fun formatDate(calendar: Calendar) : String {
        // Calendar.MONTH counts from zero, so one is added before padding: month index 2 with day
        // 5 gives a suffix of -03-05. The year is not padded.
        return StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
                .append(if (calendar.get(Calendar.MONTH) + 1 < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else (calendar.get(Calendar.MONTH) + 1).toString()).append("-")
                .append(if (calendar.get(Calendar.DATE) < 10) "0" + calendar.get(Calendar.DATE) else calendar.get(Calendar.DATE).toString()).toString()
    }

    private fun formatTime(calendar: Calendar) : String {
        // Uses the 24-hour HOUR_OF_DAY: hour 9 and minute 5 produce 09:05, and hour 14 and minute
        // 30 produce 14:30.
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)

        return StringBuilder().append(if (hour < 10) "0$hour" else hour.toString())
                .append(":")
                .append(if (minute < 10) "0$minute" else minute.toString()).toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
