/*
 * Accepts names ending in .ppt or .pptx regardless of case. The name alone decides, so directories
 * can match too.
 */
package taurus;

import java.io.File;
import java.io.FileFilter;

public class PptFileFilter implements FileFilter {

    private final String[] pptExtensions = {"ppt", "pptx"};
    @Override
    public boolean accept(File file) {
        for (String extension : pptExtensions) {
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
