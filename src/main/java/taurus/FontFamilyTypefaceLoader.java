/*
 * Turns a list of font family names into a Typeface, trying each name in order until one resolves.
 * A name registered through addAlias maps to a URI. A relative URI or an "assets" URI loads from
 * the app's assets, and an "android.resource" URI loads a font by numeric resource id. A name with
 * no alias falls back to the generic families serif, sans-serif and monospace. Asset typefaces are
 * kept in a small LRU cache keyed by asset path, and both the alias map and the cache are guarded
 * by their own locks.
 */
package taurus;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LruCache;

import com.taobao.taopai.tracking.Tracker;

import java.io.File;
import java.util.HashMap;

public class FontFamilyTypefaceLoader extends BaseTypefaceProvider implements FontProvider {
    private final HashMap<String,String> fontAliases = new HashMap<>();
    /**
     * Holds at most four asset typefaces keyed by asset path; only loadFromAssets reads or writes
     * it.
     */
    private final LruCache<String,Typeface> typefaceCache = new LruCache<>(4);
    private final Context context;
    private final Tracker tracker;

    public FontFamilyTypefaceLoader(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public void addAlias(String alias, String uri) {
        // Locked on the map itself because resolveTypeface reads it under the same lock from any
        // thread.
        synchronized (fontAliases) {
            fontAliases.put(alias, uri);
        }
    }

    @Override
    public Typeface findTypeface(String[] family) {
        if (family == null) {
            return null;
        }

        // The first name that resolves wins, and null names are skipped. For example, {"Brand",
        // "serif"} with no alias for Brand returns Typeface.SERIF.
        for (String name : family) {
            if (name == null) {
                continue;
            }

            Typeface t = resolveTypeface(name);
            if (t != null) {
                return t;
            }
        }

        return null;
    }

    private Typeface resolveTypeface(String name) {
        // alias
        String alias;
        synchronized (fontAliases) {
            alias = fontAliases.get(name);
        }
        // An aliased name never falls back to the generic families. If loading fails, any
        // exception becomes null and the loop moves on to the next family name.
        if (alias != null) {
            try {
                return loadFromUri(alias);
            } catch (Exception e) {
                return null;
            }
        }

        // predefined font-family name
        switch (name) {
        case "serif":
            return Typeface.SERIF;
        case "sans-serif":
            return Typeface.SANS_SERIF;
        case "monospace":
            return Typeface.MONOSPACE;
        default:
            return null;
        }
    }

    private Typeface loadFromUri(String value) throws Exception {
        Uri uri = Uri.parse(value);
        // A relative URI such as "fonts/a.ttf" has no scheme, and its path is used directly as the
        // asset path.
        if (uri.isRelative()) {
            value = uri.getPath();
            return value != null ? loadFromAssets(value) : null;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }

        value = uri.getPath();
        switch (scheme) {
        // The path must be a decimal resource id, for example "android.resource:/123" gives path
        // "/123" and id 123. A non-numeric path throws, and resolveTypeface turns that into null.
        case "android.resource":
            return loadFromResource(value);
        case "assets":
            // AssetManager paths carry no leading slash, so "assets:/fonts/a.ttf" becomes
            // "fonts/a.ttf".
            if (value.startsWith(File.separator)) {
                value = value.substring(1);
            }
            return loadFromAssets(value);
        default:
            return null;
        }
    }

    private Typeface loadFromAssets(String value) throws Exception {
        Typeface tmpTypeface;
        // The lookup and the insert take the lock separately, and creation runs outside it. Two
        // concurrent misses for one path can therefore both create a typeface; the later put is
        // the one that stays cached.
        synchronized (typefaceCache) {
            tmpTypeface = typefaceCache.get(value);
        }

        if (tmpTypeface != null) {
            return tmpTypeface;
        }

        tmpTypeface = Typeface.createFromAsset(context.getAssets(), value);
        synchronized (typefaceCache) {
            typefaceCache.put(value, tmpTypeface);
        }

        return tmpTypeface;
    }

    private Typeface loadFromResource(String value) {
        int id;
        // Strips the leading separator so that only the digits reach parseInt.
        if (value.startsWith(File.separator)) {
            value = value.substring(1);
        }
        id = Integer.parseInt(value);
        return ResourcesCompat.getFont(context, id);
    }
}
