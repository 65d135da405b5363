package cn.norvavio.moffice.plugin.app.parser;

import java.io.File;

/**
 * File helpers of the open-file path that work on File objects.
 */
public final class ParserFileUtil {

    private ParserFileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's name, "" for null. */
    public static String getName(File file) {
        return file == null ? "" : file.getName();
    }

    /** The file's name without its extension. */
    public static String getBaseName(File file) {
        return FileNameUtil.removeExtension(getName(file));
    }

    public static String getExtension(File file) {
        return FileNameUtil.getExtension(getName(file));
    }

    public static String getFileName(String path) {
        return FileNameUtil.getFileName(path);
    }
}
