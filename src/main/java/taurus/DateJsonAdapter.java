/*
 * A Gson adapter pair: serialize writes a Date as the number getTime() returns, and deserialize
 * builds a Date from that number, so a round trip keeps the exact millisecond.
 */
package taurus;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes a Date as its epoch milliseconds and reads it back from a number (or a numeric string).
 */
public class DateJsonAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getTime());
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null, or no element at all, reads as a null Date rather than failing.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        try {
            // getAsLong also accepts a numeric string, so "42" gives the Date 42 ms after the
            // epoch. An object or non-numeric text throws a RuntimeException, which is rethrown as
            // JsonParseException with the element's text.
            return new Date(json.getAsLong());
        } catch (RuntimeException e) {
            throw new JsonParseException("not a date: " + json, e);
        }
    }
}
