package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * Extras and headers of an image request to ImageMagician.
 */
public final class ImageParams {

    private ImageParams() {
    }

    /** A new, empty and writable set of parameters. */
    public static Map<String, String> create() {
        return new HashMap<String, String>();
    }
}
