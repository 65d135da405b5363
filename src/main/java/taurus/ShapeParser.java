package taurus;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

class ShapeParser {

    private ShapeParser() {
    }

    /**
     * Reads keys until the current object ends, so the caller must open and close it. isHidden
     * starts from layerIndex 3 and is overridden by the last "d" value. Unknown keys are skipped.
     */
    static if_ parseShape(JsonReader reader, fn composition, int layerIndex) throws IOException {

        String name = null;
        boolean isHidden = layerIndex == 3;

        id<PointF, PointF> position = null;
        hw size = null;
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "p":
                    position = iz.b(reader, composition);
                    break;
                case "d":
                    isHidden = reader.nextInt() == 3;
                    break;
                case "s":
                    size = jc.c(reader, composition);
                    break;
                default:
                    reader.skipValue();
            }
        }

        return new if_(name, position, size, isHidden);
    }

}
