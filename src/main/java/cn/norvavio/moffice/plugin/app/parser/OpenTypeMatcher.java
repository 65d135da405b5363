package cn.norvavio.moffice.plugin.app.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells by a file's extension which document component opens it: writer, spreadsheet,
 * presentation or PDF. XML and web-page files are ambiguous: their content decides.
 */
public class OpenTypeMatcher {
    private Set<String> writer = new HashSet<>(Arrays.asList(
            "doc", "docx", "dot", "dotx", "docm", "dotm", "wps", "wpt", "rtf", "txt", "odt"));
    private Set<String> spreadsheet = new HashSet<>(Arrays.asList(
            "xls", "xlsx", "xlt", "xltx", "xlsm", "xltm", "et", "ett", "csv", "ods"));
    private Set<String> presentation = new HashSet<>(Arrays.asList(
            "ppt", "pptx", "pot", "potx", "pps", "ppsx", "pptm", "potm", "ppsm", "dps", "dpt", "odp"));
    private Set<String> pdf = new HashSet<>(Arrays.asList("pdf"));
    private Set<String> ambiguous = new HashSet<>(Arrays.asList("xml", "htm", "html", "mht", "mhtml"));

    public boolean isAmbiguous(String path) {
        return ambiguous.contains(extension(path));
    }

    public boolean isWriter(String path) {
        return writer.contains(extension(path));
    }

    public boolean isSpreadsheet(String path) {
        return spreadsheet.contains(extension(path));
    }

    public boolean isPresentation(String path) {
        return presentation.contains(extension(path));
    }

    public boolean isPdf(String path) {
        return pdf.contains(extension(path));
    }

    /** True when one of the components opens the file, or its content may decide. */
    public boolean isSupported(String path) {
        return isWriter(path) || isSpreadsheet(path) || isPresentation(path) || isPdf(path) || isAmbiguous(path);
    }

    /** Drops the extension tables; the matcher is not used afterwards. */
    public void release() {
        writer.clear();
        spreadsheet.clear();
        presentation.clear();
        pdf.clear();
        ambiguous.clear();
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }
}
