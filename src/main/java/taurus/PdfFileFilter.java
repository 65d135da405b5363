/*
 * Accepts any name ending in .pdf in any letter case, such as Report.PDF. Only the name is
 * checked.
 */
package taurus;

import java.io.File;
import java.io.FileFilter;

public class PdfFileFilter implements FileFilter {

    private final String[] pdfExtensions = {"pdf"};
    @Override
    public boolean accept(File file) {
        for (String extension : pdfExtensions) {
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
