package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base class for value list-backed instances of {@link AnimatableValue}.
 *
 * @param <V> Value type
 * @param <O> Output type
 */
abstract class ValueListBase<V, O> implements AnimatableValue<V, O> {
    /**
     * The keyframe list as given; the constructor keeps the caller's list rather than copying it.
     */
    final List<Keyframe<V>> values;

    /**
     * Single-value form: one keyframe holding the default, in an immutable list.
     */
    ValueListBase(V defaultValue) {
        this(Collections.singletonList(new Keyframe<>(defaultValue)));
    }

    ValueListBase(List<Keyframe<V>> values) {
        this.values = values;
    }

    /**
     * An empty list yields an empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!values.isEmpty()) {
            sb.append("values=").append(Arrays.toString(values.toArray()));
        }
        return sb.toString();
    }
}
