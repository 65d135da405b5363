/*
 * Accepts names ending in a dot plus one listed video extension, ignoring case.
 */
package taurus;

import java.io.File;
import java.io.FileFilter;

public class VideoFileFilter implements FileFilter {

    private final String[] videoExtensions = {"mp4", "flv", "rmvb", "avi", "mov", "wmv", "3gp", "mpeg"};

    @Override
    public boolean accept(File file) {
        for (String extension : videoExtensions) {
            // For example, clip.MOV passes, while clip.mpg does not, since only mpeg is listed.
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
