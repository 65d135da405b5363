/*
 * Hosts a bottom navigation bar, a drawer that expands to show a grid of more items, and a header
 * with an arrow and an edit action, all inflated from one layout and kept in step. Callers pass
 * two NavigatorItem lists to updateData. It rebuilds the combined lists that carry badge and
 * selection state and pushes them to the bar, the grid adapter and the header. Edits made in the
 * grid either go to onNavigatorActionListener or are applied locally through updateData.
 * updateMode switches between NORMAL and EDIT, and touches go to an optional gesture handler or,
 * when they start over the bar, to the drawer.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout.State
import com.alibaba.taurus.home.navigator.itemview.header.NavigatorHeaderView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import taurus.AIAgentService
import taurus.NavigatorAdapter
import taurus.NavigatorAnimationListener
import taurus.NavigatorCallback
import taurus.NavigatorCombinedItem
import taurus.NavigatorHolderBinder
import taurus.NavigatorItemClickListener
import taurus.NavigatorItemDecorator
import taurus.NavigatorItemListener
import taurus.NavigatorItemPosition
import taurus.NavigatorItemSelectListener
import taurus.NavigatorItemTapListener
import taurus.NavigatorResetListener
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.TouchHandler
import taurus.getById
import taurus.toInnerNavigatorItem

class NavigatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * SPAN_COUNT of 120 divides evenly by 1 through 6, so the grid's span lookup can split a row
     * among up to six bar entries, or into four columns of 30 spans, with no remainder.
     */
    companion object {
        /**
         * Upper bound on the total number of items, passed to NavigatorAdapter as maxNum together
         * with the fixed-bar bounds below.
         */
        const val DEFAULT_MAX_NUM = 15
        /**
        * 一级导航栏的最大条数
        */
        const val DEFAULT_MAX_FIXED_NUM = 5
        /**
        * 一级导航栏的最小条数
        */
        const val DEFAULT_MIN_FIXED_NUM = 1
        /**
        * badgeNum默认最大值为99
        */
        const val DEFAULT_MAX_BADGE = 99
        /**
        * 二级导航栏的item显示的列数
        */
        const val DEFAULT_EXPAND_ITEM_COLUMN = 4
        /**
        * 导航栏组件SPAN
        */
        const val SPAN_COUNT = 120
        /**
        * 是否可进入编辑模式，默认为可以
        */
        const val DEFAULT_EDITABLE = true
        const val DEFAULT_SHOW_EXPANDABLE = true
        /**
        * 打印日志的TAG
        */
        const val TAG = "NavigatorView"
    }

    /**
    * 推拽组件
    */
    lateinit var drawerLayout : NavigatorDrawerLayout
    /**
    * 一级导航栏组件
    */
    lateinit var fixedLayout : BottomFixNavigatorView
        /**
         * Assigned once in initView; outside code can read the bar but not replace it.
         */
        private set
    /**
    * 二级导航栏组件
    */
    private lateinit var navigatorLayout : NavigatorLayout
    /**
    * 二级导航栏Adapter
    */
    private lateinit var navigatorAdapter : NavigatorAdapter
    /**
    * 二级导航栏的拖动动画辅助类
    */
    private lateinit var itemTouchHelper : ItemTouchHelper
    /**
    * 二级导航栏顶部HeaderView
    */
    private lateinit var headerView : NavigatorHeaderView
    /**
    * 更新item的角标，并根据二级导航栏的角标更新小红点
    */
    fun updateBadge(itemId: String, badge: Int = 0): Boolean {
        // Sets the badge on every combined item with this id in both lists, then derives the
        // header dot only from the expand list: the dot shows when any expand item has a badge
        // above 0. Example: badge 3 on an id found only in the bar leaves needDotTip false unless
        // some expand item already had a positive badge. Returns false when the id is in neither
        // list, and the dot is still recomputed then.
        TaurusLogger.debug("taurusHome", TAG, "item($itemId) updateBadge: $badge")
        val fixedItems = innerFixedData.filter { it.item.id == itemId }
        //更新全局的小红点状态
        var needDotTip = false
        var inFixedData = false
        var updated = false
        // inFixedData becomes true as soon as the filter matched at least one bar item.
        fixedItems.forEach {
            it.badgeNum = badge
            inFixedData = true
            updated = true
        }
        innerExpandData.forEach {
            if (it.item.id == itemId) {
                it.badgeNum = badge
                updated = true
            }
            if (it.badgeNum != null && it.badgeNum!! > 0) {
                needDotTip = true
            }
        }
        if (inFixedData) {
            // If the bar cannot change the badge in place, it is rebuilt from the whole fixed
            // list, which already carries the new badge.
            if (!fixedLayout.updateBadge(itemId, badge)) {
                fixedLayout.addItem(innerFixedData)
            }
        }
        // The adapter renders both lists, so it is refreshed whenever either one changed.
        if (updated) {
            navigatorAdapter.refresh(innerFixedData, innerExpandData)
        }
        updateIndicatorTip(needDotTip)
        return updated
    }
    /**
    * 可控制编辑模式开关，默认开
    */
    var editable = DEFAULT_EDITABLE
        private set
    /**
    * 更新编辑模式开关
    */
    fun updateEditable(editable: Boolean) {
        // An unchanged value skips the header update.
        if (editable != this.editable) {
            this.editable = editable
            headerView.updateData(editable = this.editable)
        }
    }
    /**
    * 当前导航模式
    */
    var mode : NavigatorMode = NavigatorMode.NORMAL
        /**
         * Changed only through updateMode, so the header, drag helper, drawer lock and bar
         * visibility stay in step with it.
         */
        private set
    /**
     * 是否显示小红点提示
     */
    fun updateIndicatorTip(show: Boolean) {
        headerView.updateData(showHeaderTip = show)
    }
    /**
     * 是否显示操作提示
     */
    fun updateHeaderActionTip(show: Boolean) {
        headerView.updateData(showActionTip = show)
    }
    /**
    * 用当前数据刷新Adapter
    */
    fun update() {
        // Redraws the grid from the current combined lists without rebuilding them; the bar and
        // header are not touched.
        navigatorAdapter.refresh(innerFixedData, innerExpandData)
    }
    /**
    * 更新数据源并刷新
    */
    fun updateData(
        fixedData: List<NavigatorItem> = this.fixedNavigatorItemList,
        expandData : List<NavigatorItem> = this.expandNavigatorItemList,
        selectedItemId : String? = this.selectedItemId) {
        // The defaults let a caller replace one list and keep the other list and the current
        // selection. The stored source lists are replaced first, so the selection check below runs
        // against the new lists.
        this.fixedNavigatorItemList = fixedData
        this.expandNavigatorItemList = expandData
        //检查传入的selectedItemId是否属于数据源，否则置空
        val outOfFixedNavigatorDataSource = fixedNavigatorItemList.none { it.id == selectedItemId }
        val outOfExpandNavigatorDataSource = expandNavigatorItemList.none { it.id == selectedItemId }
        // The id is kept when it appears in either list and becomes null only when it appears in
        // neither. For example, a selected id that was removed from both lists clears the
        // selection.
        val checkedSelectedItemId = if (outOfFixedNavigatorDataSource && outOfExpandNavigatorDataSource) {
            null
        } else if (outOfExpandNavigatorDataSource && !outOfFixedNavigatorDataSource) {
            selectedItemId
        } else if (!outOfExpandNavigatorDataSource && outOfFixedNavigatorDataSource) {
            selectedItemId
        } else {
            selectedItemId
        }
        this.selectedItemId = checkedSelectedItemId
        // Each source item is converted, decorated when the decorator accepts it, and given the
        // badge of the old combined item with the same id. If the id was in both old lists, the
        // expand list's badge is applied last and wins, so badges survive moves between the bar
        // and the grid.
        val innerFixedItem = fixedData.map {
            var innerItem = it.toInnerNavigatorItem()
            if (itemTransformer.isAvailable(innerItem)) {
                innerItem = itemTransformer.decorateItem(this.context, innerItem)
            }
            //拿到原来的数据，更新一下badgeNum
            val oldData = innerFixedData.getById(innerItem.item.id)
            if (oldData != null) {
                innerItem.badgeNum = oldData.badgeNum
            }
            val oldExpandData = innerExpandData.getById(innerItem.item.id)
            if (oldExpandData != null) {
                innerItem.badgeNum = oldExpandData.badgeNum
            }
            // Selection is set by comparing each id with the checked selection, so items that no
            // longer match are cleared.
            innerItem.selected = innerItem.item.id == this.selectedItemId
            innerItem
        }
        // Same conversion as the fixed list, so an item moved from the bar into the grid keeps its
        // badge.
        val innerExpandItem = expandData.map {
            var innerItem = it.toInnerNavigatorItem()
            if (itemTransformer.isAvailable(innerItem)) {
                innerItem = itemTransformer.decorateItem(this.context, innerItem)
            }
            //拿到原来的数据，更新一下badgeNum
            val oldData = innerFixedData.getById(innerItem.item.id)
            if (oldData != null) {
                innerItem.badgeNum = oldData.badgeNum
            }
            val oldExpandData = innerExpandData.getById(innerItem.item.id)
            if (oldExpandData != null) {
                innerItem.badgeNum = oldExpandData.badgeNum
            }
            innerItem.selected = innerItem.item.id == this.selectedItemId
            innerItem
        }
        // The new combined lists are stored before the views are fed, so later calls such as
        // update and updateBadge work on them.
        this.innerFixedData = innerFixedItem
        this.innerExpandData = innerExpandItem
        fixedLayout.addItem(this.innerFixedData)
        navigatorAdapter.refresh(innerFixedData, innerExpandData)
        // The header gets the raw source lists and the checked selection, not the combined items.
        headerView.updateData(fixedData, expandData, selectedItemId = checkedSelectedItemId)
    }
    /**
    * 一级导航栏item
    */
    private var fixedNavigatorItemList : List<NavigatorItem> = emptyList()
    /**
    * 获取当前一级导航栏item列表
    */
    fun getFixedNavigatorItemList(): List<NavigatorItem> {
        return fixedNavigatorItemList
    }
    /**
    * 二级导航栏item
    */
    private var expandNavigatorItemList : List<NavigatorItem> = emptyList()
    /**
    * 获取当前二级导航栏item列表
    */
    fun getExpandNavigatorItemList(): List<NavigatorItem> {
        return expandNavigatorItemList
    }
    /**
    * 当前选中的item id
    */
    var selectedItemId : String? = null
        /**
         * Set only by updateData, which nulls it when the id is in neither list.
         */
        private set
    /**
    * 背景View
    */
    private lateinit var backgroundView : View
    /**
    * 箭头指示View
    */
    lateinit var indicatorView : View
    /**
    * 编辑操作View
    */
    lateinit var editActionView : View
    /**
    * 处理手势的handler
    */
    private var touchHandler: TouchHandler? = null
    /**
    * item移动回调
    */
    var onNavigatorItemMoveListener : NavigatorAnimationListener? = null
    /**
    * 导航栏回调
    */
    var onNavigatorActionListener : NavigatorCallback? = null
    /**
    * 抽屉状态listener
    */
    var onDrawerStateChangedListener : NavigatorDrawerLayout.DrawerStateChangedListener? = null
    /**
     * Bridges drag animations from the adapter to the view. After an accepted move it reads the
     * adapter's current items back, taking type 1 entries as the fixed list and type 3 entries as
     * the expand list. It then feeds them to updateData, so the combined lists match what is on
     * screen.
     */
    class ItemMoveHandler(private val navigatorView: NavigatorView): NavigatorAnimationListener {
        override fun onAnimateChange(
            item: NavigatorItem,
            fromPosition: NavigatorItemPosition,
            toPosition: NavigatorItemPosition,
            currentExpandData: List<NavigatorItem>,
            currentFixedData: List<NavigatorItem>,
            callback: (Boolean) -> Unit
        ) {
            //未设置外部监听时，直接用Adapter中的数据更新
            if (navigatorView.onNavigatorItemMoveListener == null) {
                // With no outside listener every move is accepted; the callback runs before the
                // data is rebuilt.
                callback(true)
                val fixedData = navigatorView.navigatorAdapter.getAdapterItems().filter { it.type == 1 && it.combinedItem != null }.map {
                    it.combinedItem!!.item
                }
                val expandData = navigatorView.navigatorAdapter.getAdapterItems().filter { it.type == 3 && it.combinedItem != null }.map {
                    it.combinedItem!!.item
                }
                //数据刷新
                navigatorView.updateData(fixedData, expandData)
            } else {
                // The outside listener decides. The adapter's callback gets its answer first, and
                // data is rebuilt from the adapter only when the move was accepted, so a rejected
                // move leaves the stored lists as they were.
                navigatorView.onNavigatorItemMoveListener!!.onAnimateChange(item, fromPosition, toPosition, currentExpandData, currentFixedData) { success ->
                    callback.invoke(success)
                    if (success) {
                        val fixedData = navigatorView.navigatorAdapter.getAdapterItems().filter { it.type == 1 && it.combinedItem != null }.map {
                            it.combinedItem!!.item
                        }
                        val expandData = navigatorView.navigatorAdapter.getAdapterItems().filter { it.type == 3 && it.combinedItem != null }.map {
                            it.combinedItem!!.item
                        }
                        //数据刷新
                        navigatorView.updateData(fixedData, expandData)
                    }
                }
            }
        }
    }
    /**
    * item装饰器
    */
    private val itemTransformer: NavigatorItemDecorator = NavigatorItemDecorator()

    /**
    * 更新导航模式，NORMAL模式，编辑模式
    */
    fun updateMode(mode: NavigatorMode) {
        // Setting the current mode again does nothing.
        if (mode != this.mode) {
            this.mode = mode
            headerView.updateData(mode = mode)
            // NORMAL detaches the drag helper and makes the drawer operable. The bar shows again
            // only if the drawer is collapsed, matching the rule in the drawer state listener.
            if (mode == NavigatorMode.NORMAL) {
                itemTouchHelper.attachToRecyclerView(null)
                drawerLayout.operable = true
                fixedLayout.visibility = if (drawerLayout.currentState == State.COLLAPSE) View.VISIBLE else View.INVISIBLE
            } else {
                // EDIT attaches the helper to the grid, sets the drawer non-operable and hides the
                // bar with GONE. The drawer listener leaves the bar alone in this mode.
                itemTouchHelper.attachToRecyclerView(navigatorLayout)
                drawerLayout.operable = false
                fixedLayout.visibility = View.GONE
            }
            // The adapter is refreshed with only the mode and keeps its current data.
            navigatorAdapter.refresh(mode = mode)
        }
    }

    class ItemBindListener : NavigatorItemClickListener {
        override fun onItemClick(itemView: View, item: NavigatorItem) {

        }
    }

    /**
     * 一级导航栏和二级导航栏Item事件的外部回调
     */
    var onNavigatorItemActionListenerWrapper : NavigatorItemSelectListener? = null
    /**
    * Adapter内用的数据源
    */
    private var innerFixedData = listOf<NavigatorCombinedItem>()
    /**
    * Adapter用到的数据源
    */
    private var innerExpandData = listOf<NavigatorCombinedItem>()
    /**
    * 导航栏最大条数
    */
    private var maxNum = DEFAULT_MAX_NUM
    /**
    * 一级导航栏最大条数，默认是5
    */
    private var maxFixedNum = DEFAULT_MAX_FIXED_NUM
    /**
    * 一级导航栏最小条数，默认是1
    */
    private var minFixedNum = DEFAULT_MIN_FIXED_NUM
    private var maxBadge = DEFAULT_MAX_BADGE
    /**
    * 二级导航栏的item显示的列数
    */
    private var expandItemColumn = DEFAULT_EXPAND_ITEM_COLUMN
    private var showExpandable = DEFAULT_SHOW_EXPANDABLE

    /**
     * Must run before any update method, since it assigns every lateinit view and the adapter
     * those methods use. It also wires listeners so that bar and grid events reach
     * onNavigatorItemActionListenerWrapper, header actions drive mode and data, and layout changes
     * keep the drawer's collapse height current.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.content_navigator_view, this)
        backgroundView = findViewById<View>(R.id.background)!!
        // A tap on the background closes the drawer only when it is fully expanded in NORMAL mode;
        // in EDIT mode such taps are ignored.
        backgroundView.setOnClickListener {
            if (drawerLayout.currentState == State.EXPAND && mode == NavigatorMode.NORMAL) {
                drawerLayout.scrollTo(State.COLLAPSE, true)
            }
        }
        fixedLayout = findViewById<BottomFixNavigatorView>(R.id.fixed_layout)!!
        val layoutManager = object : GridLayoutManager(context, SPAN_COUNT) {}
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (innerFixedData.isEmpty()) {
                    layoutManager.spanCount
                } else {
                    layoutManager.spanCount / innerFixedData.size
                }
            }
        }
        // Bar add, remove and move events are forwarded as select, deselect and drag on the
        // wrapper listener; nothing happens while it is null.
        fixedLayout.setNavigatorItemActionListener(object : NavigatorItemListener {
            override fun onItemAdded(item: NavigatorItem) {
                onNavigatorItemActionListenerWrapper?.onItemSelected(item)
            }
            override fun onItemRemoved(item: NavigatorItem) {
                onNavigatorItemActionListenerWrapper?.onItemDeselected(item)
            }
            override fun onItemMoved(item: NavigatorItem) {
                onNavigatorItemActionListenerWrapper?.onItemDragged(item)
            }
        })
        drawerLayout = findViewById<NavigatorDrawerLayout>(R.id.scroll_view)!!
        drawerLayout.onDrawerStateChangedListener = (object : NavigatorDrawerLayout.DrawerStateChangedListener {
            override fun onDrawerStateChanged(progress: Float, state: State) {
                // The background shows in every state except COLLAPSE, so its tap handler can
                // close an open drawer.
                backgroundView.visibility = if (state == State.COLLAPSE) GONE else VISIBLE
                // The bar lies over the drawer's last rows, so it shows only while the drawer is closed.
                if (mode == NavigatorMode.NORMAL) fixedLayout.visibility = if (state == State.COLLAPSE) VISIBLE else INVISIBLE
                // The header follows the drawer progress first, then the outside listener sees the
                // same progress and state.
                headerView.onDrawerStateChanged(progress, state)
                onDrawerStateChangedListener?.onDrawerStateChanged(progress, state)
            }
        })
        //标题栏
        headerView = findViewById<NavigatorHeaderView>(R.id.header_view)!!
        headerView.onHeaderActionListener = object : NavigatorHeaderView.OnHeaderActionListener {
            override fun onEnterEditMode() {
                // With an outside action listener, the edit request is handed over as onReset and
                // the mode stays as it is until the caller calls updateMode.
                if (onNavigatorActionListener != null) {
                    onNavigatorActionListener?.onReset()
                } else {
                    //更新模式
                    updateMode(NavigatorMode.EDIT)
                }
            }

            override fun onExitEditMode() {
                //从Adapter取出编辑后的数据
                val currentFixedData = navigatorAdapter.getAdapterItems().filter {
                    it.type == 1 && it.combinedItem != null
                }.map { it.combinedItem!!.item }
                val currentExpandData = navigatorAdapter.getAdapterItems().filter {
                    it.type == 3 && it.combinedItem != null
                }.map { it.combinedItem!!.item }
                // An outside listener receives the lists and is left to apply them. Otherwise they
                // are stored with updateData before switching back to NORMAL, so the bar is
                // rebuilt before it becomes visible again.
                if (onNavigatorActionListener != null) {
                    onNavigatorActionListener!!.onListChanged(currentFixedData, currentExpandData)
                } else {
                    //数据刷新
                    updateData(currentFixedData, currentExpandData)
                    updateMode(NavigatorMode.NORMAL)
                }
            }

            override fun onArrowClick() {
                // The arrow does nothing in EDIT mode. An expanded or expanding drawer collapses,
                // and any other state, collapsing included, expands it.
                if (mode == NavigatorMode.EDIT) {
                    return
                }
                if (drawerLayout.currentState == State.EXPAND || drawerLayout.currentState == State.EXPANDING) {
                    drawerLayout.scrollTo(State.COLLAPSE, true)
                } else {
                    //展开二级导航栏
                    drawerLayout.scrollTo(State.EXPAND, true)
                }
            }
        }
        //二级菜单
        navigatorLayout = findViewById<NavigatorLayout>(R.id.navigator_recycler_view)!!
        // The count bounds come from property initializers, which have already run because init is
        // declared after them.
        navigatorAdapter = NavigatorAdapter(maxNum, maxFixedNum, minFixedNum)
        navigatorLayout.adapter = navigatorAdapter
        val secondaryLayoutManager = object : GridLayoutManager(context, SPAN_COUNT) {}
        secondaryLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
               // Example: with 4 entries of type 1 or 5, each gets 120 / 4 = 30 spans and together
               // they fill one row. Types 3, 4 and 6 get 120 / 4 = 30 with the default column
               // count, and any other type takes the full 120-span row.
               val viewType = navigatorAdapter.getItemViewType(position)
                return when(viewType){
                    1, 5 -> {
                        //按类型1和5的item个数平分
                        val currentActiveItemNum = navigatorAdapter.getAdapterItems().filter {
                            it.type == 5 || it.type == 1
                        }.size
                        SPAN_COUNT / currentActiveItemNum
                    }
                    3, 4, 6 -> {
                        //按二级导航栏列数平分
                        SPAN_COUNT / expandItemColumn
                    }
                    else -> SPAN_COUNT
                }

            }
        }
        navigatorLayout.layoutManager = secondaryLayoutManager
        // The helper uses the adapter's touch callback but is attached to the grid only in EDIT
        // mode, by updateMode.
        itemTouchHelper = ItemTouchHelper(navigatorAdapter.itemTouchCallback)
        navigatorAdapter.itemListener = object : NavigatorItemListener {
            override fun onItemAdded(item: NavigatorItem) {
                onNavigatorItemActionListenerWrapper?.onItemSelected(item)
            }
            override fun onItemRemoved(item: NavigatorItem) {
                onNavigatorItemActionListenerWrapper?.onItemDeselected(item)
            }
            override fun onItemMoved(item: NavigatorItem) {
                onNavigatorItemActionListenerWrapper?.onItemDragged(item)
            }
        }
        // In EDIT mode each bind of a holder starts a drag on that holder through the helper.
        navigatorAdapter.holderBinder = object : NavigatorHolderBinder {
            override fun onBindItem(
                viewHolder: RecyclerView.ViewHolder,
                item: NavigatorItem
            ) {
                if (mode == NavigatorMode.EDIT) {
                    itemTouchHelper.startDrag(viewHolder)
                }
            }

        }
        // Taps are handled as removals. With an outside listener, the tapped item and the current
        // lists are passed on unchanged. Otherwise every item equal to it is dropped from both
        // lists and updateData rebuilds everything.
        navigatorAdapter.itemTapListener = object : NavigatorItemTapListener {
            override fun onItemTapped(item: NavigatorItem) {
                val currentFixedItem = innerFixedData.map { it.item }
                val currentExpandItem = innerExpandData.map { it.item }
                //删除，数据源更新
                if (onNavigatorActionListener != null) {
                    onNavigatorActionListener!!.onItemChanged(item, currentFixedItem, currentExpandItem)
                } else {
                    updateData(currentFixedItem.filterNot { it == item }, currentExpandItem.filterNot { it == item })
                }
            }

        }
        // After the adapter finishes a reset, only an outside listener is told, with the current
        // lists. The local copy lets Kotlin smart-cast the mutable property.
        navigatorAdapter.resetListener = object : NavigatorResetListener {
            override fun onComplete() {
                val onNavigatorActionListener = onNavigatorActionListener
                if (onNavigatorActionListener != null) {
                    val currentFixedItem = innerFixedData.map { it.item }
                    val currentExpandItem = innerExpandData.map { it.item }
                    onNavigatorActionListener.onListSwapped(currentFixedItem, currentExpandItem)
                }
            }

        }
        navigatorAdapter.animationListener = ItemMoveHandler(this)
        navigatorAdapter.itemClickListener = ItemBindListener()
        //计算收起时的高度
        val collapseHeight = fixedLayout.height
        drawerLayout.collapseHeight = (collapseHeight + headerView.minimumHeight)
        drawerLayout.headerViewWidth = headerView.arrow.width
        drawerLayout.headerViewHeight = headerView.minimumHeight
        fixedLayout.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                drawerLayout.collapseHeight = (fixedLayout.height + headerView.minimumHeight)
            }
        })
        // A header layout change also refreshes the arrow width and header height that the drawer
        // uses.
        headerView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                drawerLayout.collapseHeight = (fixedLayout.height + headerView.minimumHeight)
                drawerLayout.headerViewWidth = headerView.arrow.width
                drawerLayout.headerViewHeight = headerView.minimumHeight
            }
        })
        // Exposes the header's arrow and action views so outside code can reach them directly.
        indicatorView = headerView.arrow
        editActionView = headerView.actionView
        // The gesture handler is looked up once from the SDK's AIAgentService. When the service is
        // absent it stays null, and touches take only the bar and drawer path.
        val aiAgentService = TaurusSdk.getService(AIAgentService::class.java)
        touchHandler = aiAgentService?.gestureHandler
    }

    /**
     * init sits after the property declarations above it, and Kotlin runs initializers and init
     * blocks in order of declaration. So maxNum, maxFixedNum, minFixedNum, expandItemColumn and
     * the empty data lists already hold their values when initView reads them.
     */
    init {
        initView(context)
    }

    /**
     * Y of the tracked pointer where the gesture began, in this view's coordinates; set to -1 on
     * ACTION_UP.
     */
    private var firstDownY: Int = 0
    /**
     * -1 means no pointer is being tracked.
     */
    private var activePointerId = -1

    /**
     * Records where the gesture started, then decides interception. A ready gesture handler takes
     * every event; otherwise the drawer is asked only when the start Y lies strictly between the
     * bar's top and bottom, and RelativeLayout's default decides the rest.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var handled = false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                this.firstDownY = ev.y.toInt()
                this.activePointerId = ev.getPointerId(ev.actionIndex)
                Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN mFirstDownY=$firstDownY mActivePointerId = $activePointerId")
            }
            MotionEvent.ACTION_UP -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_UP mFirstDownY = $firstDownY")
                this.activePointerId = -1
                this.firstDownY = -1
            }
            MotionEvent.ACTION_CANCEL -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_CANCEL")
                this.activePointerId = -1
            }
            // A new pointer becomes the tracked one, and the start Y moves to it.
            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN")
                //多指操作的情况
                this.firstDownY = ev.getY(ev.actionIndex).toInt()
                this.activePointerId = ev.getPointerId(ev.actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                Log.d("NavigatorDrawerLayout", "onInterceptTouchEvent ACTION_POINTER_UP")
                val pointerId = ev.getPointerId(ev.actionIndex)
                // When the tracked pointer lifts, tracking moves to index 1 if index 0 lifted, and
                // to index 0 otherwise. For example, with two fingers down, lifting the one at
                // index 0 moves tracking to index 1.
                if (pointerId == this.activePointerId) {
                    val newIndex = if (ev.actionIndex == 0) 1 else 0
                    this.activePointerId = ev.getPointerId(newIndex)
                    this.firstDownY = ev.getY(newIndex).toInt()
                }
            }
            MotionEvent.ACTION_OUTSIDE -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_OUTSIDE")
            }
        }

        // Returning true sends the rest of the gesture to onTouchEvent, where the handler receives
        // it.
        if (touchHandler != null && touchHandler!!.canHandle()) {
            //启用处理
            return true
        }

        // top and bottom are the bar's position within its parent, compared with the start Y
        // recorded above.
        val fixedLayoutTop = fixedLayout.top
        val fixedLayoutBottom = fixedLayout.bottom
        if (firstDownY > fixedLayoutTop && firstDownY < fixedLayoutBottom) {
            // 内部判断是否拦截事件
            handled = drawerLayout.onInterceptTouchEvent(ev)
        }
        if (!handled) {
            handled = super.onInterceptTouchEvent(ev)
        }
        return handled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The event goes to the handler, and the view consumes it so the whole gesture follows.
        if (touchHandler != null && touchHandler!!.canHandle()) {
            touchHandler?.onTouch(ev)
            //启用处理
            return true
        }
        val fixedLayoutTop = fixedLayout.top
        val fixedLayoutBottom = fixedLayout.bottom
        // Same band test as in interception: the drawer gets the event only when the gesture began
        // over the bar, and a false result from the drawer falls through to RelativeLayout.
        if (firstDownY > fixedLayoutTop && firstDownY < fixedLayoutBottom) {
            if (drawerLayout.onTouchEvent(ev)) {
                return true
            }
        }
        return super.onTouchEvent(ev)
    }
}
