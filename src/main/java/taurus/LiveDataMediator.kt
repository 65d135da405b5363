package taurus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData whose value follows each source bound to it. Binding observes the source forever,
 * so it must happen on the main thread.
 */
open class LiveDataMediator<T> : MutableLiveData<T>() {

    fun bind(source: LiveData<T>) {
        source.observeForever(Observer { value = it })
    }

    /**
     * Hands every value of [source] to [onChanged]; like [bind], on the main thread.
     */
    fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        source.observeForever(onChanged)
    }

    override fun onActive() {
        super.onActive()
        onStart()
    }

    override fun onInactive() {
        super.onInactive()
        onStop()
    }

    /** Called when this LiveData gets its first active observer. */
    protected open fun onStart() {
    }

    /** Called when this LiveData loses its last active observer. */
    protected open fun onStop() {
    }
}
