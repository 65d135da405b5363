package taurus

interface ValueCallback2<T> {
    /**
     * The result is nullable, so implementations must handle a missing value.
     */
    fun onResult(result: T?)
}
