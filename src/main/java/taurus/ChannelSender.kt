package taurus

import kotlinx.coroutines.channels.SendChannel

internal class ChannelSender<T>(val channel: SendChannel<T>) : Observer2<T> {

    override fun onChanged(value: T) {
        channel.trySend(value)
    }
}
