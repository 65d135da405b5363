package taurus

import android.graphics.RectF

class EventChip(
    // The event that this chip is rendering.
    val event: CalendarEvent,
    // The original event this chip is derived from.
    val originalEvent: CalendarEvent,
) {
    // The row the event occupies.
    var row: Int = 0
    // The bounds for the chip.
    val bounds: RectF = RectF()
    
    // The fraction of the width to offset the start by.
    var startOffset = 0f
    
    // The fraction of the width the chip spans.
    var endOffset = 0f
    
    var isPressed = false
    private var lastX = 0f
    private var lastY = 0f
    
    /**
     * Checks if an X and Y coordinate is within the bounds of the event chip.
     */
    fun contains(x: Float, y: Float): Boolean {
        // Strict comparisons exclude the edges, so empty bounds after reset() contain no point.
        return x > this.bounds.left && x < this.bounds.right && y > this.bounds.top && y < this.bounds.bottom
    }
    
    /**
     * The start time keeps chips that share an event id apart.
     */
    fun getKey(): String {
        return "${event.uniqueId}-${event.showStartTimeMillis}"
    }
    
    fun hasMoved(nextX: Float, nextY: Float): Boolean {
        return nextX != lastX || nextY != lastY
    }
    
    fun setLastPosition(nextX: Float, nextY: Float) {
        lastX = nextX
        lastY = nextY
    }
    
    /**
     * row, the offsets and isPressed are kept. Only bounds and the last position are cleared.
     */
    fun reset() {
        bounds.setEmpty()
        lastX = 0f
        lastY = 0f
    }
    
    /**
     * Bounds, row, offsets and press state play no part in equality or hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventChip || this.event != other.event) return false
        return this.originalEvent == other.originalEvent
    }
    
    override fun hashCode(): Int {
        return this@EventChip.event.hashCode() * 31 + this@EventChip.originalEvent.hashCode()
    }
    
    override fun toString(): String {
        return "EventChip(event=${this@EventChip.event}, originalEvent=${this@EventChip.originalEvent})"
    }
}
