/*
 * Passes each call to Gson, through one shared default instance when no Gson, or a null one, is
 * given. Unlike JsonUtils, failures are not caught: Gson's exceptions reach the caller.
 */
package taurus;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Gson helpers. Calls without a Gson use a shared default one.
 */
public final class JsonUtils2 {

    /**
     * One Gson is shared by all calls; Gson instances are thread-safe.
     */
    private static final Gson DEFAULT = new Gson();

    private JsonUtils2() {
    }

    public static String toJson(Object object) {
        return DEFAULT.toJson(object);
    }

    public static String toJson(Gson gson, Object object) {
        return gson(gson).toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return DEFAULT.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return DEFAULT.fromJson(json, type);
    }

    public static <T> T fromJson(Gson gson, String json, Type type) {
        return gson(gson).fromJson(json, type);
    }

    public static <T> T fromJson(Gson gson, JsonReader reader, Class<T> clazz) {
        return gson(gson).fromJson(reader, clazz);
    }

    /**
     * A null Gson falls back to DEFAULT.
     */
    private static Gson gson(Gson gson) {
        return gson != null ? gson : DEFAULT;
    }
}
