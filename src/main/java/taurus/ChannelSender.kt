/*
 * Bridges LiveData to a channel by offering each change with trySend, which does not suspend.
 */
package taurus

import androidx.lifecycle.Observer
import kotlinx.coroutines.channels.SendChannel

internal class ChannelSender<T>(val channel: SendChannel<T>) : Observer<T> {

    override fun onChanged(value: T) {
        channel.trySend(value)
    }
}
