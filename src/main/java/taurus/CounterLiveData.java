/*
 * Integer LiveData that adds no members of its own.
 */
package taurus;

import android.arch.lifecycle.LiveData;

public class CounterLiveData extends LiveData<Integer> {
}
