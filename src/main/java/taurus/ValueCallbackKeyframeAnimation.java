package taurus;

import java.util.Collections;

/**
 * An animation without keyframes whose every value comes from its value callback, at the
 * progress that it was last set to.
 */
public class ValueCallbackKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

    /**
     * Callers hand on the callback that they were given for a property key, typed to the key; it
     * must compute values of this animation's type.
     */
    @SuppressWarnings("unchecked")
    public ValueCallbackKeyframeAnimation(ValueCallback2<?> valueCallback) {
        super(Collections.<com.airbnb.lottie.value.Keyframe<K>>emptyList());
        setValueCallback((ValueCallback2<A>) valueCallback);
    }

    @Override
    public A getValue() {
        float progress = getProgress();
        return valueCallback.computeValue(0f, 0f, null, null, progress, progress, progress);
    }

    @Override
    A getValueInternal(com.airbnb.lottie.value.Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
