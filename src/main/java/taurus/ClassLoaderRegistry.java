/*
 * Records in a static set each non-null class loader passed to register, with duplicates
 * collapsing.
 */
package taurus;

import java.util.HashSet;

public class ClassLoaderRegistry {
    private static HashSet<ClassLoader> loaders = new HashSet<>();

    public static void register(final ClassLoader loader) {
        if (loader != null) {
            loaders.add(loader);
        }
    }
}
