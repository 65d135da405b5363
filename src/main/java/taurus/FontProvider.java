package taurus;

import android.graphics.Typeface;

/**
 * Finds the typeface for a font family list, with aliases that map a family name to a font uri.
 */
public interface FontProvider {

    void addAlias(String alias, String uri);

    Typeface findTypeface(String[] family);
}
