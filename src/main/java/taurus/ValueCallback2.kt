package taurus

interface ValueCallback2<T> {
    /**
     * The result is nullable, so implementations must handle a missing value.
     */
    fun onResult(result: T?)

    /**
     * Tells a value callback which keyframe animation it now drives (null when detached). A
     * callback that keeps no link to its animation has nothing to do here.
     */
    fun setAnimation(animation: Any?) {}
}
