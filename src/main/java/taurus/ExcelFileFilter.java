/*
 * Accepts names ending in .xlsx or .xls in any case. Only the name is checked, so a directory
 * named that way passes too.
 */
package taurus;

import java.io.File;
import java.io.FileFilter;

public class ExcelFileFilter implements FileFilter {

    private final String[] excelExtensions = {"xlsx", "xls"};
    @Override
    public boolean accept(File file) {
        for (String extension : excelExtensions) {
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
