/*
 * Reads one JSON object of short keys into a TextDocument and is shared through the single
 * instance field. parse forwards to parseModel, which expects the reader positioned at the start
 * of an object and leaves it just after the matching end.
 */
package taurus;

import android.util.JsonReader;

import java.io.IOException;

public class ConfigJsonParser implements JsonValueParser {
    public static final ConfigJsonParser instance = new ConfigJsonParser();

    private ConfigJsonParser() {
    }

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        return parseModel(reader, scale);
    }

    /**
     * Keys absent from the object keep their starting values: null strings, zero numbers and
     * colors, and strokeOverFill true.
     */
    public TextDocument parseModel(JsonReader reader, float scale) throws IOException {
        reader.beginObject();
        String text = null;
        String font = null;
        double size = 0.0;
        double lineHeight = 0.0;
        double lineShift = 0.0;
        double strokeWidth = 0.0;
        int justification = 0;
        int tracking = 0;
        int fillColor = 0;
        int strokeColor = 0;
        boolean strokeOverFill = true;
        // A key that appears twice keeps its last value.
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "t":
                    text = reader.nextString();
                    break;
                case "f":
                    font = reader.nextString();
                    break;
                case "s":
                    size = reader.nextDouble();
                    break;
                case "j":
                    justification = reader.nextInt();
                    break;
                case "tr":
                    tracking = reader.nextInt();
                    break;
                case "lh":
                    lineHeight = reader.nextDouble();
                    break;
                case "ls":
                    lineShift = reader.nextDouble();
                    break;
                case "fc":
                    // Colors go through JsonFloatReader.readInt rather than nextInt.
                    fillColor = JsonFloatReader.readInt(reader);
                    break;
                case "sc":
                    strokeColor = JsonFloatReader.readInt(reader);
                    break;
                case "sw":
                    strokeWidth = reader.nextDouble();
                    break;
                case "of":
                    strokeOverFill = reader.nextBoolean();
                    break;
                // Unknown keys are skipped whole, nested values included, so extra fields don't
                // break parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Argument order is positional: justification and tracking come before lineHeight and
        // lineShift, and strokeColor before strokeWidth.
        return new TextDocument(text, font, size, justification, tracking, lineHeight, lineShift, fillColor,
                strokeColor, strokeWidth, strokeOverFill);
    }
}
