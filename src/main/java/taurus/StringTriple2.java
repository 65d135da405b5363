/*
 * Immutable trio of strings built only through create, which turns null or empty inputs into the
 * empty string, so none of the getters ever returns null.
 */
package taurus;

import android.text.TextUtils;

public class StringTriple2 {
    private String primary;
    private String secondary;
    private String tertiary;

    /**
     * Kept private so every instance comes from create and has its null or empty inputs turned
     * into empty strings.
     */
    private StringTriple2() {

    }

    public static StringTriple2 create(String primary, String secondary, String tertiary) {
        StringTriple2 triple = new StringTriple2();
        triple.primary = TextUtils.isEmpty(primary) ? "" : primary;
        triple.secondary = TextUtils.isEmpty(secondary) ? "" : secondary;
        triple.tertiary = TextUtils.isEmpty(tertiary) ? "" : tertiary;
        return triple;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getTertiary() {
        return tertiary;
    }
}
