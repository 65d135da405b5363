/*
 * Setters for a text view's color, padding, typeface, text and label, plus calls to clear the
 * style and refresh.
 */
package taurus;

import android.graphics.Typeface;

public interface TextStyler2 {
    public void setTextColor2(int color);

    public void setPadding2(int pxPadding, int paddingType);

    public void setTypeface2(Typeface typeface);

    public void setText2(CharSequence text);

    public void setLabel(String label);

    public void clearStyle();

    public void refresh();
}
