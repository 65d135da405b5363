/*
 * Drives drag-and-drop reordering of a navigator list whose adapter holds fixed entries and expand
 * entries, plus placeholder entries that mark where a dragged item would land in the other group.
 * During a drag, onMove decides which hovers are accepted. onMoved then rearranges adapter.items
 * live: same-group hovers shift the item, while cross-group hovers move or insert a placeholder
 * and record its group-relative index in lastPosition. onSelectedChanged snapshots the list and
 * the start position when the drag begins. On release it commits the cross-group move through
 * moveItemBetweenGroups, either at once or after onNavigatorItemMoveListener animates it, and a
 * failed animation rebuilds the adapter from the snapshot instead. The fields moveViewHolder,
 * initPosition, lastPosition and tempData carry that per-drag state and are cleared when the drag
 * ends.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.Log
import com.alibaba.taurus.home.navigator.adapter.NavigatorMoveType
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import java.util.Collections
import kotlin.math.abs

// Item types: 1 = fixed item, 3 = expand item
class NavigatorTouchCallback(
    private val adapter: NavigatorAdapter,
    private val maxFixedSize: Int,
    private val expandSize: Int
) : ItemTouchHelper.Callback() {
    companion object {
        /**
         * Log tag used by every debug message in this callback.
         */
        const val tag = "NavigatorItemTouchHelperCallback"
    }

    /**
     * When set, a finished cross-group drag is first handed to onAnimateChange and committed only
     * from its result callback; when null, the commit happens synchronously on release.
     */
    var onNavigatorItemMoveListener: NavigatorAnimationListener? =
        null

    /**
     * The holder picked up at drag start; non-null means a drag is being tracked, which stops
     * later selection changes from overwriting the snapshot.
     */
    private var moveViewHolder: RecyclerView.ViewHolder? = null
    /**
     * Group and group-relative index of the dragged item before it moved, from
     * getNavigatorPosition.
     */
    private var initPosition: NavigatorItemPosition? = null
    /**
     * Group and group-relative index where the item would land, updated on every accepted hover in
     * onMoved.
     */
    private var lastPosition: NavigatorItemPosition? = null
    /**
     * Copy of adapter.items taken at drag start, used to report the original groups and to restore
     * order when the animation reports failure.
     */
    private var tempData = ArrayList<NavigatorAdapterItem>()

    /**
     * Long press never starts a drag here, so drags begin only through an explicit startDrag call
     * on the ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    /**
     * Swiping is off, which is why onSwiped has no body.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ): Int {
        // 禁掉header
        val dragFlags =
            if (viewHolder is NavigatorDividerViewHolder) 0 else ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // No swipe directions are allowed for any holder.
        val swipeFlags = 0
        val flag = makeMovementFlags(dragFlags, swipeFlags)
        Log.d(tag, "getMovementFlags flag=$flag")
        return flag
    }

    override fun onMove(
        recyclerView: RecyclerView, sourceViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder
    ): Boolean {
        Log.d(
            tag,
            "onMove judgesourceViewHolder.itemViewType=${sourceViewHolder.itemViewType},targetViewHolder.itemViewType = ${targetViewHolder.itemViewType}" + "sourceViewHolder.adapterPosition = ${sourceViewHolder.adapterPosition}" + "targetViewHolder.adapterPosition = ${targetViewHolder.adapterPosition}"
        );

        // A hover is considered only when a fixed holder (view type 1) is over a view type 4
        // holder, or when both adapter entries carry a combinedItem; anything else falls through
        // to return false, so RecyclerView never calls onMoved for it.
        if ((targetViewHolder.itemViewType == 4 && sourceViewHolder.itemViewType == 1 || (adapter.items[sourceViewHolder.adapterPosition].combinedItem != null && (adapter.items[targetViewHolder.adapterPosition].combinedItem != null)))) {
            // The decision is made from the adapter entries' type fields, not the view types, via
            // the two-level move classification.
            return when (NavigatorMoveType.fromLevels(
                adapter.items[sourceViewHolder.adapterPosition].type, adapter.items[targetViewHolder.adapterPosition].type
            )) {
                NavigatorMoveType.FIXED_TO_FIXED, NavigatorMoveType.EXPAND_TO_EXPAND, NavigatorMoveType.FIXED_TO_EXPAND, NavigatorMoveType.FIXED_TO_ADD -> true
                NavigatorMoveType.EXPAND_TO_FIXED -> {
                    // Counts fixed entries currently in the list; the dragged expand item is not
                    // among them. With maxFixedSize 4 and four fixed entries, 4 <= 4 still accepts
                    // the hover, but onMoved then inserts no fixed placeholder because 4 < 4 is
                    // false.
                    val fixedItemCount = adapter.items.filter { it.type == 1 }.size
                    fixedItemCount <= maxFixedSize
                }
            }
        }

        Log.d(tag, "onMove source: ${adapter.items[sourceViewHolder.adapterPosition]}target: ${adapter.items[targetViewHolder.adapterPosition]}")

        // Rejected hovers leave the list untouched.
        return false;
    }

    override fun onMoved(
        recyclerView: RecyclerView,
        sourceViewHolder: RecyclerView.ViewHolder,
        fromPos: Int,
        targetViewHolder: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        Log.d(
            tag,
            "onMove progress sourceViewHolder=$sourceViewHolder, fromPos =$fromPos, targetViewHolder = $targetViewHolder, toPos = $toPos, x=$x, y=$y"
        )

        // The default implementation may scroll the RecyclerView to keep the moved item visible;
        // the list rearrangement below is done by this override.
        super.onMoved(
            recyclerView,
            sourceViewHolder,
            fromPos,
            targetViewHolder,
            toPos,
            x,
            y
        )

        // Types are read from the entries under the two holders at their current adapter
        // positions, so an earlier placeholder insert already shows up here.
        val sourceGroup = adapter.items[sourceViewHolder.adapterPosition].type
        val targetGroup = adapter.items[targetViewHolder.adapterPosition].type
        val moveType = NavigatorMoveType.fromLevels(sourceGroup, targetGroup)

        // Default landing position for same-group moves; the cross-group branches overwrite it
        // with the placeholder's index.
        this.lastPosition = getNavigatorPosition(targetViewHolder)

        when (moveType) {
            NavigatorMoveType.FIXED_TO_FIXED -> {
                // 如果有占位，删除占位
                if (adapter.items.contains(NavigatorAdapterItem.expandPlaceHolder())) {
                    val position =
                        adapter.items.indexOf(NavigatorAdapterItem.expandPlaceHolder())
                    adapter.items.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }

                // Adjacent swaps move the source entry step by step to the target index, keeping
                // the order of everything between. For source 2 and target 5 the swaps are (2,3),
                // (3,4), (4,5): the item ends at 5 and entries 3 to 5 each move up by one.
                if (sourceViewHolder.adapterPosition < targetViewHolder.adapterPosition) {
                    for (i in sourceViewHolder.adapterPosition until targetViewHolder.adapterPosition) {
                        Collections.swap(adapter.items, i, i + 1)
                    }
                } else {
                    for (i in sourceViewHolder.adapterPosition downTo targetViewHolder.adapterPosition + 1) {
                        Collections.swap(adapter.items, i, i - 1)
                    }
                }
                // A single move notification matches the net effect of the swap chain.
                adapter.notifyItemMoved(
                    sourceViewHolder.adapterPosition, targetViewHolder.adapterPosition
                )
            }
            NavigatorMoveType.EXPAND_TO_EXPAND -> {
                // 如果有占位，删除占位
                if (adapter.items.contains(NavigatorAdapterItem.fixedPlaceHolder())) {
                    val position =
                        adapter.items.indexOf(NavigatorAdapterItem.fixedPlaceHolder())
                    adapter.items.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }

                if (sourceViewHolder.adapterPosition < targetViewHolder.adapterPosition) {
                    for (i in sourceViewHolder.adapterPosition until targetViewHolder.adapterPosition) {
                        Collections.swap(adapter.items, i, i + 1)
                    }
                } else {
                    for (i in sourceViewHolder.adapterPosition downTo targetViewHolder.adapterPosition + 1) {
                        Collections.swap(adapter.items, i, i - 1)
                    }
                }
                adapter.notifyItemMoved(
                    sourceViewHolder.adapterPosition, targetViewHolder.adapterPosition
                )
            }
            NavigatorMoveType.FIXED_TO_EXPAND -> {
                Log.d(
                    tag,
                    "onMove2 sourceViewHolder.itemViewType != targetViewHolder.itemViewType"
                )

                adapter.items[targetViewHolder.adapterPosition].combinedItem

                // The expand placeholder shows where the fixed item would land; only one is kept
                // in the list.
                if (adapter.items.contains(NavigatorAdapterItem.expandPlaceHolder())) {
                    Log.d(
                        tag,
                        "onMove2 tempData.contains(NavigatorAdapterItemVO.expandPlaceHolderItemVO),index = ${adapter.items.indexOf(
                            NavigatorAdapterItem.expandPlaceHolder()
                        )}"
                    );
                    // 找到当前占位的位置
                    val placeholderIndex =
                        adapter.items.indexOf(NavigatorAdapterItem.expandPlaceHolder())
                    // 获取目标位置
                    val targetIndex = targetViewHolder.adapterPosition

                    // When the placeholder sits right next to the target, a swap is enough, e.g.
                    // placeholder 4 and target 5. Otherwise, e.g. placeholder 2 and target 6, it
                    // is removed and reinserted at the target position.
                    val indexDistance = abs(placeholderIndex - targetIndex)
                    if (indexDistance == 1) {
                        Collections.swap(adapter.items, placeholderIndex, targetIndex)
                        adapter.notifyItemMoved(placeholderIndex, targetIndex)
                    } else {
                        adapter.items.removeAt(placeholderIndex)
                        adapter.notifyItemRemoved(placeholderIndex)

                        // getAdapterPosition accounts for pending adapter updates, so this read
                        // can already reflect the removal just notified.
                        adapter.items.add(
                            targetViewHolder.adapterPosition,
                            NavigatorAdapterItem.expandPlaceHolder()
                        )
                        adapter.notifyItemInserted(targetViewHolder.adapterPosition)
                    }
                } else {
                    Log.d(
                        tag, "onMove2 !tempData.contains(NavigatorAdapterItemVO.expandPlaceHolderItemVO)"
                    )
                    // First hover into the expand group: a placeholder is inserted at the target's
                    // position.
                    adapter.items.add(
                        targetViewHolder.adapterPosition,
                        NavigatorAdapterItem.expandPlaceHolder()
                    )
                    adapter.notifyItemInserted(targetViewHolder.adapterPosition)
                }

                // The placeholder's index counted only among entries of types 3 and 6 becomes the
                // landing index within the expand group.
                val expandIndex = adapter.items.filter {
                    it.type == 3 || it.type == 6
                }.indexOf(NavigatorAdapterItem.expandPlaceHolder())
                this.lastPosition =
                    NavigatorItemPosition(NavigatorItemPositionLevel.EXPAND, expandIndex)
            }
            NavigatorMoveType.EXPAND_TO_FIXED -> {
                Log.d(
                    tag,
                    "onMove2 sourceViewHolder.itemViewType != targetViewHolder.itemViewType"
                )

                adapter.items[targetViewHolder.adapterPosition].combinedItem

                // Same placeholder handling as the expand branch, but for the fixed group.
                if (adapter.items.contains(NavigatorAdapterItem.fixedPlaceHolder())) {
                    Log.d(
                        tag,
                        "onMove2 tempData.contains(NavigatorAdapterItemVO.fixedPlaceHolderItemVO),index = ${adapter.items.indexOf(
                            NavigatorAdapterItem.fixedPlaceHolder()
                        )}"
                    );

                    // 找到当前占位的位置
                    val placeholderIndex =
                        adapter.items.indexOf(NavigatorAdapterItem.fixedPlaceHolder())
                    // 获取目标位置
                    val targetIndex = targetViewHolder.adapterPosition

                    val indexDistance = abs(placeholderIndex - targetIndex)
                    if (indexDistance == 1) {
                        Collections.swap(adapter.items, placeholderIndex, targetIndex)
                        adapter.notifyItemMoved(placeholderIndex, targetIndex)
                    } else {
                        adapter.items.removeAt(placeholderIndex)
                        adapter.notifyItemRemoved(placeholderIndex)

                        adapter.items.add(
                            targetViewHolder.adapterPosition,
                            NavigatorAdapterItem.fixedPlaceHolder()
                        )
                        adapter.notifyItemInserted(targetViewHolder.adapterPosition)
                    }
                } else {
                    Log.d(
                        tag, "onMove2 !tempData.contains(NavigatorAdapterItemVO.fixedPlaceHolderItemVO)"
                    );

                    // 计算当前数量
                    val fixCount = adapter.items.filter { it.type == 1 }.size
                    // A fixed placeholder is added only while the fixed group is below
                    // maxFixedSize; if it is full, no placeholder appears and the index below is
                    // not found.
                    if (fixCount < maxFixedSize) {
                        adapter.items.add(
                            targetViewHolder.adapterPosition,
                            NavigatorAdapterItem.fixedPlaceHolder()
                        )
                        adapter.notifyItemInserted(targetViewHolder.adapterPosition)
                    }
                }

                // 计算最新占位的级别位置
                val fixedIndex = adapter.items.filter {
                    // Index counted among entries of types 5 and 1; when the placeholder is
                    // absent, indexOf gives -1, which is mapped to 0.
                    it.type == 5 || it.type == 1
                }.indexOf(NavigatorAdapterItem.fixedPlaceHolder())

                this.lastPosition = NavigatorItemPosition(
                    NavigatorItemPositionLevel.FIXED, if (fixedIndex == -1) 0 else fixedIndex
                )

            }
            // Dropping a fixed item over the view type 4 holder inserts an expand placeholder
            // there, once, and records its expand-group index.
            NavigatorMoveType.FIXED_TO_ADD -> {
                adapter.items[targetViewHolder.adapterPosition].combinedItem

                if (!adapter.items.contains(NavigatorAdapterItem.expandPlaceHolder())) {
                    adapter.items.add(
                        targetViewHolder.adapterPosition,
                        NavigatorAdapterItem.expandPlaceHolder()
                    );
                    adapter.notifyItemInserted(targetViewHolder.adapterPosition);
                }

                val expandIndex = adapter.items.filter {
                    it.type == 6 || it.type == 3
                }.indexOf(NavigatorAdapterItem.expandPlaceHolder())
                this.lastPosition =
                    NavigatorItemPosition(NavigatorItemPositionLevel.EXPAND, expandIndex)
            }
        }
    }

    override fun chooseDropTarget(
        selected: RecyclerView.ViewHolder, dropTargets: MutableList<RecyclerView.ViewHolder>, curX: Int, curY: Int
    ): RecyclerView.ViewHolder? {
        // Target selection keeps the default ItemTouchHelper heuristic; this override only logs
        // the choice.
        val dropTarget = super.chooseDropTarget(selected, dropTargets, curX, curY)

        Log.d(
            tag,
            "chooseDropTarget selected=$selected, dropTargets =$dropTargets, curX = $curX, curY = $curY, dropTarget = $dropTarget"
        )

        return dropTarget
    }

    override fun canDropOver(
        recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        // Only holders with view types 1, 3 or 4 are offered as targets, so dividers and other
        // views never reach onMove as a target.
        return (target.itemViewType == 1 || target.itemViewType == 3 || target.itemViewType == 4)
    }

    override fun getAnimationDuration(
        recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float
    ): Long {
        // Uses the default ItemTouchHelper duration.
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        Log.d(
            tag,
            "onSelectedChanged viewHolder=$viewHolder, actionState=$actionState"
        );

        // Snapshots are taken only on the first transition into drag while nothing is tracked.
        // tempData is a copy, so later edits to adapter.items leave it unchanged.
        if (moveViewHolder == null && viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            moveViewHolder = viewHolder
            initPosition = getNavigatorPosition(viewHolder)
            tempData = ArrayList(adapter.items)
        }

        // Release ends the drag and triggers the commit logic below.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            Log.d(
                tag,
                "moveViewHolder = $moveViewHolder, initPosition = $initPosition, lastPosition = $lastPosition, onNavigatorItemMoveListener=$onNavigatorItemMoveListener"
            )

            // 检查是否需要执行动画
            var needFinishAnimation = moveViewHolder == null || moveViewHolder!!.adapterPosition < 0 || initPosition == null || lastPosition == null || tempData.isEmpty()

            // The flag is true when any piece of drag state is missing or the holder has left the
            // adapter; then nothing is committed and state is simply cleared. It is also set after
            // a synchronous commit so the same reset runs.
            if (!needFinishAnimation) {
                if (onNavigatorItemMoveListener != null) {
                    // The dragged entry's combinedItem must be non-null here, or the !! throws.
                    val item = adapter.items[moveViewHolder!!.adapterPosition].combinedItem!!.item

                    // Values are copied to locals because the lambda may run later, after the
                    // fields have been reset.
                    val fromPosition = initPosition!!
                    val toPosition = lastPosition!!
                    val currentHolder = moveViewHolder!!

                    // Group lists come from the pre-drag snapshot, so the listener sees the
                    // original order rather than the placeholder-edited list.
                    val expandItems = tempData.filter { it.type == 3 }.map { it.combinedItem!!.item}
                    val fixedItems = tempData.filter { it.type == 1 }.map { it.combinedItem!!.item }

                    // Reset of the shared state happens inside the result callback, so it waits
                    // for the listener to report.
                    onNavigatorItemMoveListener?.onAnimateChange(
                        item,
                        fromPosition,
                        toPosition,
                        expandItems,
                        fixedItems
                    ) { result ->
                        if (result) {
                            // 动画播放完成，改变数据
                            moveItemBetweenGroups(currentHolder, fromPosition, toPosition)
                        } else {
                            // 动画播放完成，更换数据，变更顺序，展示内容
                            updateAdapterData(tempData)
                        }

                        // 拖拽结束，恢复为null
                        moveViewHolder = null
                        // Until this callback runs, moveViewHolder stays set, and a new drag start
                        // in onSelectedChanged would not retake the snapshot.
                        initPosition = null
                        lastPosition = null
                        tempData.clear()
                    }
                } else {
                    // Without a listener the cross-group move is committed right away.
                    moveItemBetweenGroups(
                        moveViewHolder!!,
                        initPosition!!,
                        lastPosition!!
                    )

                    needFinishAnimation = true
                }
            }

            // Covers both incomplete drags and synchronous commits; with a listener the flag stays
            // false and the callback above clears state instead.
            if (needFinishAnimation) {
                // 拖拽结束，恢复为null
                moveViewHolder = null
                initPosition = null
                lastPosition = null
                tempData.clear()
            }
        }
    }

    /**
     * Never reached while isItemViewSwipeEnabled returns false.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // not supported
    }

    /**
     * 更新适配器数据
     * @param newDataSet
     */
    private fun updateAdapterData(newDataSet: List<NavigatorAdapterItem>) {
        // Only type 3 and type 1 entries are kept, so any placeholder entries drop out of the
        // rebuilt data; each kept entry needs a non-null combinedItem.
        val expandItems =
            newDataSet.filter { it.type == 3 }.map { it.combinedItem!! }

        val fixedItems = newDataSet.filter { it.type == 1 }.map { it.combinedItem!! }

        adapter.updateData(fixedItems, expandItems)
    }

    /**
     * 移动固定和扩展任务
     */
    private fun moveItemBetweenGroups(
        sourceViewHolder: RecyclerView.ViewHolder, fromPosition: NavigatorItemPosition, toPosition: NavigatorItemPosition
    ) {
        // The move kind is derived from the two recorded positions' levels. Only cross-group moves
        // with a placeholder present change data; other kinds, including same-group moves already
        // applied live in onMoved, do nothing here.
        when (NavigatorMoveType.fromPositions(fromPosition, toPosition)) {
            NavigatorMoveType.FIXED_TO_EXPAND -> {
                // 如果有占位，删除占位
                if (adapter.items.contains(NavigatorAdapterItem.expandPlaceHolder())) {
                    val placeholderIndex =
                        adapter.items.indexOf(NavigatorAdapterItem.expandPlaceHolder())
                    adapter.items.removeAt(placeholderIndex)
                    adapter.notifyItemRemoved(placeholderIndex)

                    // Read after the placeholder removal; getAdapterPosition accounts for the
                    // pending removal notification.
                    val fromIndex = sourceViewHolder.adapterPosition
                    val item = adapter.items[fromIndex]
                    // The dragged entry is rebuilt with type 3 so it counts as an expand entry
                    // from now on.
                    val newItem = NavigatorAdapterItem(
                        item.combinedItem, 3
                    )

                    // placeholderIndex refers to the list before removal. For fromIndex 1 and
                    // placeholderIndex 4, inserting at 4 and then removing 1 leaves the item at 3.
                    // For fromIndex 6 and placeholderIndex 2, removing 6 first and inserting at 2
                    // leaves it at 2.
                    if (fromIndex < placeholderIndex) {
                        adapter.items.add(placeholderIndex, newItem)
                        adapter.items.removeAt(fromIndex)
                    } else {
                        adapter.items.removeAt(fromIndex)
                        adapter.items.add(placeholderIndex, newItem)
                    }

                    adapter.notifyItemMoved(fromIndex, placeholderIndex)

                    // Adapter refresh after the group change so the moved entry renders in its new
                    // group.
                    adapter.refresh()
                }
            }
            NavigatorMoveType.EXPAND_TO_FIXED -> {
                if (adapter.items.contains(NavigatorAdapterItem.fixedPlaceHolder())) {
                    val placeholderIndex =
                        adapter.items.indexOf(NavigatorAdapterItem.fixedPlaceHolder())
                    adapter.items.removeAt(placeholderIndex)
                    adapter.notifyItemRemoved(placeholderIndex)

                    val fromIndex = sourceViewHolder.adapterPosition
                    val item = adapter.items[fromIndex]
                    // The dragged entry is rebuilt with type 1 so it counts as a fixed entry from
                    // now on.
                    val newItem = NavigatorAdapterItem(
                        item.combinedItem, 1
                    )

                    // Same insert/remove ordering as the expand case, chosen so that removing the
                    // old entry does not shift the insert index.
                    if (fromIndex < placeholderIndex) {
                        adapter.items.add(placeholderIndex, newItem)
                        adapter.items.removeAt(fromIndex)
                    } else {
                        adapter.items.removeAt(fromIndex)
                        adapter.items.add(placeholderIndex, newItem)
                    }

                    adapter.notifyItemMoved(fromIndex, placeholderIndex - 1)
                    adapter.refresh()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Maps a holder to its group and index inside that group, counting only type 3 entries for the
     * expand group and type 1 entries for the fixed group. Returns null when the holder is no
     * longer bound to an adapter position.
     */
    private fun getNavigatorPosition(viewHolder: RecyclerView.ViewHolder): NavigatorItemPosition? {
        if (viewHolder.adapterPosition < 0) {
            return null;
        }
        val item = adapter.items[viewHolder.adapterPosition]

        // Entries of any type other than 3, 1 or 4 cannot be located and throw.
        if (item.type != 3 && item.type != 1 && item.type != 4) {
            throw RuntimeException("can not get position by view holder: $viewHolder")
        }

        val expandItems = adapter.items.filter { it.type == 3 }
        val fixedItems = adapter.items.filter { it.type == 1 }

        // contains and indexOf use equals on the entries. A type 4 entry is in neither list and
        // maps to the end of the expand group: with three expand entries it yields EXPAND at index
        // 3.
        return if (expandItems.contains(item)) {
            NavigatorItemPosition(
                NavigatorItemPositionLevel.EXPAND, expandItems.indexOf(item)
            )
        } else if (fixedItems.contains(item)) {
            NavigatorItemPosition(
                NavigatorItemPositionLevel.FIXED, fixedItems.indexOf(item)
            )
        } else {
            NavigatorItemPosition(
                NavigatorItemPositionLevel.EXPAND, expandItems.size
            )
        }
    }
}
