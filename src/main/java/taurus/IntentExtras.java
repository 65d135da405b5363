/*
 * Every typed getter reads through getObject, which calls getExtras, so the null-intent guard and
 * the RuntimeException guard apply to every key read. The typed getters then test the value's
 * runtime type with instanceof and fall back to the default or null. Several methods are second
 * names that only delegate, so changes belong in the method they call. Nothing is cached; each
 * call reads the intent's extras again.
 */
package taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads intent extras without failing: a null intent, a missing key, a value of another type or
 * extras that can't be unparcelled give the default instead of an exception.
 */
public final class IntentExtras {

    /**
     * Only static helpers; never instantiated.
     */
    private IntentExtras() {
    }

    /** The intent's extras, or null when it has none or they can't be read. */
    public static Bundle getExtras(Intent intent) {
        // A null intent gives null here, so every getter below returns its default or null.
        if (intent == null) {
            return null;
        }
        // A RuntimeException from reading the extras is caught, so callers get null instead of a
        // crash.
        try {
            return intent.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Bundle parse(Intent intent) {
        return getExtras(intent);
    }

    /** A copy of the intent's extras to hand on as arguments; empty when there are none. */
    public static Bundle toBundle(Intent intent) {
        Bundle extras = getExtras(intent);
        // Wrapping in new Bundle gives the caller a separate mapping; with no extras the result is
        // a fresh empty Bundle, never null.
        return extras != null ? new Bundle(extras) : new Bundle();
    }

    public static Bundle toArguments(Intent intent) {
        return toBundle(intent);
    }

    public static String getString(Intent intent, String key) {
        Object value = getObject(intent, key);
        // A value of another type gives null, not its text: an Integer 5 under the key does not
        // become "5".
        return value instanceof String ? (String) value : null;
    }

    public static String getStringExtra(Intent intent, String key) {
        return getString(intent, key);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        Object value = getObject(intent, key);
        // Only a Boolean counts; the string "true" gives defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        Object value = getObject(intent, key);
        // Only an Integer counts; a Long 5L under the key gives defaultValue.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return getInt(intent, key, defaultValue);
    }

    public static long getLong(Intent intent, String key, long defaultValue) {
        Object value = getObject(intent, key);
        // A Long is taken as is and an Integer is widened: putExtra(key, 7) read with default -1
        // gives 7L.
        if (value instanceof Long) {
            return (Long) value;
        }
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        return getLong(intent, key, defaultValue);
    }

    /** Any extra as it was put: parcelable, serializable or plain. */
    public static Object getObject(Intent intent, String key) {
        Bundle extras = getExtras(intent);
        if (extras == null) {
            return null;
        }
        // A bad value may only throw once it is read, so the key read is guarded as well.
        try {
            return extras.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializable(Intent intent, String key) {
        Object value = getObject(intent, key);
        try {
            return value instanceof Serializable ? (T) value : null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key) {
        return getSerializable(intent, key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Intent intent, String key) {
        Object value = getObject(intent, key);
        // A value that is not Parcelable gives null; the cast to the caller's T is unchecked.
        return value instanceof Parcelable ? (T) value : null;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        return getParcelable(intent, key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(Intent intent, String key) {
        Object value = getObject(intent, key);
        // A value that is not an ArrayList, such as a Parcelable array, gives null.
        return value instanceof ArrayList ? (ArrayList<T>) value : null;
    }
}
