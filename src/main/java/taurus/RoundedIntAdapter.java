/*
 * Parser singleton that reads a float from JSON, scales it by a factor and returns the nearest
 * integer, boxed.
 */
package taurus;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Rounded value adapter.
 */
public class RoundedIntAdapter implements JsonValueParser {
    public final static RoundedIntAdapter INSTANCE = new RoundedIntAdapter();

    private RoundedIntAdapter() {
    }

    public Integer parseRounded(final JsonReader reader, final float factor) throws IOException {
        float valor = JsonFloatReader.readFloat(reader);
        // Math.round rounds halves up: 1.25 × 2 = 2.5 gives 3, and -2.5 gives -2.
        int redondeado = Math.round(valor * factor);
        return redondeado;
    }

    @Override
    public Object parse(final JsonReader reader, final float factor) throws IOException {
        return parseRounded(reader, factor);
    }
}
