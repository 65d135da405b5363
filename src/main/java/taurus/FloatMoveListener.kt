package taurus

/**
 * Told when the user has dragged a floating view to a new place: its distance in pixels from the
 * right and bottom edges of its parent. Set with FloatRootView.setFloatMoveListener.
 */
interface FloatMoveListener {
    fun onFloatMove(right: Float, bottom: Float)
}
