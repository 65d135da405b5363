/*
 * Start and stop contract for focus handling; StudyRoomImpl starts it on joining a focus-enabled
 * room and stops it on quitting.
 */
package taurus

interface FocusHandler {
    fun start()
    fun stop()
}
