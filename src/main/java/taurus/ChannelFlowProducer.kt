package taurus

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <T> LiveData<T>.asFlow(): Flow<T> = flow {
    // Buffer in a conflated channel, which keeps only the last value.
    val channel = Channel<T>(Channel.CONFLATED)
    val observer: Observer<T> = ChannelSender(channel)
    withContext(Dispatchers.Main.immediate) {
        // The observer is registered on the main dispatcher.
        this@asFlow.observeForever(observer)
    }
    try {
        for (x in channel) {
            emit(x)
        }
    } finally {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // Unregister on the main dispatcher once collection ends.
            removeObserver(observer)
        }
    }
}
