package taurus;

/**
 * Loads the photo kit's native library (JPEG transcoding) once per process.
 */
public class NativeLibLoader {
    private static final String LIBRARY_NAME = "photokit";

    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary(LIBRARY_NAME);
            loaded = true;
        }
    }
}
