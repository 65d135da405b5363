/*
 * Stateless JsonValueParser singleton that reads one float with JsonFloatReader and multiplies it
 * by the given scale.
 */
package taurus;

import android.util.JsonReader;

import java.io.IOException;

public class FloatJsonReader implements JsonValueParser<Float> {
    public static final FloatJsonReader INSTANCE = new FloatJsonReader();

    @Override
    public Float parse(JsonReader reader, float scale) throws IOException {
        return readScaled(reader, scale);
    }

    public Float readScaled(JsonReader reader, float scale) throws IOException {
        final float f = JsonFloatReader.readFloat(reader);
        // For example, a JSON value of 2.5 with scale 100 returns 250.0.
        return f * scale;
    }

    private FloatJsonReader() {
    }

}
