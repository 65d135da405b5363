/*
 * Reassigns the current value to itself so that every active observer is notified again.
 */
package taurus

import android.arch.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.refresh() {
    value = value
}
