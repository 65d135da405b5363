/*
 * Lets the user pick one of six fixed recurrence rules and returns the choice to the launching
 * fragment. launch passes the current rule under "repeat_item_key" with request code 4112.
 * onCreate finds that rule's index by equality so RepeatAdapter can preselect its row. Row taps
 * only update selectedRule. The header's "right" item sends selectedRule back under the same key
 * with result code 4113 and closes the screen.
 */
package com.alibaba.taurus.todo.kit.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.taurus.todo.bean.todo.RecurrenceRule
import java.io.Serializable
import taurus.Refresher
import taurus.RepeatAdapter
import taurus.TaurusManager
import taurus.TodoResources

class ScheduleRepeatActivity : BaseActionBarActivity<Refresher>(), HeaderWidget.ItemClickListener {

    private var adapter: RepeatAdapter? = null
    /**
     * The first rule, whose second and third strings are empty, is the default when no rule or a
     * value of another type arrives.
     */
    private var selectedRule = repeatRules[0]
    private var selectedIndex = 0

    companion object Launcher {

        /**
         * Each rule is a display label plus two strings such as "weekly" and "2". The labels are
         * read from application resources once, when the companion is first initialised.
         */
        private val repeatRules = arrayListOf(
                RecurrenceRule(TaurusManager.getApplication().getString(TodoResources.StringRes.schedule_un_repeat), "", ""),
                RecurrenceRule(TaurusManager.getApplication().getString(TodoResources.StringRes.schedule_repeat_daily), "daily", "1"),
                RecurrenceRule(TaurusManager.getApplication().getString(TodoResources.StringRes.schedule_repeat_daily_twice), "daily", "2"),
                RecurrenceRule(TaurusManager.getApplication().getString(TodoResources.StringRes.schedule_repeat_weekly), "weekly", "1"),
                RecurrenceRule(TaurusManager.getApplication().getString(TodoResources.StringRes.schedule_repeat_weekly_twice), "weekly", "2"),
                RecurrenceRule(TaurusManager.getApplication().getString(TodoResources.StringRes.schedule_repeat_monthly), "absoluteMonthly", "1"))

        /**
         * itemKey may be null, in which case the screen opens with the first rule selected.
         */
        fun launch(fragment: Fragment, itemKey: RecurrenceRule?) {
            val intent = Intent(fragment.activity, ScheduleRepeatActivity::class.java)
            intent.putExtra("repeat_item_key", itemKey)
            fragment.startActivityForResult(intent, 4112)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getSerializableExtra("repeat_item_key")
        if (item != null && item is RecurrenceRule) {
            selectedRule = item
            // Matching relies on RecurrenceRule equality. If nothing matches, selectedIndex stays
            // 0 while selectedRule keeps the passed rule. If several rules match, the last one
            // wins.
            for ((index, value) in repeatRules.withIndex()) {
                if (value == selectedRule) {
                    selectedIndex = index
                }
            }
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(TodoResources.IdRes.rv_repeat)!!.layoutManager = layoutManager
        // selectedIndex is handed over once, as the row that starts out selected.
        adapter = RepeatAdapter(this, repeatRules, selectedIndex)
        findViewById<RecyclerView>(TodoResources.IdRes.rv_repeat)!!.adapter = adapter
        adapter?.setItemClickListener(object : RepeatAdapter.OnRepeatClickListener {
            override fun onRepeatClick(repeatItem: RecurrenceRule, position: Int, view: View) {
                // Nothing is returned here; the choice is only sent when the header's right item
                // is clicked.
                selectedRule = repeatItem
            }

        })
        // Header clicks go to onItemClick below; the right item is labelled with the finish text.
        setHeaderMenuClickListener(this)
        setRightText(getString(TodoResources.StringRes.todo_finish))
    }

    override fun getLayoutId(): Int {
        return TodoResources.LayoutRes.activity_schedule_repeat
    }

    override fun onItemClick(headerItem: View?, itemKey: String?): Boolean {
        when (itemKey) {
            "right" -> {
                val intent = Intent()
                // The cast picks the Serializable putExtra overload. The caller must check result
                // code 4113 together with request code 4112.
                intent.putExtra("repeat_item_key", selectedRule as Serializable)
                setResult(4113, intent)
                finish()
                return true
            }
            else ->
                return false
        }
    }
}
