/*
 * Turns a Lottie-style JSON property into keyframe lists and wraps them in the animation value
 * types the callers need. Each public reader picks a value reader (colour, float, integer, scale
 * or point, the dimensional ones scaled by the device's dp scale) and passes it to readKeyframes
 * or readValue. Those either read one static value or collect raw keyframes through readKeyframe
 * and readHandle. toKeyframes then links the raw keyframes in order, taking each end frame and any
 * missing end value from the following keyframe and building its easing curve. The JsonReader is
 * consumed as reading goes, so each method expects it positioned at the value it reads.
 */
package taurus;

import android.graphics.PointF;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.parser.ColorParser;
import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.IntegerParser;
import com.airbnb.lottie.parser.PointFParser;
import com.airbnb.lottie.parser.ScaleXYParser;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the animated properties of the copy's JSON: an object whose "k" holds either one value
 * or a list of keyframes ("t" start frame, "s" and "e" values, "o" and "i" easing handles, "h"
 * hold).
 */
public final class ConfigJsonUtil {

    /**
     * Reads one value at the reader's current position and leaves the reader after it; the public
     * methods choose which parser and scale are passed down.
     */
    private interface ValueReader<T> {
        T read(JsonReader reader) throws IOException;
    }

    /**
     * Shared by every keyframe that has no hold and lacks a full pair of easing handles.
     */
    private static final Interpolator LINEAR = new LinearInterpolator();

    private ConfigJsonUtil() {
    }

    /** Colour keyframes ([r, g, b, a] values). */
    public static ConfigItem2 readConfigItem(JsonReader reader, AnimationComposition composition)
            throws IOException {
        // Passes a scale of 1, so no dp conversion is applied to the colour.
        return new ConfigItem2(readKeyframes(reader, composition,
                r -> ColorParser.INSTANCE.parse(r, 1f)));
    }

    /** Float keyframes. */
    public static FloatKeyframeAnimation2 readConfigList(JsonReader reader,
                                                         AnimationComposition composition)
            throws IOException {
        return new FloatKeyframeAnimation2(readKeyframes(reader, composition,
                r -> FloatParser.INSTANCE.parse(r, 1f)));
    }

