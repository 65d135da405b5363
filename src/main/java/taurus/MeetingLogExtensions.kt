@file:JvmName("MeetingLogExtensions")

package taurus

/**
 * Info line of the meeting UI, logged through MeetingLogger2 with the receiver as the line's owner.
 */
fun Any?.logI(tag: String, message: String) {
    MeetingLogger2.info(this, tag, message)
}

fun Any?.logFailure(tag: String, message: String, throwable: Throwable?) {
    MeetingLogger2.error(this, tag, message, throwable)
}

/**
 * Headline of a group of lines (info level); logDetail writes the group's lines at debug level.
 */
fun Any?.logSummary(tag: String, message: String) {
    MeetingLogger2.info(this, tag, message)
}

fun Any?.logDetail(tag: String, message: String) {
    MeetingLogger2.debug(this, tag, message)
}
