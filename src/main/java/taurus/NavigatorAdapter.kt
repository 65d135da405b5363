package taurus

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.ViewGroup
import com.alibaba.taurus.home.navigator.itemview.NavigatorDividerItemView
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

/**
 * Adapter of the second-level navigator: the fixed row, a divider with the fixed count, the
 * expand items and, in EDIT mode, the add button. Item types are those of NavigatorAdapterItem.
 * Drags are started through holderBinder, since the touch callback turns long-press drag off.
 */
class NavigatorAdapter(
    private val maxNum: Int,
    private val maxFixedNum: Int,
    private val minFixedNum: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<NavigatorAdapterItem>()

    private var fixedData: List<NavigatorCombinedItem> = emptyList()
    private var expandData: List<NavigatorCombinedItem> = emptyList()
    private var mode = NavigatorMode.NORMAL

    val itemTouchCallback = NavigatorTouchCallback(this, maxFixedNum, maxNum - maxFixedNum)

    var itemListener: NavigatorItemListener? = null
    var holderBinder: NavigatorHolderBinder? = null
    var itemTapListener: NavigatorItemTapListener? = null
    var resetListener: NavigatorResetListener? = null
    var itemClickListener: NavigatorItemClickListener? = null
    var animationListener: NavigatorAnimationListener?
        get() = itemTouchCallback.onNavigatorItemMoveListener
        set(value) {
            itemTouchCallback.onNavigatorItemMoveListener = value
        }

    fun getAdapterItems(): List<NavigatorAdapterItem> = items

    /**
     * With new lists the rows are rebuilt; without, the lists are read back from the rows (after a
     * drag changed them) and the rows are bound again.
     */
    fun refresh(
        fixedData: List<NavigatorCombinedItem>? = null,
        expandData: List<NavigatorCombinedItem>? = null,
        mode: NavigatorMode? = null
    ) {
        if (mode != null) {
            this.mode = mode
        }
        if (fixedData != null || expandData != null) {
            this.fixedData = fixedData ?: this.fixedData
            this.expandData = expandData ?: this.expandData
            buildItems()
        } else if (mode != null) {
            buildItems()
        } else {
            this.fixedData = items.filter { it.type == 1 && it.combinedItem != null }.map { it.combinedItem!! }
            this.expandData = items.filter { it.type == 3 && it.combinedItem != null }.map { it.combinedItem!! }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces both lists after a drag ended or was undone.
     */
    fun updateData(fixedData: List<NavigatorCombinedItem>, expandData: List<NavigatorCombinedItem>) {
        this.fixedData = fixedData
        this.expandData = expandData
        buildItems()
        notifyDataSetChanged()
    }

    private fun buildItems() {
        items.clear()
        fixedData.forEach { items.add(it.toNavigatorAdapterItemVO(1)) }
        items.add(NavigatorAdapterItem(null, 2))
        expandData.forEach { items.add(it.toNavigatorAdapterItemVO(3)) }
        if (mode == NavigatorMode.EDIT && fixedData.size + expandData.size < maxNum) {
            items.add(NavigatorAdapterItem(null, 4))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when (viewType) {
            1 -> NavigatorFixedItemViewHolder(NavigatorFixedItemView(context))
            2 -> NavigatorDividerViewHolder(NavigatorDividerItemView(context))
            3 -> NavigatorExpandItemViewHolder(NavigatorExpandItemView(context))
            4 -> NavigatorExpandAddViewHolder(NavigatorExpandItemView(context))
            5 -> NavigatorFixedPlaceHolderViewHolder(NavigatorFixedItemView(context))
            else -> NavigatorExpandPlaceHolderViewHolder(NavigatorExpandItemView(context))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterItem = items[position]
        when (holder) {
            is NavigatorFixedItemViewHolder -> holder.bind(adapterItem.combinedItem!!, mode)
            is NavigatorExpandItemViewHolder -> {
                val expandItem = adapterItem.combinedItem!!
                holder.bind(expandItem, mode)
                val expandView = holder.itemView as NavigatorExpandItemView
                expandView.deleteView.setOnClickListener {
                    val item = expandItem.item
                    if (mode == NavigatorMode.EDIT && item.deletable) {
                        itemTapListener?.onItemTapped(item)
                    }
                }
            }
            is NavigatorDividerViewHolder -> holder.updateCounts(fixedData.map { it.item }, mode, maxFixedNum)
            is NavigatorExpandAddViewHolder -> {
                holder.bindAddItem()
                // The add tile (shown in edit mode only) asks the navigator to open the add page.
                holder.itemView.setOnClickListener { resetListener?.onComplete() }
            }
            is NavigatorFixedPlaceHolderViewHolder -> holder.hide()
            is NavigatorExpandPlaceHolderViewHolder -> holder.hide()
        }
        val combinedItem = adapterItem.combinedItem ?: return
        holder.itemView.setOnClickListener { view ->
            // A tap in the drawer selects the item as a tap in the bar does (the navigator's
            // onItemAdded); its delete (above) only removes it.
            if (mode == NavigatorMode.NORMAL) {
                itemClickListener?.onItemClick(view, combinedItem.item)
                itemListener?.onItemAdded(combinedItem.item)
            }
        }
        holder.itemView.setOnTouchListener { _, event ->
            // A fixed item may leave the row only while more than minFixedNum stay in it.
            val draggable = adapterItem.type == 3 || fixedData.size > minFixedNum
            if (mode == NavigatorMode.EDIT && draggable && event.actionMasked == MotionEvent.ACTION_DOWN) {
                holderBinder?.onBindItem(holder, combinedItem.item)
            }
            false
        }
    }
}
