package taurus;

public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> getValue();

    /**
     * A new animation over this value's keyframes, the same as {@link #getValue()}.
     */
    default BaseKeyframeAnimation<K, A> createAnimation() {
        return getValue();
    }
}
