package taurus

/**
 * Short logging calls of the meeting UI, made on the object that logs; they go through
 * MeetingLogger2, which puts the owner's class name ahead of the message.
 */
fun Any?.logI(tag: String, message: String) = MeetingLogger2.info(this, tag, message)

fun Any?.logFailure(tag: String, message: String, throwable: Throwable?) =
    MeetingLogger2.info(this, tag, message, throwable)
