/*
 * Hosts the home screen: a bottom navigator bar with an expandable drawer above a content
 * FrameLayout, whose fragment follows the selected navigator item. onCreate, onNewIntent and
 * onRestart pass the activity's intent through chained IntentProcessManager stages, and initViews
 * runs once, guarded by viewInitialized, only after the launch stage lets the activity live.
 * NavigatorViewModel emits CombineData to navigatorDataObserver, which hands it to
 * applyNavigatorData; that method pushes items into NavigatorView, resolves one NavigatorProcessor
 * per item, wires badges and shows a fragment through selectNavigatorItem. navigatorData and
 * currentFragment hold the shown state and are shared by the drag listeners, the select broadcast
 * receiver and the back handler. A floating suggestion view is shown or hidden after each resume,
 * depending on user settings.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.item.WarningActionItem
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout
import com.alibaba.taurus.home.navigator.itemview.NavigatorView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import com.alibaba.taurus.home.viewmodel.DataSource
import com.alibaba.taurus.home.viewmodel.FetchDataState
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData
import com.alibaba.taurus.home.viewmodel.NavigatorViewModel
import com.alibaba.taurus.safemode.SafeModeManager
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog
import com.alibaba.taurus.uikit.widget.floatingview.FloatRootView
import java.io.Serializable
import java.util.NoSuchElementException
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.SessionManager
import taurus.DensityUtil
import taurus.TaurusLogger
import taurus.UpgradeService
import taurus.AIAgentService
import taurus.TouchHandler
import taurus.MessageBoxRepository
import taurus.ConfigHelper
import taurus.UpgradeUtil
import taurus.NavigatorPrefs
import taurus.NavigatorCallback
import taurus.NavigatorItemSelectListener
import taurus.NavigatorAnimationListener
import taurus.NavigatorItemPosition
import taurus.IntentProcessManager
import taurus.NavigatorProcessor
import taurus.TabTitleProvider
import taurus.SplashFlags
import taurus.LauncherLogger
import taurus.CombineData
import taurus.isItemOrderDiff
import taurus.toCombineItemDataList
import taurus.toNavigatorItem
import taurus.toNavigatorItemDataList
import taurus.toNavigatorProcessorModel
import taurus.NavigatorCombineItemData
import taurus.LaunchMonitor
import taurus.NavigatorGuide
import taurus.NavigatorTipHelper
import taurus.NavigatorConfirmDialog
import taurus.Range
import taurus.AccountInfo2
import taurus.UserSettings
import taurus.SettingsManager
import taurus.WebPageController
import taurus.FloatingViewManager
import taurus.FloatClickListener
import taurus.FloatMoveListener
import taurus.LaunchChecker

class HomeActivity : BaseActivity() {

    /**
     * Assigned only in initViews, so it may be read only once viewInitialized is true;
     * onBackPressed checks that flag before touching navigator.mode.
     */
    private lateinit var navigator: NavigatorView
    private lateinit var content: FrameLayout
    /**
     * The fragment now visible in content. It is null until selectNavigatorItem first commits one,
     * and applyNavigatorData treats null as first display.
     */
    private var currentFragment: Fragment? = null
    /**
     * Last data passed to applyNavigatorData. navigatorDataObserver compares incoming data against
     * it, and a null value makes the next apply force the default selection.
     */
    private var navigatorData: CombineData<NavigatorData, DataSource>? = null
    private lateinit var navigatorViewModel: NavigatorViewModel
    /**
     * Set right after each initViews call. It keeps the layout from being inflated twice and the
     * LiveData observers and local receivers from being registered twice.
     */
    private var viewInitialized = false

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_UP is forwarded, and only while the floating service reports canHandle(). The
        // superclass result is always returned.
        if (floatingService?.canHandle() == true) {
            if (event != null) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> floatingService?.onTouch(event)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TaurusLogger.info("Launcher", "HomeActivity", "onCreate, flag: ${intent?.flags?.toString(16)}, referrer: ${if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) referrer else "unknown"}")

        // A second instance started by a launcher MAIN intent on top of an existing task is ended
        // at once when the config flag allows. super.onCreate still has to run first, because an
        // Activity returning from onCreate without calling super throws SuperNotCalledException.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action != null && Intent.ACTION_MAIN == intent.action && ENABLE_FIX_DUPLICATED_HOME) {
            TaurusLogger.debug("taurusHome", "HomeActivity", "duplicated home activity, finish this one!")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        val taurusApplication = TaurusManager.getApplication()
        SafeModeManager.enterPhase2(taurusApplication)
        // In a safe-mode process no home UI is built. The same super-then-finish pattern keeps the
        // lifecycle legal.
        if (SafeModeManager.isSafeModeProcess()) {
            TaurusLogger.error("Launcher", "HomeActivity", "finished by safe mode")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // The first creation in the process only raises the flag and keeps the launch theme. Every
        // later creation switches to the transparent theme before super.onCreate, so the theme is
        // in place before the window is set up.
        if (SplashFlags.flag) {
            applyTransparentTheme()
        } else {
            SplashFlags.flag = true
        }

        super.onCreate(savedInstanceState)

        // Start mark for the onCreate cost logged below. Only the synchronous part of the dispatch
        // chain is counted.
        val onCreateTime = SystemClock.elapsedRealtime()
        // Null when AIAgentService is absent, in which case onTouchEvent forwards nothing.
        floatingService = TaurusSdk.getService(AIAgentService::class.java)?.getGestureHandler()
        // Stages are chained through callbacks: launch processors first, then intent processors,
        // then popup processors. A true finish flag at any stage ends the activity and stops the
        // chain. Views are inflated only after the launch stage passes, so a launch processor can
        // end the activity before any layout exists.
        IntentProcessManager.dispatch("onCreateBlock", IntentProcessManager.launchProcessorPriorities, this, intent, { _, finish, _ ->
            TaurusLogger.debug("taurusHome", "processor", "onCreate block processor, intent =$intent, finish=$finish")
            if (!finish) {
                if (!viewInitialized) {
                    initViews()
                    viewInitialized = true
                }
                IntentProcessManager.dispatch("onCreate", IntentProcessManager.intentProcessorPriorities, this, intent, { _, finish, _ ->
                    TaurusLogger.debug("taurusHome", "processor", "onCreate processor, intent =$intent, finish=$finish")
                    if (finish) {
                        // isAtLeast(INITIALIZED) is false only in DESTROYED, so a late callback
                        // does not call finish on an already destroyed activity.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                            this@HomeActivity.finish()
                        }
                    } else {
                        // The popup stage runs only from onCreate, not from onNewIntent or
                        // onRestart. Its callback swaps in an empty Intent, so a later read of
                        // intent, such as the dispatch in onRestart, does not process the same
                        // extras again.
                        IntentProcessManager.dispatch("onlyOnCreate", IntentProcessManager.popupProcessorPriorities, this, intent, { _, finish, _ ->
                            intent = Intent()
                            if (finish) {
                                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                                    this@HomeActivity.finish()
                                }
                            }
                        })
                    }
                })

            } else {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    this@HomeActivity.finish()
                }
            }

        })

        val onCreateCost = SystemClock.elapsedRealtime() - onCreateTime
        TaurusLogger.error("Launcher", "HomeActivity", "Home Activity onCreate cost: $onCreateCost" + "ms")
        // Built after the dispatch chain. It is not created on the early-return paths above, and
        // those paths never set viewInitialized, which is what gates the onResume idle handler
        // that uses it.
        floatingManage = FloatingViewManager(this)
    }

    override fun onNewIntent(intent: Intent) {
        // Repeats the launch and intent stages for an intent delivered to the running instance.
        // The intent parameter is passed explicitly because getIntent still returns the old one
        // here.
        super.onNewIntent(intent)
        IntentProcessManager.dispatch("onCreateBlock", IntentProcessManager.launchProcessorPriorities, this, intent,
                { _, finish, _ ->
                    TaurusLogger.debug("taurusHome", "processor", "onNewIntent block processor, intent =$intent, finish=$finish")
                    if (!finish) {
                        if (!viewInitialized) {
                            initViews()
                            viewInitialized = true
                        }
                        IntentProcessManager.dispatch("onCreate", IntentProcessManager.intentProcessorPriorities, this, intent,
                                { _, finish, _ ->
                                    TaurusLogger.debug("taurusHome", "processor", "onNewIntent processor, intent =$intent, finish=$finish")
                                    // The activity's stored intent is cleared after the intent
                                    // stage, whatever the finish flag, so onRestart's dispatch
                                    // will not see these extras.
                                    setIntent(Intent())
                                    if (finish) {
                                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                                            this@HomeActivity.finish()
                                        }
                                    }
                                })
                    } else {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                            this@HomeActivity.finish()
                        }
                    }
                })
    }

    /**
     * Called on later creations before super.onCreate and again from initViews. The window
     * background and status bar become transparent, while the decor view is painted white so the
     * content still has an opaque backdrop.
     */
    private fun applyTransparentTheme() {
        setTheme(R.style.DGAppTheme_NoActionBar)
        this.window.setBackgroundDrawableResource(R.color.taurusColorTransparent)
        DensityUtil.setTransparentStatusBar(this)
        this.window.decorView.setBackgroundColor(Color.WHITE)
    }

    /**
     * Must run once per activity instance: it inflates the layout, attaches LiveData observers
     * with this activity as owner and registers two local receivers that onDestroy unregisters.
     */
    private fun initViews() {
        applyTransparentTheme()

        setContentView(R.layout.activity_home)
        // Forces day mode for this activity; onConfigurationChanged re-applies it through
        // applyDayNight.
        delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // NewInstanceFactory needs a no-argument constructor. The instance lives in this
        // activity's viewModelStore, so it outlives configuration changes.
        navigatorViewModel = ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory()).get(
                NavigatorViewModel::class.java)
        navigator = findViewById<NavigatorView>(R.id.navigator)!!
        // Every callback collapses the drawer and then looks the item up by id in navigatorData.
        // If there is no data or no match, nothing else happens.
        navigator.onNavigatorItemActionListenerWrapper = (object : NavigatorItemSelectListener {
            override fun onItemSelected(item: NavigatorItem) {
                TaurusLogger.debug("taurusHome", "navigator", "item click, item = $item")
                navigator.drawerLayout.scrollTo(NavigatorDrawerLayout.State.COLLAPSE)
                navigatorData?.data?.run {
                    toNavigatorItemDataList().find { it.id == item.id }?.run {
                        selectNavigatorItem(this, false, false)
                    }
                }
            }

            override fun onItemDeselected(item: NavigatorItem) {
                TaurusLogger.debug("taurusHome", "navigator", "item double click, item = $item")
                navigator.drawerLayout.scrollTo(NavigatorDrawerLayout.State.COLLAPSE)
                navigatorData?.data?.run {
                    toNavigatorItemDataList().find { it.id == item.id }?.run {
                        // A deselect is passed on as a double click, which makes
                        // selectNavigatorItem call onShow instead of onClick.
                        selectNavigatorItem(this, true, false)
                    }
                }
            }

            override fun onItemDragged(item: NavigatorItem) {
                navigator.drawerLayout.scrollTo(NavigatorDrawerLayout.State.COLLAPSE)
                navigatorData?.data?.run {
                    toNavigatorItemDataList().find { it.id == item.id }?.run {
                        // Dragging an item is reported to its processor as a long press.
                        navigatorViewModel.findProcessor(toNavigatorProcessorModel()).onLongPress(this@HomeActivity)
                    }
                }
            }
        })

        navigator.onNavigatorItemMoveListener = (object : NavigatorAnimationListener {
            // Checks a drag between the FIXED bottom bar and the EXPAND drawer. Each rejecting
            // path reports moveAction(false) at once. The accepting path reports true, either
            // directly or through the confirm dialog's buttons.
            override fun onAnimateChange(item: NavigatorItem, fromPosition: NavigatorItemPosition, toPosition: NavigatorItemPosition, currentExpandData: List<NavigatorItem>, currentFixedData: List<NavigatorItem>, moveAction: (Boolean) -> Unit) {

                TaurusLogger.debug("taurusHome", "navigator", "item move, item = $item, fromPosition = $fromPosition, toPosition = $toPosition, currentExpandData = $currentExpandData, currentFixedData = $currentFixedData")
                Log.d("HomeActivity", "onMove, item = $item, fromPosition = $fromPosition, toPosition = $toPosition, currentExpandData = $currentExpandData, currentFixedData = $currentFixedData")
                var newCheckFixedFirstItem: NavigatorItem? = null
                // doMoveToChecker reads this flag, so every caller sets it to false before
                // calling.
                var canMoveToChecker = true

                // Shows a toast naming the given items followed by the given tip, then rejects the move
                fun doMoveToChecker(notSupportWarningItem: List<NavigatorItem>, tipResId: Int) {
                    val builder = java.lang.StringBuilder()
                    for (i in notSupportWarningItem.indices) {
                        if (i > 0) {
                            builder.append(",")
                        }
                        // Each restricted item becomes one formatted fragment with its resolved
                        // tab title, joined by commas, and the tip text is appended after the last
                        // one.
                        builder.append(getString(R.string.navigator_not_move_to_expand_item, " ${TabTitleProvider.resolveTabTitle(notSupportWarningItem[i].id, notSupportWarningItem[i].name)} "))
                    }
                    val message = builder.append(getString(tipResId))
                    ToastUtil.showToast(this@HomeActivity, message.toString())
                    moveAction(canMoveToChecker)
                }

                // Items without enableMoveToExpandNavigation may not enter the drawer. The toast
                // lists every item in both lists with that restriction, not only the dragged one.
                if (!item.enableMoveToExpandNavigation && toPosition.level == NavigatorItemPositionLevel.EXPAND) {
                    canMoveToChecker = false
                    doMoveToChecker(listOf(currentExpandData, currentFixedData).reduce { acc, navigatorItems -> acc + navigatorItems }.filter { !it.enableMoveToExpandNavigation },
                            R.string.navigator_cannot_drag_to_expand)
                    return
                }
                // 1.从底导区拖出，1个到拖出区，不可拖出
                if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.EXPAND && currentFixedData.size <= 1) {
                    ToastUtil.showToast(this@HomeActivity, getString(R.string.navigator_bottom_tab_limit, 1))
                    canMoveToChecker = false
                    moveAction(canMoveToChecker)
                    return
                }

                // 2.从拖出区拖入底导区，5个到底导区，不可拖入
                if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.FIXED) {
                    // The bottom bar is capped at five: with five fixed items, a sixth is refused
                    // before the per-item flag is checked.
                    if (currentFixedData.size >= 5) {
                        ToastUtil.showToast(this@HomeActivity, getString(R.string.navigator_bottom_tab_fill))
                        canMoveToChecker = false
                        moveAction(canMoveToChecker)
                        return
                    }

                    // 1.不允许home机制拖入
                    if (!item.enableMoveToDefaultNavigation) {
                        canMoveToChecker = false
                        doMoveToChecker((currentExpandData + currentFixedData).filter { !it.enableMoveToDefaultNavigation },
                                R.string.navigator_cannot_drag_to_default)
                        return
                    }
                }

                // Works out which item will sit at FIXED index 0 after the move: the dragged item
                // when it is dropped at 0, or the current second fixed item when the dragged item
                // leaves index 0. Example: fixed [A,B,C] and A dragged away makes B first. Other
                // moves leave it null.
                if (toPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.index == 0) {
                    newCheckFixedFirstItem = item
                } else if (fromPosition.level == NavigatorItemPositionLevel.FIXED && fromPosition.index == 0) {
                    if (currentFixedData.size > 1) {
                        newCheckFixedFirstItem = currentFixedData[1]
                    }
                }

                Log.d("HomeActivity", "onMove, newCheckFixedFirstItem = $newCheckFixedFirstItem")
                // The lookup yields null when there is no navigatorData or no item has the
                // matching id, and a null result skips the confirmation.
                val checkItemData = try {
                    navigatorData?.data?.run {
                        toNavigatorItemDataList().find { it.id == newCheckFixedFirstItem?.id }
                    }
                } catch (e: NoSuchElementException) {
                    null
                }
                // If the item that would become first has no fragment (getFragment() is null), the user must
                // confirm, and the dialog decides moveAction. Otherwise the move is accepted at
                // once.
                if (checkItemData != null && navigatorViewModel.findProcessor(checkItemData.toNavigatorProcessorModel()).getFragment() == null) {
                    NavigatorConfirmDialog.createConfirmDialog(this@HomeActivity, checkItemData.name, Runnable {
                        moveAction(true)
                    }, Runnable {
                        moveAction(false)
                    }).show()
                } else {
                    moveAction(true)
                }
            }
        })

        navigator.onNavigatorActionListener = (object : NavigatorCallback {
            // Enters edit mode. The first time, the header action tip is hidden and marked
            // dismissed.
            override fun onReset() {
                navigator.updateMode(NavigatorMode.EDIT)
                if (NavigatorTipHelper.shouldShowTip("navigator_edit_click_tip")) {
                    navigator.updateHeaderActionTip(false)
                    NavigatorTipHelper.dismissTip("navigator_edit_click_tip")
                }
            }

            override fun onListSwapped(currentFixedData: List<NavigatorItem>, currentExpandData: List<NavigatorItem>) {
                // Fixed items come first, then drawer items. mutableListOf returns an ArrayList,
                // which is what lets the Serializable cast hold.
                val request = mutableListOf<NavigatorItem>().apply {
                    addAll(currentFixedData)
                    addAll(currentExpandData)
                }
                val intent = Intent(this@HomeActivity, NavigatorAddModularActivity::class.java)
                intent.putExtra("navigator_add_app_request_data", request as Serializable)
                // The result comes back in onActivityResult under request code 17.
                startActivityForResult(intent, 17)
            }

            override fun onItemChanged(deleteItem: NavigatorItem, currentFixedData: List<NavigatorItem>, currentExpandData: List<NavigatorItem>) {

                // Deletion needs confirmation. On confirm, the item is dropped from both lists by
                // equality, and only the view's lists change; no fetch is made here.
                AlertDialog.Builder(this@HomeActivity).setTitle(getString(R.string.navigator_confirm_delete)).setMessage(getString(R.string.navigator_readd_app)).setPositiveButton(getString(R.string.navigator_sure), DialogInterface.OnClickListener { dialog, _ ->
                    TaurusLogger.debug("taurusHome", "navigator", "delete item, deleteItem=${deleteItem.toString()}")
                    navigator.updateData(currentFixedData.filter { it != deleteItem }, currentExpandData.filter { it != deleteItem })
                    dialog.dismiss()
                }).setNegativeButton(getString(R.string.navigator_cancel), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }).show()
            }

            // Compares the edited lists with the last LiveData value, split by position level.
            // List equality depends on order, so fixed [A,B] edited to [B,A] counts as changed and
            // triggers fetchNavigator with ids [B,A]. Equal lists just leave edit mode.
            override fun onListChanged(fixedData: List<NavigatorItem>, expandData: List<NavigatorItem>) {
                val currentFixedData = navigatorViewModel.navigatorLiveData.value?.data?.run { toCombineItemDataList() }
                        ?: emptyList<NavigatorCombineItemData>()
                val currentFixedItemData = currentFixedData.filter { it.position.level == NavigatorItemPositionLevel.FIXED }.map { it.item }
                val currentExpandItemData = currentFixedData.filter { it.position.level == NavigatorItemPositionLevel.EXPAND }.map { it.item }
                if (currentFixedItemData != fixedData || currentExpandItemData != expandData) {
                    // FETCH is the in-progress state and is ignored. On FAIL the view stays in
                    // edit mode and a toast shows the server message or a default.
                    navigatorViewModel.fetchNavigator(fixedData.map { it.id }, expandData.map { it.id }).observe(this@HomeActivity, Observer {
                        if (it != null) {
                            when (it.state) {
                                FetchDataState.SUCCESS -> {
                                    // A SUCCESS result is expected to carry data. It is applied
                                    // without forcing a selection, so the current fragment stays
                                    // shown if its processor is still present.
                                    applyNavigatorData(it.data!!, forceReplaceSelect = false)
                                    navigatorViewModel.publishNavigatorData(it.data)
                                    navigator.updateMode(NavigatorMode.NORMAL)
                                }
                                FetchDataState.FAIL -> {
                                    TaurusLogger.error("taurusHome", "navigator", "updateNavigator fail")
                                    ToastUtil.showToast(this@HomeActivity, it.error?.msg ?: getString(R.string.navigator_update_fail))
                                }
                                FetchDataState.FETCH -> {}
                            }
                        }
                    })
                } else {
                    navigator.updateMode(NavigatorMode.NORMAL)
                }
            }
        })

        navigator.onDrawerStateChangedListener = (object : NavigatorDrawerLayout.DrawerStateChangedListener {
            // On full expansion the drag tip is retired, then the edit guide is shown once when
            // the navigator is editable, then the header action tip is raised until onReset
            // dismisses it.
            override fun onDrawerStateChanged(progress: Float, state: NavigatorDrawerLayout.State) {
                if (state == NavigatorDrawerLayout.State.EXPAND) {
                    if (NavigatorTipHelper.shouldShowTip("navigator_drag_tip")) {
                        navigator.updateIndicatorTip(false)
                        NavigatorTipHelper.dismissTip("navigator_drag_tip")
                    }
                    if (NavigatorTipHelper.shouldShowTip("navigator_edit_tip") && navigator.editable) {
                        NavigatorGuide.showGuide(this@HomeActivity, navigator.editActionView, getString(R.string.navigator_customization))
                        NavigatorTipHelper.dismissTip("navigator_edit_tip")
                    }

                    if (NavigatorTipHelper.shouldShowTip("navigator_edit_click_tip") && navigator.editable) {
                        navigator.updateHeaderActionTip(true)
                    }
                }
            }
        })

        // The content's bottom margin follows the fixed bar's height so fragments are not drawn
        // under the bar. Before the first layout the height is still 0, and the layout-change
        // listener below corrects it after each layout pass.
        content = findViewById<FrameLayout>(R.id.content)!!
        (content.layoutParams as ViewGroup.MarginLayoutParams).run {
            bottomMargin = navigator.fixedLayout.height
            content.layoutParams = this
        }

        navigator.fixedLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            (content.layoutParams as ViewGroup.MarginLayoutParams).run {
                bottomMargin = navigator.fixedLayout.height
                content.layoutParams = this
            }
        }

        // With the activity as owner, LiveData delivers only while the activity is at least
        // started and removes the observer on destroy.
        navigatorViewModel.navigatorLiveData.observe(this@HomeActivity, navigatorDataObserver)
        navigatorViewModel.canEdit.observe(this@HomeActivity, Observer {
            if (it != null) {
                // If editing is revoked while the user is editing, the unsaved changes are
                // discarded by re-applying the last LiveData value.
                if (!it && navigator.mode == NavigatorMode.EDIT) {
                    navigatorData = navigatorViewModel.navigatorLiveData.value
                    navigatorData?.run {
                        applyNavigatorData(this)
                    }
                    navigator.updateMode(NavigatorMode.NORMAL)
                }

                navigator.updateEditable(it)
            }
        })

        // Results arrive through navigatorDataObserver, not as a return value.
        navigatorViewModel.loadNavigator(SessionManager.getInstance().getUserId())
        LocalBroadcastManager.getInstance(this@HomeActivity).registerReceiver(
                navigatorSelectReceiver, IntentFilter("ACTION_NAVIGATOR_SELECT"))

        h5BadgeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any badge broadcast reloads badges for all apps; the intent contents are
                // ignored.
                navigatorViewModel.reloadAppBadges()
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("intent_action_update_h5_badge")
        LocalBroadcastManager.getInstance(this@HomeActivity)
                .registerReceiver(h5BadgeReceiver!!, intentFilter)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps the forced day mode set in initViews after configuration changes.
        delegate.applyDayNight()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10010) {
            // For request code 10010, the upgrade file path from UpgradeService is installed; a
            // null or empty path is skipped.
            TaurusSdk.getService(UpgradeService::class.java)!!.getUpgradeFilePath(this)?.run {
                if (!TextUtils.isEmpty(this)) {
                    UpgradeUtil.installApk(this@HomeActivity, this)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 17 && data != null) {
            // The returned list is the full selection. Items already in the bottom bar stay there
            // in their current order, and all other returned items go to the drawer. Example:
            // fixed [A,B] and returned [B,C,A] give fixed [A,B] and expand [C].
            val addApp = data.getSerializableExtra("navigator_return_add_modular_date") as List<NavigatorItem>
            val fixedAddApps = navigator.getFixedNavigatorItemList().filter { addApp.contains(it) }
            val expandAddApps = addApp.filter { !fixedAddApps.contains(it) }
            navigator.updateData(fixedAddApps, expandAddApps)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // In edit mode, back discards the edits by re-applying the last LiveData value rather than
        // leaving the screen.
        if (viewInitialized && navigator.mode == NavigatorMode.EDIT) {
            navigatorData = navigatorViewModel.navigatorLiveData.value
            applyNavigatorData(navigatorData!!)
            navigator.updateMode(NavigatorMode.NORMAL)
        } else {
            // As task root, home is moved to the background instead of being destroyed, so the
            // activity and its fragments are kept.
            if (isTaskRoot) {
                moveTaskToBack(false)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // navigatorSelectReceiver is unregistered even when initViews never ran;
        // LocalBroadcastManager returns quietly for a receiver it does not hold.
        LocalBroadcastManager.getInstance(this@HomeActivity)
                .unregisterReceiver(navigatorSelectReceiver)

        h5BadgeReceiver?.run {
            // LocalBroadcastManager.getInstance keys its singleton on the application context, so
            // this is the same manager the receiver was registered with.
            LocalBroadcastManager.getInstance(TaurusManager.getApplication().applicationContext).unregisterReceiver(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewInitialized) {
            // Runs on every resume once views exist.
            MessageBoxRepository.clearCache()

            // The idle handler runs once, when the main queue next goes idle after resume;
            // returning false removes it.
            Looper.myQueue().addIdleHandler {
                TaurusLogger.debug("taurusHome", "navigator", "setting FloatingView")
                val userSettingService = TaurusSdk.getService(UserSettings::class.java)
                if (userSettingService != null) {
                    if (userSettingService.isSuggestionsOpen()) {
                        TaurusLogger.debug("taurusHome", "navigator", "showFloatingView")
                        toggleFloatingView()
                    } else {
                        hideFloatingView()
                        TaurusLogger.debug("taurusHome", "navigator", "hideFloatingView")
                    }
                } else {
                    TaurusLogger.debug("taurusHome", "navigator", "userSettingsService is null")
                    hideFloatingView()
                }
                false
            }
        }

        // Runs on every resume, even before views are built.
        checkAndRestartMeeting()
    }

    /**
     * Brings VideoMeetingConfirmActivity back to the front when it is still tracked and the meeting module asks for it.
     */
    private fun checkAndRestartMeeting() {
        if (!isColdOptimizeEnabled()) {
            LauncherLogger.logInfo("HomeActivity", "disableAVMeetingColdOptimize")
            return
        }
        try {
            // The meeting activity is loaded by name, so the class is resolved only at runtime;
            // ClassNotFoundException is caught and logged below.
            if (AppStateTracker.getInstance().hasActivity("VideoMeetingConfirmActivity")) {
                val meetingService = MeetingModuleInterface.getImpl()
                if (meetingService != null && meetingService.isAvailable()) {
                    LauncherLogger.logInfo("HomeActivity", "checkAndRestartCalling peek VideoMeetingConfirmActivity")
                    val mainAct = Intent(this, Class.forName("com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity"))
                    // REORDER_TO_FRONT brings an existing instance in the task forward instead of
                    // creating a new one.
                    mainAct.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    startActivity(mainAct)
                }
            }
        } catch (t: Exception) {
            LauncherLogger.logError("HomeActivity", "onResume", t)
        }
    }

    private fun isColdOptimizeEnabled(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // A missing key counts as enabled, but a missing ConfigService counts as disabled.
        return configService?.getBoolean("enable_cold_launch_meeting_optimize", true) ?: false
    }

    override fun onRestart() {
        super.onRestart()
        // Builds the views on a restart when they were not built earlier and LaunchChecker no
        // longer asks for a delay. Only the intent stage runs here, with the current intent; the
        // launch and popup stages do not.
        if (!viewInitialized && !LaunchChecker.shouldDelayViewInit(this)) {
            initViews()
            viewInitialized = true
            IntentProcessManager.dispatch("onCreate", IntentProcessManager.intentProcessorPriorities, this, intent, { _, finish, _ ->
                intent = Intent()
                if (finish) {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                        this@HomeActivity.finish()
                    }
                }
            })
        }
    }

    /**
     * When LOCAL or DEFAULT data is shown and REMOTE data arrives with a different item order, the
     * remote data is applied only if it sets forceReplace; otherwise the shown data is handed back
     * to publishNavigatorData. Example: shown LOCAL [A,B,C] and remote [B,A,C] without
     * forceReplace keep [A,B,C]. All other cases apply the new data, and the very first apply
     * forces the default selection.
     */
    private val navigatorDataObserver = Observer<CombineData<NavigatorData, DataSource>> {
        TaurusLogger.debug("taurusHome", "navigator", "onNavigatorCombineDataChange, currentNavigatorData=$navigatorData, newNavigatorData =$it")

        it?.run {
            var forceReplaceSelect = false
            var aiAgentShown = false
            if (navigatorData?.run { data.isItemOrderDiff(it.data) } == true && arrayOf(DataSource.DEFAULT, DataSource.LOCAL).contains(navigatorData?.flag) && it.flag == DataSource.REMOTE) {
                if (it.data.forceReplace) {
                    TaurusLogger.debug("taurusHome", "navigator", "forceReplace NavigatorData")
                    forceUpdateNavigator(it)
                } else {
                    TaurusLogger.debug("taurusHome", "navigator", "abandon newNavigatorData")
                    navigatorViewModel.publishNavigatorData(navigatorData)
                }
            } else {
                forceReplaceSelect = navigatorData == null
                applyNavigatorData(it, forceReplaceSelect)
                if (forceReplaceSelect && NavigatorTipHelper.shouldShowTip("navigator_drag_tip")) {
                    navigator.updateIndicatorTip(true)
                }

                // navigatorData is already the new data here. With an odd count, the middle item
                // sits at size/2, for example index 2 of 5; if it is an allowed AI agent entry,
                // its guidance is shown and the hint below is suppressed.
                navigatorData?.data?.fixedData?.run {
                    if (size % 2 == 1) {
                        val centerNavigator = get(size / 2)
                        if (centerNavigator.aiAgent && NavigatorGuide.isAgentAllowed(centerNavigator.aiAgentExtensions)) {
                            TaurusSdk.getService(AIAgentService::class.java)?.showGuidance(centerNavigator.name, navigator.indicatorView)
                            aiAgentShown = true
                        }
                    }
                }
            }

            // At this point navigatorData is the new data when it was applied above, and still the
            // old data when the remote data was abandoned. post delays the guide until the UI
            // thread's current work is done.
            val hintMsg = it.data.hintMsg
            if (it.flag == DataSource.REMOTE && !TextUtils.isEmpty(hintMsg) && !aiAgentShown) {
                if (navigatorData == null || navigatorData?.run { data.isItemOrderDiff(it.data) } == true) {
                    navigator.indicatorView.post { NavigatorGuide.showGuideWithOffset(this@HomeActivity, navigator.indicatorView, hintMsg, 0, 16) }
                }
            }
        }
    }

    /**
     * Records the new data, pushes both lists to the view and resolves a processor per item. It
     * then selects the default item when forcing and that item has a fragment; otherwise the
     * processor showing currentFragment, or else the first one with a fragment. Processors of the
     * previous data that are absent from the new list are disposed.
     */
    private fun applyNavigatorData(newNavigatorData: CombineData<NavigatorData, DataSource>, forceReplaceSelect: Boolean = false) {
        val lastNavigatorData = navigatorData
        navigatorData = newNavigatorData

        navigatorData?.run {
            val navigatorItems = data.toNavigatorItemDataList()
            navigator.updateData(data.fixedData.map { it.toNavigatorItem() }, data.expandData.map { it.toNavigatorItem() })

            val selectItemId = navigatorItems.filter { it.defaultSelected }.firstOrNull()?.id
            val navigatorProcessors = navigatorItems.map {
                // The second findProcessor argument is false exactly when a non-empty default id
                // is being forced; the same expression is used for every lookup in this method and
                // passed on to selectNavigatorItem.
                navigatorViewModel.findProcessor(it.toNavigatorProcessorModel(), !(forceReplaceSelect && !TextUtils.isEmpty(selectItemId)))
            }

            for (navigatorProcessor in navigatorProcessors) {
                // The badge starts from getUnreadCount() and is then kept current by the listener.
                navigator.updateBadge(navigatorProcessor.tabKey, navigatorProcessor.getUnreadCount())
                navigatorProcessor.setUnreadCountListener(object : NavigatorProcessor.UnreadCountListener {
                    override fun onCountChanged(count: Int) {
                        navigator.updateBadge(navigatorProcessor.tabKey, count)
                    }
                })
            }

            // Processor matching the default selected id, or the last one as fallback
            var firstItem: NavigatorProcessor? = null
            var selectedNavigatorProcessor: NavigatorProcessor? = null
            if (forceReplaceSelect && !TextUtils.isEmpty(selectItemId)) {
                firstItem = navigatorProcessors.firstOrNull { it.tabKey == selectItemId }
                selectedNavigatorProcessor = firstItem?.run { if (this.getFragment() != null) this else null }
            }

            if (selectedNavigatorProcessor == null) {
                // first throws NoSuchElementException when nothing matches, and the catch turns
                // that into null so the elvis falls through to the next rule.
                selectedNavigatorProcessor = try {
                    navigatorProcessors.first { it.getFragment() == currentFragment && currentFragment != null }
                } catch (e: NoSuchElementException) {
                    null
                } ?: try {
                    navigatorProcessors.first { it.getFragment() != null }
                } catch (e: NoSuchElementException) {
                    null
                }

                // Example: processors [A,B,C] where only A has a fragment select A and set
                // firstItem to C. On first display, C.onClick then runs before A is selected.
                if (firstItem == null) {
                    firstItem = try {
                        navigatorProcessors.last()
                    } catch (e: NoSuchElementException) {
                        null
                    }
                }
            }

            // On first display with no fragment shown, onClick is called on firstItem when it is not
            // the item about to be selected and the fixed bar is not empty.
            if (currentFragment == null && selectedNavigatorProcessor != firstItem && firstItem != null && newNavigatorData.data.fixedData.isNotEmpty()) {
                firstItem.onClick(this@HomeActivity)
            }

            if (selectedNavigatorProcessor != null) {
                selectNavigatorItem(navigatorItems.first { it.id == selectedNavigatorProcessor.tabKey }, false, forceReplaceSelect && !TextUtils.isEmpty(selectItemId))
            }

            // Processors for the previous items are looked up with the same flag, and any not
            // contained in the new processor list are disposed. Example: old [A,B,C] and new [A,C]
            // dispose the processor for B.
            if (lastNavigatorData != null) {
                lastNavigatorData.data?.run {
                    val availableNavigatorProcessors = toNavigatorItemDataList()?.map {
                        val remove = forceReplaceSelect && !TextUtils.isEmpty(selectItemId)
                        navigatorViewModel.findProcessor(it.toNavigatorProcessorModel(), !remove)
                    }
                    if (availableNavigatorProcessors != null) {
                        navigatorViewModel.disposeProcessors(availableNavigatorProcessors.filter { !navigatorProcessors.contains(it) })
                    }
                }
            }
        }
    }

    /**
     * The NAVIGATOR_INDEX extra is matched against item ids. A missing extra or an unknown id
     * selects nothing.
     */
    private val navigatorSelectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (HomeActivity.ACTION_NAVIGATOR_SELECT == intent.action) {
                intent.getStringExtra(HomeActivity.NAVIGATOR_INDEX)?.run {
                    val item = try {
                        navigatorData?.data?.let { data -> data.toNavigatorItemDataList().first { it.id == this } }
                    } catch (e: NoSuchElementException) {
                        null
                    }
                    TaurusLogger.debug("taurusHome", "HomeActivity", "onReceive ACTION_NAVIGATOR_SELECT item = $item")
                    // CREATED or later excludes both the INITIALIZED and DESTROYED states, so
                    // nothing is selected after destroy.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        if (item != null) {
                            selectNavigatorItem(item, false, false)
                        }
                    } else {
                        TaurusLogger.debug("taurusHome", "HomeActivity", "lifecycle.currentState = ${lifecycle}.currentState")
                    }
                }
            }
        }
    }

    /**
     * Notifies the processor with onShow for a double click and onClick otherwise, and clears the
     * item's enabled pref once, refreshing the view. If the processor has no fragment, only the
     * callback runs, and the selected tab and content stay unchanged.
     */
    private fun selectNavigatorItem(item: NavigatorItemData, doubleClick: Boolean, forceReplaceSelect: Boolean) {
        val processor = navigatorViewModel.findProcessor(item.toNavigatorProcessorModel(), !forceReplaceSelect)
        if (doubleClick) {
            processor.onShow(this)
        } else {
            processor.onClick(this)
        }

        if (NavigatorPrefs.isNavigatorEnabled(item.id)) {
            NavigatorPrefs.setNavigatorEnabled(item.id, false)
            navigator.update()
        }

        processor.getFragment()?.let {
            navigator.updateData(selectedItemId = processor.tabKey)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Selecting the current fragment again changes nothing. Otherwise the old fragment is
            // removed when forceReplaceSelect is set, discarding its state, or just hidden,
            // keeping its views. The new one is added only if the manager does not hold it yet,
            // then shown.
            if (it != currentFragment) {
                currentFragment?.run {
                    if (forceReplaceSelect) {
                        fragmentTransaction.remove(this)
                    } else {
                        fragmentTransaction.hide(this)
                    }
                }
                if (!supportFragmentManager.fragments.contains(it)) {
                    fragmentTransaction.add(R.id.content, it)
                }
                // Saved fragment state is dropped in onSaveInstanceState, so the transaction may
                // also be committed after state has been saved. Any error is logged and
                // currentFragment is still updated.
                try {
                    fragmentTransaction.show(it).commitAllowingStateLoss()
                } catch (e: Exception) {
                    TaurusLogger.error("taurusHome", "navigator", "fragment commit 异常:" + e.message)
                }
                currentFragment = it
            }
        }
    }

    /**
     * Used when remote data with forceReplace replaces shown local data. It applies with forced
     * selection, leaves edit mode and publishes the new data.
     */
    private fun forceUpdateNavigator(newNavigatorData: CombineData<NavigatorData, DataSource>) {
        TaurusLogger.debug("taurusHome", "navigator", "on force update newNavigatorData, newNavigatorData=$newNavigatorData")
        applyNavigatorData(newNavigatorData, true)
        navigator.updateMode(NavigatorMode.NORMAL)
        navigatorViewModel.publishNavigatorData(newNavigatorData)
        navigatorViewModel.navigatorLiveData.observe(this, navigatorDataObserver)
    }

    /**
     * Saves the position after each move, truncating the float coordinates to ints; a null service
     * drops the update.
     */
    private class FloatingPositionListener(private val userSettingsService: UserSettings?) : FloatMoveListener {
        override fun onFloatMove(top: Float, right: Float) {
            userSettingsService?.setSuggestionsPosition(Range(top.toInt(), right.toInt()))
        }
    }

    /**
     * Created in initViews, so it stays null when views were never built, which is why onDestroy
     * checks it.
     */
    private var h5BadgeReceiver: BroadcastReceiver? = null

    private fun setupFloatingView() {
        val userSettingsService = TaurusSdk.getService(UserSettings::class.java)
        // Fallback offsets, used unless the stored suggestion position reports isValid.
        var width = 2.0f
        var height = 220.0f
        if (userSettingsService != null) {
            val floatingPosition = userSettingsService.getSuggestionsPosition()
            if (floatingPosition.isValid()) {
                width = (userSettingsService.getSuggestionsPosition().getStart() * 1.0f).toFloat()
                height = (userSettingsService.getSuggestionsPosition().getEnd() * 1.0f).toFloat()
            }
        }

        val accountInfoService = TaurusSdk.getService(AccountInfo2::class.java)
        // The floating view is set up only when accountInfoService.isAccountEnabled(this) is true.
        if (accountInfoService != null && accountInfoService.isAccountEnabled(this)) {
            floatingManage.run {
                // The account id becomes the view's tag and the account name its text; null values
                // become empty strings.
                setMarginTop(280).setMarginBottom(60).setMarginLeft(8).setMarginRight(8).setBottom(height).setRight(width).setTag(accountInfoService.accountId ?: "").setContent(accountInfoService.accountName
                        ?: "").build()
            }
            floatingManage.run {
                setFloatMoveListener(FloatingPositionListener(userSettingsService))
            }
            floatingManage.run {
                setFloatClickListener(object : FloatClickListener {
                    override fun onFloatClick(rootView: FloatRootView) {
                        showSuggestionSheet(accountInfoService)
                    }
                })
            }
        }
    }

    /**
     * Menu items are matched by their title strings, so the content title, close title and cancel
     * title must differ. Example: content "X" yields a close item titled with the
     * home_floating_close text followed by "X".
     */
    private fun showSuggestionSheet(accountInfoService: AccountInfo2?) {
        val sheetBuilder = TaurusActionSheet.TaurusActionSheetBuilder("HomeActivity")
        // An empty floating content falls back to the default suggestion entry text.
        val suggestionContent = if (TextUtils.isEmpty(floatingManage.getContent())) getString(R.string.navigator_suggestion_enter) else floatingManage.getContent()
        val suggestionCloseTip = getString(R.string.home_floating_close) + suggestionContent
        sheetBuilder.addItem(NormalActionItem.create(suggestionContent, suggestionContent))
        sheetBuilder.addItem(WarningActionItem.create(suggestionCloseTip, suggestionCloseTip))
        val cancel = getString(R.string.navigator_cancel)
        sheetBuilder.addItem(NormalActionItem.create(cancel, cancel))

        val taurusSheet = sheetBuilder.build()
        sheetBuilder.setItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View?, title: String?, type: Int) {
                if (title == suggestionContent) {
                    accountInfoService?.run {
                        TaurusSdk.getService(WebPageController::class.java)?.loadUrl(this.getAccountNameFor(this@HomeActivity))
                    }
                }

                if (title == suggestionCloseTip) {
                    showCloseConfirmDialog()
                }

                if (title == cancel) {
                    taurusSheet.dismiss2(this@HomeActivity)
                }
            }
        })
        taurusSheet.show2(this)
    }

    private fun showCloseConfirmDialog() {
        val builder = TaurusAppcompatDialog.Builder(this)
        val confirmCloseTips = resources.getString(R.string.suggestions_close_confirm)
        val cancel = resources.getString(R.string.notification_close_cancel)
        val confirm = resources.getString(R.string.notification_close_confirm)
        builder.setMessage(confirmCloseTips)
        // Confirming disables suggestions through SettingsManager and hides the view; cancel only
        // closes the dialog.
        builder.setPositiveButton(confirm, DialogInterface.OnClickListener { _, _ ->
            SettingsManager.disableSuggestions()
            hideFloatingView()
        })
        builder.setNegativeButton(cancel, DialogInterface.OnClickListener { _, _ -> })
        builder.create().show()
    }

    private lateinit var floatingManage: FloatingViewManager
    private var floatingService: TouchHandler? = null

    /**
     * The first call builds the view through setupFloatingView; later calls only show the view
     * that was already added.
     */
    private fun toggleFloatingView() {
        if (floatingManage.isAdded()) {
            floatingManage.show()
        } else {
            setupFloatingView()
        }
    }

    private fun hideFloatingView() {
        if (floatingManage.isAdded()) {
            floatingManage.hide()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Called on every focus change, gained or lost.
        LaunchMonitor.start()
    }

    override fun finish() {
        super.finish()
        // Finishing plays no exit animation.
        overridePendingTransition(0, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drop saved fragment state so fragments are not restored on recreation
        outState.remove("android:support:fragments")
        // With no saved fragments, a recreated activity starts with an empty fragment manager,
        // which matches currentFragment starting as null.
        outState.remove("android:fragments")
    }

    /**
     * Returns true unconditionally; what BaseActivity does with this depends on its own code.
     */
    override fun needFontScale(): Boolean {
        return true
    }

    companion object {

        /**
         * Read once when the companion is initialized, with "true" as the default.
         */
        private val ENABLE_FIX_DUPLICATED_HOME = ConfigHelper.isConfigEnabled("app_config", "enable_fix_duplicated_home", java.lang.Boolean.TRUE.toString())

        /**
         * Extra and action used by navigatorSelectReceiver; the filter registered in initViews
         * uses the same action string as a literal.
         */
        const val NAVIGATOR_INDEX = "NAVIGATOR_INDEX"
        const val ACTION_NAVIGATOR_SELECT = "ACTION_NAVIGATOR_SELECT"
    }

}
