/*
 * Mutable record of one meeting's connection, identity, media and on-screen flags; every field
 * starts as false, zero or empty.
 */
package taurus

class MeetingState {
    var inMeeting = false
    var connected = false
    var ready = false
    var joined = false
    var reconnecting = false
    var startTime = 0L
    var roomId = ""



    var userName = ""
    var meetingName = ""

    var audioMuted = false
    var videoMuted = false

    var pinned = false
    var fullscreen = false
    var speaking = false
    var screenSharing = false
    var recording = false
    var handRaised = false

    var locked = false

}
