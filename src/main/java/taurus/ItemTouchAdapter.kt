package taurus

/**
 * A list adapter whose rows the user can drag to a new place or swipe away (an ItemTouchHelper
 * callback hands the gestures on to it).
 */
interface ItemTouchAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDismiss(position: Int)
}
