/*
 * A function object that clears its owner ScopedJob's listener when invoked.
 */
package taurus

internal class ScopedJobListenerReset<T>(private val owner: ScopedJob<T>) : () -> Unit {

    override fun invoke() {
        ScopedJob.setListener(owner, null)
    }

}
