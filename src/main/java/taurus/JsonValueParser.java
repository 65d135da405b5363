package taurus;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animation file from the JSON stream, scaled by the given factor where the
 * value is a size.
 */
public interface JsonValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
