package taurus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData whose value follows each source bound to it. Binding observes the source forever,
 * so it must happen on the main thread.
 */
class LiveDataMediator<T> : MutableLiveData<T>() {

    fun bind(source: LiveData<T>) {
        source.observeForever(Observer { value = it })
    }
}