    /**
     * A position: point keyframes, or separate "x" and "y" float keyframes ("s": true).
     */
    public static AnimatableValue<PointF, PointF> readPosition(JsonReader reader,
                                                               AnimationComposition composition)
            throws IOException {
        // Anything other than an object, such as a bare point array, is read as one static point
        // through readKeyframes.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            return new PointAnimatableValue(readKeyframes(reader, composition, ConfigJsonUtil::readScaledPoint));
        }
        PointAnimatableValue points = null;
        FloatKeyframeAnimation2 x = null;
        FloatKeyframeAnimation2 y = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "k":
                    // Here the reader already sits on the value of "k", so readValue is called
                    // directly instead of readKeyframes.
                    points = new PointAnimatableValue(readValue(reader, composition, ConfigJsonUtil::readScaledPoint));
                    break;
                case "x":
                    // Each axis is its own float property, converted from dp to pixels like the
                    // points.
                    x = new FloatKeyframeAnimation2(readKeyframes(reader, composition, ConfigJsonUtil::readScaledFloat));
                    break;
                case "y":
                    y = new FloatKeyframeAnimation2(readKeyframes(reader, composition, ConfigJsonUtil::readScaledFloat));
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        // When both "k" and "x"/"y" are present, the "k" points win and the separate axes are
        // dropped.
        if (points != null) {
            return points;
        }
        // A missing axis becomes an empty FloatKeyframeAnimation2, so the factory always gets two
        // axes.
        return new PointAnimatableFactory(x != null ? x : new FloatKeyframeAnimation2(),
                y != null ? y : new FloatKeyframeAnimation2());
    }

    /** Point keyframes, such as a size, in pixels. */
    public static AnimatablePointValue readPoint(JsonReader reader, AnimationComposition composition)
            throws IOException {
        return new AnimatablePointValue(readKeyframes(reader, composition, ConfigJsonUtil::readScaledPoint));
    }

    /** Float keyframes, in pixels when isDp (the values are then in dp). */
    public static FloatKeyframeAnimation2 parseFloatKeyframeAnimation(JsonReader reader,
                                                                      AnimationComposition composition,
                                                                      boolean isDp)
            throws IOException {
        // Without isDp the values are read at scale 1 and keep their JSON numbers.
        return new FloatKeyframeAnimation2(readKeyframes(reader, composition,
                isDp ? ConfigJsonUtil::readScaledFloat : r -> FloatParser.INSTANCE.parse(r, 1f)));
    }

    /** Integer keyframes, such as an opacity in percent. */
    public static IntegerSource parseIntegerSource(JsonReader reader, AnimationComposition composition)
            throws IOException {
        return new IntegerSource(readKeyframes(reader, composition, r -> IntegerParser.INSTANCE.parse(r, 1f)));
    }

    /** Scale keyframes: x and y in percent, read as factors (100 is 1). */
    public static PointKeyframes parsePointKeyframes(JsonReader reader, AnimationComposition composition)
            throws IOException {
        return new PointKeyframes(readKeyframes(reader, composition, r -> ScaleXYParser.INSTANCE.parse(r, 1f)));
    }

    /** A point, such as an anchor point, in pixels: the value of a "k" key, one point or a list of keyframes. */
    public static PointAnimatableValue parsePointAnimatable(JsonReader reader, AnimationComposition composition)
            throws IOException {
        // Unlike the other public readers, this one expects the reader already inside the property
        // object, positioned at the value of a "k" key.
        return new PointAnimatableValue(readValue(reader, composition, ConfigJsonUtil::readScaledPoint));
    }

    private static PointF readScaledPoint(JsonReader reader) throws IOException {
        // Utils.dpScale() multiplies the JSON values so the point comes out in pixels.
        return PointFParser.INSTANCE.parse(reader, Utils.dpScale());
    }

    private static Float readScaledFloat(JsonReader reader) throws IOException {
        return FloatParser.INSTANCE.parse(reader, Utils.dpScale());
    }

    private static <T> List<Keyframe<T>> readKeyframes(JsonReader reader,
                                                       AnimationComposition composition,
                                                       ValueReader<T> valueReader)
            throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();
        // A bare value outside an object becomes one static keyframe with no frames or easing.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            keyframes.add(new Keyframe<>(valueReader.read(reader)));
            return keyframes;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // Only "k" carries the value; every other key of the property object is skipped
            // unread.
            if (!"k".equals(reader.nextName())) {
                reader.skipValue();
                continue;
            }
            // Because keyframes are appended, a second "k" key would add its keyframes after those
            // of the first.
            keyframes.addAll(readValue(reader, composition, valueReader));
        }
        reader.endObject();
        return keyframes;
    }

    /** The value of a "k" key: one value or a list of keyframes. */
    private static <T> List<Keyframe<T>> readValue(JsonReader reader,
                                                   AnimationComposition composition,
                                                   ValueReader<T> valueReader)
            throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            // Objects inside the array mean keyframes; any other first element means the array is
            // itself one value, such as [x, y] or [r, g, b, a].
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                List<RawKeyframe<T>> raw = new ArrayList<>();
                while (reader.hasNext()) {
                    raw.add(readKeyframe(reader, valueReader));
                }
                keyframes.addAll(toKeyframes(raw, composition));
            } else {
                // A plain array value, such as a colour, read from inside its array.
                keyframes.add(new Keyframe<>(valueReader.read(reader)));
                // Skips whatever the value reader left unread, so endArray finds the closing
                // bracket.
                while (reader.hasNext()) {
                    reader.skipValue();
                }
            }
            reader.endArray();
        } else {
            // A number or other scalar becomes a single static keyframe.
            keyframes.add(new Keyframe<>(valueReader.read(reader)));
        }
        return keyframes;
    }

    /**
     * Holds keyframe fields as read, before linking; absent keys leave startFrame 0, the values
     * and handles null, and hold false.
     */
    private static final class RawKeyframe<T> {
        float startFrame;
        T startValue;
        T endValue;
        PointF out;
        PointF in;
        boolean hold;
    }

    private static <T> RawKeyframe<T> readKeyframe(JsonReader reader, ValueReader<T> valueReader)
            throws IOException {
        RawKeyframe<T> keyframe = new RawKeyframe<>();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "t":
                    keyframe.startFrame = (float) reader.nextDouble();
                    break;
                case "s":
                    keyframe.startValue = valueReader.read(reader);
                    break;
                case "e":
                    keyframe.endValue = valueReader.read(reader);
                    break;
                case "o":
                    keyframe.out = readHandle(reader);
                    break;
                case "i":
                    keyframe.in = readHandle(reader);
                    break;
                case "h":
                    // Only the number 1 marks a hold; 0 or any other number leaves the keyframe
                    // animated.
                    keyframe.hold = reader.nextInt() == 1;
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return keyframe;
    }

    /** An easing handle {"x": n or [n], "y": n or [n]}. */
    private static PointF readHandle(JsonReader reader) throws IOException {
        // A missing "x" or "y" stays 0.
        float x = 0f;
        float y = 0f;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "x":
                    x = readNumber(reader);
                    break;
                case "y":
                    y = readNumber(reader);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new PointF(x, y);
    }

    private static float readNumber(JsonReader reader) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        // A handle may give each coordinate as an array; only its first number is used, and an
        // empty array gives 0.
        float value = reader.hasNext() ? (float) reader.nextDouble() : 0f;
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }

    /**
     * Each keyframe ends where the next one starts and, without an end value of its own, runs to
     * the next one's start value. A last keyframe without a value only marks the end frame.
     */
    private static <T> List<Keyframe<T>> toKeyframes(List<RawKeyframe<T>> raw,
                                                     AnimationComposition composition) {
        List<Keyframe<T>> keyframes = new ArrayList<>(raw.size());
        for (int i = 0; i < raw.size(); i++) {
            RawKeyframe<T> k = raw.get(i);
            RawKeyframe<T> next = i + 1 < raw.size() ? raw.get(i + 1) : null;
            // A keyframe without a start value produces nothing, yet its start frame still ends
            // the keyframe before it.
            if (k.startValue == null) {
                continue;
            }
            // The last keyframe gets a null end frame.
            Float endFrame = next == null ? null : next.startFrame;
            // Trace with raw [{t:0, s:A}, {t:10, s:B}, {t:20}]: the first becomes A to B over
            // frames 0 to 10; the second becomes B to B over 10 to 20 because the next one has no
            // value; the third is dropped.
            T endValue = k.endValue != null ? k.endValue
                    : (next != null && next.startValue != null ? next.startValue : k.startValue);
            Interpolator interpolator = LINEAR;
            // A hold keeps the start value for the whole span, ignoring any "e" value and the
            // easing handles, and uses the linear interpolator.
            if (k.hold) {
                endValue = k.startValue;
            } else if (k.out != null && k.in != null) {
                // Both handles are needed for a cubic curve from (0,0) to (1,1). Clamping the x
                // coordinates to 0..1 keeps the curve moving forward in time, while y is left free
                // to overshoot.
                interpolator = PathInterpolatorCompat.create(clamp(k.out.x), k.out.y,
                        clamp(k.in.x), k.in.y);
            }
            keyframes.add(new Keyframe<>(composition, k.startValue, endValue, interpolator,
                    k.startFrame, endFrame));
        }
        return keyframes;
    }

    private static float clamp(float x) {
        // For example, 1.2 becomes 1 and -0.1 becomes 0.
        return Math.max(0f, Math.min(1f, x));
    }
}
