/*
 * Abstract base for FontProvider implementations that look up a typeface from a list of family
 * names.
 */
package taurus;

import android.graphics.Typeface;

public abstract class BaseTypefaceProvider implements FontProvider {
    public abstract Typeface findTypeface(String[] family);
}
