package taurus

/**
 * Told by a [ScopedJob] when the job's LiveData becomes active (onStart) and inactive (onStop).
 */
interface ScopedListener<T> {
    fun onStart()
    fun onStop()
}
