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

    /**
     * The value that replaces a keyframe animation's own interpolation between startValue and
     * endValue, or null to keep the interpolated value. A callback that supplies no value of its
     * own keeps it.
     */
    fun computeValue(startFrame: Float, endFrame: Float?, startValue: T?, endValue: T?,
                     linearKeyframeProgress: Float, interpolatedKeyframeProgress: Float,
                     overallProgress: Float): T? = null
}
