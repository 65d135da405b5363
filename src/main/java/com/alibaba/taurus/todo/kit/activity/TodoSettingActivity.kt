package com.alibaba.taurus.todo.kit.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.todo.kit.bean.TodoConfigMsg
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleCalenderPresenter
import com.alibaba.taurus.todo.model.TodoUserConfig

import taurus.ApiError
import taurus.Cancelable
import taurus.ConfigMapListener
import taurus.LoadingManager
import taurus.R
import taurus.ScheduleCallbacks
import taurus.ShareSwitchListener
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TodoConfigUtils
import taurus.TodoUserConfigRepository
import taurus.TodoUtils

/**
 * Acts as the presenter's ScheduleListener, so the presenter drives config loading and the loading
 * dialog through the overrides below.
 */
class TodoSettingActivity : BaseActionBarActivity<ScheduleCalenderPresenter>(),
        ScheduleCallbacks.ScheduleListener {

    private lateinit var showTodoListener: ShareSwitchListener
    private lateinit var hideRejectListener: ShareSwitchListener
    private lateinit var hideCancelListener: ShareSwitchListener
    private lateinit var showTodoBadgeListener: ShareSwitchListener
    private lateinit var freeBusyListener: ShareSwitchListener
    private lateinit var hideCanceledView: SettingItemView
    private lateinit var hideRejectView: SettingItemView
    private lateinit var todoBadgeView: SettingItemView
    private lateinit var freeBusyView: SettingItemView
    private var showTodoBadge = TodoConfigUtils.isTodoBadgeEnabled()
    /**
     * Holds the handle from the presenter's agent-setting request, which onRefresh passes to the
     * loading dialog.
     */
    private var agentSetting: Cancelable? = null
    private var configListener: ConfigMapListener? = null

    private var showTodo = true
    private var hideCanceled = true
    private var hideRejected = true
    private var freeBusyShare = true

    /**
     * Shared by all five ShareSwitchListener instances; the field name each was built with tells
     * this callback which boolean to update.
     */
    private val itemListener = object : ShareSwitchListener.ResultListener {
        override fun onSwitched(field: String?, checked: Boolean) {
            // Dismisses the loading dialog before any branch, so it also closes for a null or
            // unrecognised field.
            LoadingManager.getInstance().dismiss()

            if (field != null) {
                // An unrecognised field changes no flag, but updateViews still runs and the event
                // is still posted.
                when (field) {
                    "freeBusyShare" -> freeBusyShare = checked
                    "showTodo" -> showTodo = checked
                    "hideRejected" -> hideRejected = checked
                    "hideCanceled" -> hideCanceled = checked
                    "showTodoBadge" -> {
                        showTodoBadge = checked
                        TodoConfigUtils.setTodoBadgeEnabled(showTodoBadge, true)
                    }
                }
                updateViews()
                if (field != "showTodoBadge")
                    TaurusSdk.postEvent(
                            TodoConfigMsg(showTodo, hideRejected, hideCanceled)
                    )
            }
        }

        override fun onError(error: ApiError) {
            this@TodoSettingActivity.onError(error)
        }
    }


    /**
     * Forwards the presenter's result; the flag decides whether applyUserConfig broadcasts the
     * change.
     */
    override fun onConfigLoaded(config: TodoUserConfig, b: Boolean) {
        applyUserConfig(config, b)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.todo_common_setting)

        // The presenter must be created before loadAgentSetting, which does nothing while
        // mPresenter is null.
        mPresenter = ScheduleCalenderPresenter(this)
        val repo = TodoUserConfigRepository()

        // The views and listeners must be assigned before updateViews, because reading an
        // unassigned lateinit property throws.
        hideRejectView = findViewById(R.id.siv_hide_reject)
        hideCanceledView = findViewById(R.id.siv_hide_cancel)
        todoBadgeView = findViewById(R.id.siv_todo_show_badge)
        freeBusyView = findViewById(R.id.siv_hide_freeBus)

        showTodoListener = ShareSwitchListener(
                repo,
                "showTodo",
                this,
                itemListener)

        hideRejectListener = ShareSwitchListener(
                repo,
                "hideRejected",
                this,
                itemListener)

        hideCancelListener = ShareSwitchListener(
                repo,
                "hideCanceled",
                this,
                itemListener)


        showTodoBadgeListener = ShareSwitchListener(
                repo,
                "showTodoBadge",
                this,
                itemListener)

        freeBusyListener = ShareSwitchListener(repo, "freeBusyShare", this, itemListener)


        // Seeds the flags before the first updateViews so the switches start from stored values
        // rather than the defaults of true.
        loadUserConfig()
        updateViews()

        loadAgentSetting()

        registerConfigListener()
    }

    private fun loadUserConfig() {
        TaurusSdk.getService(ConfigService::class.java)!!.let {
            // String.toBoolean is true only for "true" in any letter case, so a missing key falls
            // back to true and any other value gives false. Example: "TRUE" becomes true here, but
            // the push paths compare exactly and would give false.
            showTodo = it.getString("user_config", "showTodo", "true")!!.toBoolean()
            hideCanceled = it.getString("user_config", "hideCanceled", "true")!!.toBoolean()
            hideRejected = it.getString("user_config", "hideRejected", "true")!!.toBoolean()
            freeBusyShare = it.getString("user_config", "freeBusyShare", "true")!!.toBoolean()
        }
    }

    private fun registerConfigListener() {
        // Registration is skipped if the service is missing, and configListener then stays null,
        // so onDestroy has nothing to remove.
        TaurusSdk.getService(ConfigService::class.java)?.let {
            configListener = object : ConfigMapListener {
                override fun onConfigChanged(namespace: String?, items: MutableMap<String, String>?) {
                    // Here the namespace is matched without regard to case, while applyUserConfig
                    // matches it exactly.
                    if ("user_config".equals(namespace, ignoreCase = true)) {
                        // Only keys present in the push change a flag; absent keys keep their
                        // current values.
                        items!!.keys.forEach {
                            if (TextUtils.equals(it, "showTodo")) {
                                showTodo = TextUtils.equals(items[it], "true")
                            } else if (TextUtils.equals(it, "hideCanceled")) {
                                hideCanceled = TextUtils.equals(items[it], "true")
                            } else if (TextUtils.equals(it, "hideRejected")) {
                                hideRejected = TextUtils.equals(items[it], "true")
                            } else if (TextUtils.equals(it, "showTodoBadge")) {
                                showTodoBadge = TextUtils.equals(items[it], "true")
                                TodoConfigUtils.setTodoBadgeEnabled(showTodoBadge, true)
                            } else if (TextUtils.equals(it, "freeBusyShare")) {
                                freeBusyShare = TextUtils.equals(items[it], "true")
                            }
                        }
                        // Runs once after all keys are applied, so a push with several keys
                        // redraws and posts only once.
                        updateViews()
                        TaurusSdk.postEvent(
                                TodoConfigMsg(showTodo, hideRejected, hideCanceled)
                        )
                    }
                }
            }.also { listener ->
                it.addListener("user_config", listener)
            }
        }
    }


    private fun loadAgentSetting() {
        mPresenter?.let {
            agentSetting = mPresenter!!.getAgentSetting()
        }
    }

    /**
     * Also used by itemListener, so a failed toggle redraws the switches from the unchanged flags
     * and undoes the user's flip on screen.
     */
    override fun onError(error: ApiError) {
        LoadingManager.getInstance().dismiss()
        ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
        updateViews()
    }

    /**
     * Acts only on a result of type "user" with at least one namespace. Every namespace named
     * "user_config" is applied in turn and gets its own redraw.
     */
    fun applyUserConfig(result: TodoUserConfig, byPush: Boolean) {
        LoadingManager.getInstance().dismiss()
        if (TextUtils.equals("user", result.type) && result.namespaceList != null && result.namespaceList.size > 0) {
            for (i in result.namespaceList.indices) {
                if (TextUtils.equals("user_config", result.namespaceList[i].namespace)) {
                    val items = result.namespaceList[i].items
                    for (j in items.indices) {
                        when (items[j].key) {
                            "showTodo" -> {
                                showTodo = TextUtils.equals(items[j].`val`, "true")
                            }
                            "hideCanceled" -> {
                                hideCanceled = TextUtils.equals(items[j].`val`, "true")
                            }
                            "hideRejected" -> {
                                hideRejected = TextUtils.equals(items[j].`val`, "true")
                            }
                            "showTodoBadge" -> {
                                showTodoBadge = TextUtils.equals(items[j].`val`, "true")
                                TodoConfigUtils.setTodoBadgeEnabled(showTodoBadge, true)
                            }
                            "freeBusyShare" -> {
                                freeBusyShare = TextUtils.equals(items[j].`val`, "true")
                            }
                        }
                    }
                    updateViews()
                    if (byPush) {
                        TaurusSdk.postEvent(
                                TodoConfigMsg(showTodo, hideRejected, hideCanceled)
                        )
                    }
                }
            }
        }
    }

    /**
     * Four of the five flags have a switch here; showTodo is stored and sent in events but is not
     * bound to a view.
     */
    private fun updateViews() {
        bindSwitch(hideCanceledView, hideCanceled, hideCancelListener)
        bindSwitch(hideRejectView, hideRejected, hideRejectListener)
        bindSwitch(todoBadgeView, showTodoBadge, showTodoBadgeListener)
        bindSwitch(freeBusyView, freeBusyShare, freeBusyListener)
    }

    // The listener is detached while the state is set so that it is not triggered by the update
    private fun bindSwitch(view: SettingItemView?, checked: Boolean, listener: ShareSwitchListener) {
        view?.apply {
            setBtnOnCheckedChangeListener(null)
            setBtnChecked(checked)
            setBtnOnCheckedChangeListener(listener)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_todo_setting

    /**
     * Opens the agent settings screen without waiting for a result; the View argument is not used.
     */
    fun scheduleAgentSetting(v: View) {
        startActivity(Intent(this, TodoAgentSettingActivity::class.java))
    }

    fun scheduleAgentApply(v: View) {
        // Request code 11 is the code that onActivityResult checks.
        TodoAgentApplyActivity.start(this, 11)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The success toast appears only when the apply screen returns result code 100 for request
        // 11; any other result is ignored.
        if (requestCode == 11 && resultCode == 100) {
            TodoUtils.showCenterToast(this, R.layout.todo_view_commit_success)
        }
    }

    override fun onRefresh() {
        // The loading dialog receives the pending agent-setting request, which may be null if the
        // presenter was never set.
        LoadingManager.getInstance().show(this, agentSetting)
    }

    override fun onShown() {
        LoadingManager.getInstance().dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the same listener object under the same namespace it was added with, so later
        // pushes no longer reach this destroyed activity.
        configListener?.let {
            TaurusSdk.getService(ConfigService::class.java)?.removeListener("user_config", it)
        }
    }
}
