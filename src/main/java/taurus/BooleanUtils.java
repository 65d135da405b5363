/*
 * Unboxes a nullable Boolean, using the given default when it is null.
 */
package taurus;

public class BooleanUtils {

    public static boolean orDefault(Boolean or, boolean def) {
        return or != null ? or.booleanValue() : def;
    }
}
