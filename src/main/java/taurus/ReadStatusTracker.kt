package taurus

import com.alibaba.wukong.im.AtMeStatusObject
import com.alibaba.wukong.im.Message

/**
 * Read states of the people a message mentions, for the signed-in user: ImActivator starts it
 * with the login (init) and stops it when the conversations are cleared (release).
 */
class ReadStatusTracker private constructor() {

    @Volatile
    private var tracking = false

    fun init() {
        tracking = true
    }

    fun release() {
        tracking = false
    }

    /** The mentioned people's read states that the message carries; empty while nobody is signed in. */
    fun getAtMeStatuses(message: Message): List<AtMeStatusObject> {
        if (!tracking) {
            return emptyList()
        }
        return message.atStatusObjects() ?: emptyList()
    }

    companion object {
        private val holder: ReadStatusTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReadStatusTracker() }

        @JvmStatic
        fun getInstance(): ReadStatusTracker = holder
    }
}
