/*
 * Reads one rectangle-shape JSON object into a RectangleShape, with the reader already inside the
 * object. The keys nm, p, s and d fill the name, position, size and hidden flag, other keys are
 * skipped, and the closing brace is left to the caller.
 */
package taurus;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

class ShapeParser {

    private ShapeParser() {
    }

    static RectangleShape parseShape(JsonReader reader, AnimationComposition composition, int layerIndex) throws IOException {

        String name = null;
        // Hidden starts true only for layerIndex 3, and a later "d" value overrides it; for
        // example, d=2 makes the shape visible even at index 3.
        boolean isHidden = layerIndex == 3;

        AnimatableValue<PointF, PointF> position = null;
        AnimatablePointValue size = null;
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "p":
                    position = ConfigJsonUtil.readPosition(reader, composition);
                    break;
                case "d":
                    isHidden = reader.nextInt() == 3;
                    break;
                case "s":
                    size = ConfigJsonUtil.readPoint(reader, composition);
                    break;
                default:
                    reader.skipValue();
            }
        }

        return new RectangleShape(name, position, size, isHidden);
    }

}
