/*
 * Accepts names ending in .doc or .docx, regardless of case.
 */
package taurus;

import java.io.File;
import java.io.FileFilter;

public class WordFileFilter implements FileFilter {

    /**
     * These entries already include the dot, so accept compares them directly.
     */
    private final String[] wordExtensions = {".doc", ".docx"};
    @Override
    public boolean accept(File file) {
        for (String extension : wordExtensions) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
