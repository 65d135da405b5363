/*
 * Turns hex color strings looked up by key into packed ARGB ints and keeps each successful parse
 * in a second map, so a key is parsed at most once after it succeeds.
 */
package taurus;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

class ColorResolver {
    private ConcurrentHashMap<String, String> rawColors = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Integer> parsedCache = new ConcurrentHashMap<>();

    int resolveColor(String key, int defaultColor) {
        Integer parsed = parsedCache.get(key);
        if (parsed == null) {
            String color = rawColors.get(key);
            int parsedColor = parseColor(color, defaultColor);
            // Results equal to the default are not cached, so a missing key or a bad string is
            // parsed again on every call.
            if(parsedColor != defaultColor) {
                parsedCache.put(key, parsedColor);
            }
            return parsedColor;
        } else {
            return parsed;
        }
    }

    private int parseColor(String hexColor, int defaultColor) {
        if(TextUtils.isEmpty(hexColor)) {
            return defaultColor;
        }
        // Both "0x34508E" and "34508E" become "#34508E", the form Color.parseColor accepts.
        if(hexColor.startsWith("0x") || hexColor.startsWith("0X")) { //0x34508E
            hexColor = "#" + hexColor.substring(2);
        } else if(!hexColor.startsWith("#")) { //34508E
            hexColor = "#" + hexColor;
        }
        try {
            return Color.parseColor(hexColor);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
