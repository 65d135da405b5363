/*
 * Reads a transform object from a JSON stream into an AnimatableTransform. Known keys are parsed
 * through ConfigJsonUtil into local slots and unknown keys are skipped. A missing anchor point,
 * scale or opacity gets a default afterwards, while position, rotation and start or end opacity
 * stay null when absent.
 */
package taurus;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

public class LayerParser {

  private LayerParser() {
  }

  public static AnimatableTransform parse(JsonReader reader, AnimationComposition composition)
      throws IOException {
    PointAnimatableValue anchorPoint = null;
    AnimatableValue<PointF, PointF> position = null;
    PointKeyframes scale = null;
    FloatKeyframeAnimation2 rotation = null;
    FloatKeyframeAnimation2 startOpacity = null;
    FloatKeyframeAnimation2 endOpacity = null;
    IntegerSource opacity = null;

    // The reader may already be inside the transform object; in that case its names are read
    // directly and the object is left for the caller to close.
    boolean isObject = reader.peek() == JsonToken.BEGIN_OBJECT;
    if (isObject) {
      reader.beginObject();
    }
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        // The anchor point is nested: only its k entry is parsed, and other entries are skipped.
        case "a":
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "k":
                anchorPoint = ConfigJsonUtil.parsePointAnimatable(reader, composition);
                break;
              default:
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case "p":
          position = ConfigJsonUtil.readPosition(reader, composition);
          break;
        case "s":
          scale = ConfigJsonUtil.parsePointKeyframes(reader, composition);
          break;
        // No break here: the 3D rotation key adds a warning and is then parsed as the rotation,
        // exactly like r.
        case "rz":
          composition.addWarning("Lottie doesn't support 3D layers.");
        case "r":
          rotation = ConfigJsonUtil.parseFloatKeyframeAnimation(reader, composition, false);
          break;
        case "o":
          opacity = ConfigJsonUtil.parseIntegerSource(reader, composition);
          break;
        case "so":
          startOpacity = ConfigJsonUtil.parseFloatKeyframeAnimation(reader, composition, false);
          break;
        case "eo":
          endOpacity = ConfigJsonUtil.parseFloatKeyframeAnimation(reader, composition, false);
          break;
        default:
          reader.skipValue();
      }
    }
    if (isObject) {
      reader.endObject();
    }

    // Defaults are a new PointAnimatableValue anchor, a scale of 1 by 1, and a new IntegerSource
    // opacity.
    if (anchorPoint == null) {
      Log.w("LOTTIE", "Layer has no transform property. You may be using an unsupported " +
          "layer type such as a camera.");
      anchorPoint = new PointAnimatableValue();
    }
    if (scale == null) {
      scale = new PointKeyframes(new ScaleXY(1f, 1f));
    }
    if (opacity == null) {
      opacity = new IntegerSource();
    }

    return new AnimatableTransform(anchorPoint, position, scale, rotation, opacity, startOpacity, endOpacity);
  }
}
