package taurus;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Reads a number of an animation file. The number may stand alone or as the first item of an
 * array, whose other items are skipped.
 */
public class JsonFloatReader {

    private JsonFloatReader() {
    }

    public static float readFloat(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                float value = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return value;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }

    /**
     * Reads an integer, or a colour given as an array of red, green, blue (and alpha, ignored)
     * channels from 0 to 1 (or to 255 when any channel is above 1) as an opaque ARGB int.
     */
    public static int readInt(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case NUMBER:
                return (int) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                double r = reader.nextDouble();
                double g = reader.nextDouble();
                double b = reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                if (r <= 1 && g <= 1 && b <= 1) {
                    r *= 255;
                    g *= 255;
                    b *= 255;
                }
                return android.graphics.Color.argb(255, (int) r, (int) g, (int) b);
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }
}
