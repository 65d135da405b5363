/*
 * Offers a static test that reports whether the given reference is null.
 */
package taurus;

public class ObjectUtil {

    public static boolean isNull(Object object) {
        return object == null;
    }

}
