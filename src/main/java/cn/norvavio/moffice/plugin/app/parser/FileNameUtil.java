package cn.norvavio.moffice.plugin.app.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * File-name helpers of the open-file path: name from a path, extension, and the extensions the
 * document engine opens.
 */
public final class FileNameUtil {
    private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList(
            "doc", "docx", "dot", "dotx", "docm", "dotm", "wps", "wpt", "rtf", "txt", "xml", "htm", "html", "mht", "mhtml",
            "xls", "xlsx", "xlt", "xltx", "xlsm", "xltm", "et", "ett", "csv",
            "ppt", "pptx", "pot", "potx", "pps", "ppsx", "pptm", "potm", "ppsm", "dps", "dpt",
            "pdf"));

    private FileNameUtil() {
    }

    /**
     * A new random name (32 hex digits), used where no stable id exists.
     */
    public static String generateName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The file's name with its extension: the part after the last '/', or the whole path when it
     * has none; "" for null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * The extension of the name with its dot (".pdf"), or "" when there is none: what the open
     * path appends to a name, as it does FileMd5.extensionForMimeType's.
     */
    public static String getExtension(String fileName) {
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * The path without the extension and its dot.
     */
    public static String removeExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(0, dot) : path;
    }

    /**
     * The lower-cased extension when the engine opens it, else "".
     */
    public static String getSupportedExtension(String fileName) {
        String ext = getExtension(fileName).toLowerCase(Locale.ENGLISH);
        ext = ext.isEmpty() ? ext : ext.substring(1);
        return SUPPORTED.contains(ext) ? ext : "";
    }
}
