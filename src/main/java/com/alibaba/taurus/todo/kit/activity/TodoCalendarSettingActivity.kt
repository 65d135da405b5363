package com.alibaba.taurus.todo.kit.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.ding.calaner.enumeration.EnumCalendarMode
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleCalenderPresenter
import taurus.PreferenceStore
import taurus.Router
import taurus.TodoResources

class TodoCalendarSettingActivity : BaseActionBarActivity<ScheduleCalenderPresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return TodoResources.LayoutRes.activity_todo_calendar_setting
    }

    /**
     * These are assigned in onCreate before any click can arrive; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCalendarViewList: LinearLayout
    private lateinit var mCalendarViewNormal: LinearLayout
    private lateinit var mTvCalendarViewList: TextView
    private lateinit var mTvCalendarViewNormal: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the layout lacks this id.
        mCalendarViewList = findViewById(TodoResources.IdRes.ll_calendar_view_list)!!
        mCalendarViewNormal = findViewById(TodoResources.IdRes.ll_calendar_view_normal)!!
        mTvCalendarViewList = findViewById(TodoResources.IdRes.tv_calendar_view_list)!!
        mTvCalendarViewNormal = findViewById(TodoResources.IdRes.tv_calendar_view_normal)!!
        mCalendarViewList.setOnClickListener(this)
        mCalendarViewNormal.setOnClickListener(this)
        setHeaderMenuClickListener(object : HeaderWidget.ItemClickListener {
            override fun onItemClick(headView: View?, tagType: String?): Boolean {
                return when {
                    TextUtils.equals(tagType, "right") -> {
                        // Navigates with this activity as the context; returning true marks the
                        // click as handled.
                        Router.getInstance().build("/todo/setting/path").navigation(this@TodoCalendarSettingActivity)
                        true
                    }
                    else -> false
                }
            }
        } )
        // Falls back to DIURNAL when no mode has been stored yet.
        var calenderViewMode = PreferenceStore.get(this, "calendar_view_type", EnumCalendarMode.DIURNAL.value)
        // A stored value matching neither mode leaves both labels unhighlighted. Only the selected
        // label's background is set here; the other keeps its layout default.
        if (calenderViewMode == EnumCalendarMode.LIST.value) {
            mTvCalendarViewList.setBackgroundResource(TodoResources.DrawableRes.bg_btn_calendar_enable)
        } else if (calenderViewMode == EnumCalendarMode.DIURNAL.value) {
            mTvCalendarViewNormal.setBackgroundResource(TodoResources.DrawableRes.bg_btn_calendar_enable)
        }
    }

    override fun onClick(v: View) {
        // Clicks from any other view id are ignored.
        when (v.id) {
            TodoResources.IdRes.ll_calendar_view_list -> {
                PreferenceStore.put(this, "calendar_view_type", EnumCalendarMode.LIST.value)
                mTvCalendarViewList.setBackgroundResource(TodoResources.DrawableRes.bg_btn_calendar_enable)
                // setBackgroundResource also accepts a colour resource, so this plain white
                // background clears the highlight.
                mTvCalendarViewNormal.setBackgroundResource(TodoResources.ColorRes.white)
                // The change message is formatted with the view's display name as its only
                // argument.
                ToastUtil.showToast(this, String.format(getString(TodoResources.StringRes.todo_calendar_change), getString(TodoResources.StringRes.todo_calender_view_list)))
            }
            // Mirrors the list branch: the day view is highlighted, the list label is cleared, and
            // DIURNAL is saved.
            TodoResources.IdRes.ll_calendar_view_normal -> {
                mTvCalendarViewList.setBackgroundResource(TodoResources.ColorRes.white)
                mTvCalendarViewNormal.setBackgroundResource(TodoResources.DrawableRes.bg_btn_calendar_enable)
                PreferenceStore.put(this, "calendar_view_type", EnumCalendarMode.DIURNAL.value)
                ToastUtil.showToast(this, String.format(getString(TodoResources.StringRes.todo_calendar_change), getString(TodoResources.StringRes.todo_calendar_view_normal)))
            }
        }
    }


}
