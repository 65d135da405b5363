package taurus;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * File names, paths and the app's file directories: extensions, local-path tests, size text, and
 * small file operations.
 */
public final class FileNameUtils {

    private static final String FILE_SCHEME = "file://";

    private FileNameUtils() {
    }

    // ---- names and extensions ----

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Extension of a name, path or url without the dot, or "" when it has none. */
    public static String getExtension(String path) {
        if (isEmpty(path)) {
            return "";
        }
        String name = getFileName(stripQuery(path));
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    public static String getExtensionOfPath(String path) {
        return getExtension(path);
    }

    public static String getFileExtension(String url) {
        return getExtension(url);
    }

    public static String getFileNameSuffix(String name) {
        return getExtension(name);
    }

    public static String getSuffix(String path) {
        return getExtension(path);
    }

    public static boolean hasExtension(String name) {
        return !isEmpty(getExtension(name));
    }

    /** Last path segment of a path, url or content path. */
    public static String getDisplayName(String path) {
        return isEmpty(path) ? path : getFileName(stripQuery(path));
    }

    /** File name without its directory and extension. */
    public static String getBaseName(String path) {
        if (isEmpty(path)) {
            return path;
        }
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A name without a trailing counter such as "(2)", to number copies from. */
    public static String getNamePrefix(String name) {
        if (isEmpty(name)) {
            return name;
        }
        return name.replaceFirst("\\(\\d+\\)$", "");
    }

    /** A file-system safe name for {@code name}: the hex MD5 of it. */
    public static String encodeName(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(name.hashCode() & 0x7fffffff);
        }
    }

    /** True when the text is a bare file name: no directory and no url scheme. */
    public static boolean isFileName(String s) {
        return !isEmpty(s) && s.indexOf('/') < 0 && s.indexOf('\\') < 0 && !s.contains("://");
    }

    // ---- local paths ----

    /** True for an absolute file-system path or a file:// url. */
    public static boolean isLocalFile(String path) {
        return !isEmpty(path) && (path.startsWith("/") || path.startsWith(FILE_SCHEME));
    }

    public static boolean isLocalPath(String path) {
        return isLocalFile(path);
    }

    public static boolean isFilePath(String path) {
        return isLocalFile(path);
    }

    public static boolean isNativePath(String path) {
        return isLocalFile(path);
    }

    /** True when a message's media url is still the sender's local file. */
    public static boolean isSentLocalFile(String url) {
        return isLocalFile(url);
    }

    /** True when the url can't be fetched: empty, or neither http(s) nor a local file. */
    public static boolean isUnsupportedUrl(String url) {
        if (isEmpty(url)) {
            return true;
        }
        String lower = url.toLowerCase(Locale.US);
        return !(lower.startsWith("http://") || lower.startsWith("https://") || isLocalFile(url));
    }

    /** True when the path names an existing, readable file. */
    public static boolean isPathValid(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File file = new File(toFilePath(path));
        return file.isFile() && file.canRead();
    }

    public static boolean fileExists(String path) {
        return !isEmpty(path) && new File(toFilePath(path)).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    // ---- size text ----

    /** Byte count as text: "512B", "1.5KB", "2.3MB", "1.1GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    // ---- directories ----

    /** The app's own file root: external files dir when mounted, else internal files dir. */
    public static File getAppDir(Context context) {
        File dir = isSdcardMounted() ? context.getExternalFilesDir(null) : null;
        return ensure(dir != null ? dir : context.getFilesDir());
    }

    public static File getBaseDir(Context context) {
        return getAppDir(context);
    }

    public static File getStorageDir(Context context) {
        return getAppDir(context);
    }

    /** The app's cache root: external cache dir when mounted, else internal cache dir. */
    public static File getCacheDir(Context context) {
        File dir = isSdcardMounted() ? context.getExternalCacheDir() : null;
        return ensure(dir != null ? dir : context.getCacheDir());
    }

    public static File getCacheDirectory(Context context) {
        return getCacheDir(context);
    }

    public static File getTempDir(Context context) {
        return ensure(new File(getCacheDir(context), "temp"));
    }

    public static File getImageDir(Context context) {
        return ensure(new File(getAppDir(context), "image"));
    }

    public static File getCoverDir(Context context) {
        return ensure(new File(getCacheDir(context), "cover"));
    }

    /** Where saved pictures go: the public Pictures directory, ending with a separator. */
    public static String getDefaultSaveDir(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getImageDir(context);
        }
        ensure(dir);
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on external storage, or 0 when it can't be read. */
    public static long getFreeSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    // ---- file operations ----

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    /** Writes len bytes of buf from offset to the file, appending or replacing. */
    public static boolean writeToFile(byte[] buf, int offset, int len, File file, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(buf, offset, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a directory with everything under it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    // ---- checks and operations callers reach by path ----

    private static final String ILLEGAL_NAME_CHARS = "\\:*?\"<>|";

    /**
     * A usable file name or path: not blank, not only dots, and free of the characters file
     * systems refuse (backslash, colon, star, question mark, quote, angle brackets, bar) and of
     * control characters. Slashes are allowed, so a relative or absolute path passes.
     */
    public static boolean isValid(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        boolean onlyDots = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || ILLEGAL_NAME_CHARS.indexOf(c) >= 0) {
                return false;
            }
            if (c != '.') {
                onlyDots = false;
            }
        }
        return !onlyDots;
    }

    public static boolean isRemoteUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A remote http(s) url, or a local file that exists. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isRemoteUrl(url) || new File(toFilePath(url)).isFile();
    }

    public static boolean isGifFile(String path) {
        return "gif".equalsIgnoreCase(getExtension(path));
    }

    public static boolean ensureDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static File[] listFiles(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return new File(dir).listFiles();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** The file's text in the given charset, or null when it cannot be read. */
    public static StringBuilder readFile(String path, String charset) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(file), charset)) {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the stream into the file, replacing it, and closes the stream. */
    public static boolean writeToFile(File file, InputStream in) {
        if (file == null || in == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
            copy(input, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static File ensure(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String toFilePath(String path) {
        return path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
    }

    private static String stripQuery(String path) {
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int h = path.indexOf('#');
        return h >= 0 ? path.substring(0, h) : path;
    }

    /** The part after the last separator, query included; the whole string when there is none. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
