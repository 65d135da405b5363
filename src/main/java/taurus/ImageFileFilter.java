package taurus;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts image files by the end of the lower-cased name.
 */
public class ImageFileFilter implements FileFilter {

    private final String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    @Override
    public boolean accept(File file) {
        for (String extension : imageExtensions) {
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
