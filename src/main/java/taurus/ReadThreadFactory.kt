/*
 * Creates every audio polling thread with the fixed name AudioReadManager.
 */
package taurus

import java.util.concurrent.ThreadFactory

internal class ReadThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "AudioReadManager")
    }
}
