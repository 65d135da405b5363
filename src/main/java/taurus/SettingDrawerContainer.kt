/*
 * Side drawer laid over the activity's root FrameLayout that lets the user pick a calendar display
 * mode and a staff member whose schedule is shown. The constructor inflates and wires every view
 * once. show attaches the drawer, slides its panel in and loads principals. hide slides the panel
 * out, removes the drawer when the animation ends and cancels any running load. The chosen mode is
 * saved in PreferenceStore under "calendar_view_type" and reported to the listener. The staff list
 * lives on presenter.view and is shared with the adapter, and dispose should be called when the
 * host goes away.
 */
package taurus

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.ding.calaner.enumeration.EnumCalendarMode
import com.alibaba.taurus.todo.bean.todo.TodoStaff
import com.alibaba.taurus.todo.kit.mvp.presenter.NewSchedulePresenter
import com.alibaba.taurus.todo.model.agency.AuthorityType
import com.alibaba.taurus.todo.model.agency.Principal

import java.util.NoSuchElementException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SettingDrawerContainer(
        private val activity: Activity,
        private val presenter: NewSchedulePresenter,
        private val flActivityRoot: FrameLayout
) : View.OnClickListener, TodoStaffSelectAdapter.OnStaffActionListener {
    private lateinit var drawerRootView: View
    private lateinit var rlListViewWithShadow: RelativeLayout
    /**
     * Distance the panel slides, worked out in initViews as screen width minus the right margin: a
     * 1080 px screen with a 120 px margin gives 960.
     */
    private var drawerWidth: Int = 0
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    private var calendarModeListener:
                CalendarModeSelectedListener? = null
    private lateinit var llCalendarViewList: LinearLayout
    private lateinit var llCalendarViewNormal: LinearLayout
    private lateinit var llCalendarViewThree: LinearLayout
    private lateinit var tvCalendarViewList: TextView
    private lateinit var tvCalendarViewNormal: TextView
    private lateinit var tvCalendarViewThree: TextView
    private lateinit var btnSetting: View
    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: TodoStaffSelectAdapter

    /**
     * Compared with the clock in loadStaffList; the start value of -1 lets the check pass on the
     * first show.
     */
    private var lastLoadTime = -1L
    /**
     * The running principal load, kept so that hide and dispose can cancel it.
     */
    private var staffDisposable: Disposable? = null

    init {
        initViews()
    }

    private fun initViews() {
        drawerRootView = LayoutInflater.from(activity).inflate(
                R.layout.view_schedule_setting_drawer_view
                , flActivityRoot, false
        )
        // A tap on the drawer root that no child consumes closes the drawer.
        drawerRootView.setOnClickListener { hide() }
        rlListViewWithShadow = drawerRootView.findViewById(R.id.ll_receivers_with_shadow)
        drawerWidth = ActivityUtils.getScreenWidth(activity) - ResourceUtils.getDimensionPixelSize(R.dimen.calendar_drawer_right_margin)

        llCalendarViewList = drawerRootView.findViewById(R.id.ll_calendar_view_list)
        llCalendarViewNormal = drawerRootView.findViewById(R.id.ll_calendar_view_normal)
        tvCalendarViewList = drawerRootView.findViewById(R.id.tv_calendar_view_list)
        tvCalendarViewNormal = drawerRootView.findViewById(R.id.tv_calendar_view_normal)
        llCalendarViewThree = drawerRootView.findViewById(R.id.ll_calendar_view_three)
        tvCalendarViewThree = drawerRootView.findViewById(R.id.tv_calendar_view_three)

        btnSetting = drawerRootView.findViewById(R.id.siv_calendar_setting)
        btnSetting.setOnClickListener{
            Router.getInstance().build("/todo/setting/path").navigation(activity)
        }

        recycleView = drawerRootView.findViewById(R.id.rv_receivers)
        // The adapter is given the view's staffList; loadStaffList refreshes the drawer by
        // changing that list in place and then notifying the adapter.
        adapter = TodoStaffSelectAdapter(presenter.view?.staffList)
        adapter.setListener(this)
        recycleView.layoutManager = LinearLayoutManager(TaurusManager.getApplication(),
                LinearLayoutManager.VERTICAL,false)
        recycleView.adapter = adapter

        llCalendarViewList.setOnClickListener(this)
        llCalendarViewNormal.setOnClickListener(this)
        llCalendarViewThree.setOnClickListener(this)
        // A negative value makes the highlight follow the saved mode instead of a given one.
        updateCalendarViewBackground(-1)
    }

    /**
     * Each branch follows the same order: save the mode, move the highlight, tell the listener,
     * then close the drawer.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_calendar_view_list -> {
                PreferenceStore.putInt(
                        activity,
                        "calendar_view_type",
                        EnumCalendarMode.LIST.value
                )
                updateCalendarViewBackground(EnumCalendarMode.LIST.value)
                calendarModeListener?.onCalendarModeSelected(EnumCalendarMode.LIST)
                hide()
            }
            R.id.ll_calendar_view_normal -> {
                PreferenceStore.putInt(
                        activity,
                        "calendar_view_type",
                        EnumCalendarMode.DIURNAL.value
                )
                updateCalendarViewBackground(EnumCalendarMode.DIURNAL.value)
                calendarModeListener?.onCalendarModeSelected(EnumCalendarMode.DIURNAL)

                hide()
            }
            R.id.ll_calendar_view_three -> {
                PreferenceStore.putInt(
                        activity,
                        "calendar_view_type",
                        EnumCalendarMode.THREE_DIURNAL.value
                )
                updateCalendarViewBackground(EnumCalendarMode.THREE_DIURNAL.value)
                calendarModeListener?.onCalendarModeSelected(EnumCalendarMode.THREE_DIURNAL)

                hide()
            }
        }
    }

    /**
     * Highlights the tab for the given mode, or for the saved mode (default DIURNAL) when
     * pviewType is negative. A value that matches none of the three modes leaves every background
     * as it was.
     */
    private fun updateCalendarViewBackground(pviewType: Int) {
        val viewType = if (pviewType < 0)
            PreferenceStore.getInt(
                    activity,
                    "calendar_view_type",
                    EnumCalendarMode.DIURNAL.value
            )
        else
            pviewType

        if (viewType == EnumCalendarMode.LIST.value) {
            tvCalendarViewThree.setBackgroundResource(R.color.white)
            tvCalendarViewList.setBackgroundResource(R.drawable.bg_btn_calendar_enable)
            tvCalendarViewNormal.setBackgroundResource(R.color.white)
        } else if (viewType == EnumCalendarMode.DIURNAL.value) {
            tvCalendarViewThree.setBackgroundResource(R.color.white)
            tvCalendarViewList.setBackgroundResource(R.color.white)
            tvCalendarViewNormal.setBackgroundResource(R.drawable.bg_btn_calendar_enable)
        } else if (viewType == EnumCalendarMode.THREE_DIURNAL.value) {
            tvCalendarViewNormal.setBackgroundResource(R.color.white)
            tvCalendarViewList.setBackgroundResource(R.color.white)
            tvCalendarViewThree.setBackgroundResource(R.drawable.bg_btn_calendar_enable)
        }

    }

    fun show() {
        if (flActivityRoot == null) {
            return
        }
        // A second show during the slide-in is ignored, so the animation does not restart from the
        // edge.
        if (showAnimator?.isRunning == true) {
            return
        }
        // A slide-out still running is stopped; its end listener removes the drawer at once.
        hideAnimator?.cancel()
        // A view can have only one parent, so addView would throw if the drawer were still
        // attached, for example when show is called while the drawer is already open.
        if (drawerRootView.parent != null) {
            flActivityRoot.removeView(drawerRootView)
        }
        flActivityRoot.addView(drawerRootView)
        // Created once and reused; it moves the panel from drawerWidth (off screen to the right)
        // to 0.
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(
                    rlListViewWithShadow
                    , "translationX", drawerWidth.toFloat(), 0f
            )
            showAnimator?.duration = 250
        }
        // Redraws the list from the current staffList before the slide-in, so the panel does not
        // show stale rows.
        adapter.notifyDataSetChanged()
        showAnimator?.start()

        loadStaffList()
    }

    private fun loadStaffList() {
        // Skip reloading when the last load is less than two seconds old
        if (System.currentTimeMillis() - 2000 > lastLoadTime) {
            // Asks for principals of every authority type. The doOnNext and doOnError handlers sit
            // before observeOn, so they run on whatever thread the upstream emits on, not on the
            // main thread that observeOn switches to.
            staffDisposable = presenter.queryPrincipals(AuthorityType.ALL.type)
                        .doOnNext(Consumer<Any?> {
                            @Suppress("UNCHECKED_CAST")
                            val staffs = it as MutableList<Principal>

                            val view = presenter.view!!
                            val staffList = view.staffList
                            staffList.clear()

                            // The current user's own entry always sits at index 0, ahead of the
                            // converted principals.
                            staffList.add(TodoUtils.createMineStaffWithFlag(false))
                            staffList.addAll(TodoUtils.principalsToStaffs(staffs))
                            try {
                                // first throws NoSuchElementException when no entry has the
                                // current staff's accountId. The catch then selects index 0, the
                                // user's own entry, with the flag set to true; when a match
                                // exists, that entry is selected with the flag false and marked
                                // selected.
                                val myStaff = staffList.first {
                                    it.accountId == view.currentStaff.accountId
                                }
                                view.onStaffSelected(myStaff, false)
                                myStaff.setSelected(true)
                            } catch (e: NoSuchElementException) {
                                view.onStaffSelected(staffList[0], true)
                            }

                            adapter.notifyDataSetChanged()
                        })
                            .doOnError(Consumer<Throwable> {
                                TodoLogger.logError("SettingDrawerContainer", it.message)

                                val view = presenter.view!!
                                val staffList = view.staffList
                                staffList.clear()
                                staffList.add(TodoUtils.createMineStaffWithFlag(false))
                                view.onStaffSelected(staffList[0], true)

                                adapter.notifyDataSetChanged()
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { })
        }
    }

    private fun hide() {
        // The drawer is not attached, so there is nothing to close.
        if (drawerRootView.parent == null) {
            return
        }
        if (hideAnimator?.isRunning == true) {
            return
        }

        // Created once. Its end listener detaches the drawer, and show depends on this when it
        // cancels a slide-out that is still running.
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(
                    rlListViewWithShadow
                    , "translationX", 0f, drawerWidth.toFloat()
            )
            hideAnimator?.duration = 250
            hideAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    flActivityRoot.removeView(drawerRootView)
                }
            })
        }

        // Stops an in-flight load so its handlers do not rewrite the staff list after the drawer
        // closes.
        staffDisposable?.dispose()
        staffDisposable = null

        hideAnimator?.start()
    }

    fun setCalendarModeSelectedListener(calendarModeSelectedListener:
                                                CalendarModeSelectedListener) {
        calendarModeListener = calendarModeSelectedListener
    }

    /**
     * Forwards the position of the row whose selection changed to the view, then redraws the rows.
     */
    override fun onSelectionChanged(position: Int, selected: Boolean) {
        presenter.view?.onViewModeChanged(position)
        adapter.notifyDataSetChanged()
    }

    override fun onDownloadClick(view: View, staff: TodoStaff?) {
        // Passes the presenter's current date value, the tapped view and the staff to the view's
        // date handler; the view must not be null here.
        presenter.view!!.onDateClicked(presenter.currentDate.time, view, staff)
    }

    interface CalendarModeSelectedListener {
        fun onCalendarModeSelected(mode: EnumCalendarMode)
    }

    /**
     * Cancels only a running load; it does not detach the drawer or stop its animators.
     */
    fun dispose() {
        staffDisposable?.dispose()
        staffDisposable = null
    }

    companion object
}
