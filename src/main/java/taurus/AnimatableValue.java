package taurus;

public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> getValue();
}
