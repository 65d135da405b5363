/*
 * Mutable record for one list item: tag, title, subtitle, a typed payload, extras Bundle, type,
 * position and selection flag. Only the tag is set by the constructor; all other fields start at
 * Java defaults.
 */
package taurus;

import android.os.Bundle;

public class ItemData<T> {

    public String tag;
    public String title;
    public String subtitle;
    public T data;

    public Bundle extras;
    public int type;

    public int position;

    public boolean selected;

    public ItemData(String tag) {
        this.tag = tag;
    }
}
