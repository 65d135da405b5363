package cn.norvavio.moffice.plugin.app.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import cn.norvavio.moffice.plugin.app.parser.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import taurus.Md5Util;

/**
 * File helpers of the document plug-in: content digests and its working directories.
 */
public final class FileMd5 {

    private FileMd5() {
    }

    /** The MD5 of the file's content as hex digits; null when it cannot be read. */
    public static String md5(File file) {
        return file == null || !file.isFile() ? null : Md5Util.getFileMd5(file);
    }

    /** Where the engine's unpacked native libraries are kept. */
    public static File getCacheDir(Context context) {
        return context.getDir("wps_lite_libs", Context.MODE_PRIVATE);
    }
    /**
     * Unpacks the zip archive into targetDir and gives the number of bytes written; 0 when nothing
     * was unpacked or the archive could not be read.
     */
    public static long getExtractedSize(String archivePath, String targetDir) {
        if (archivePath == null || targetDir == null) {
            return 0;
        }
        File dir = new File(targetDir);
        long size = 0;
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(archivePath));
            String dirPath = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // An entry may not write outside the target directory.
                if (!file.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                size += write(in, file);
            }
        } catch (IOException e) {
            return 0;
        } finally {
            close(in);
        }
        return size;
    }

    /** The last part of the path, after its final separator. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    /** Copies the app's asset of that name into the file at targetPath, replacing what it held. */
    public static void extractAsset(Context context, String assetName, String targetPath) throws IOException {
        if (assetName == null || targetPath == null) {
            throw new IOException("no asset or target: " + assetName + " -> " + targetPath);
        }
        File target = new File(targetPath);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        InputStream in = context.getAssets().open(assetName);
        try {
            write(in, target);
        } finally {
            close(in);
        }
    }

    /** Writes the stream's content to the file at path, replacing what it held, and closes the stream. */
    public static void writeStream(String path, InputStream in) throws IOException {
        try {
            write(in, new File(path));
        } finally {
            close(in);
        }
    }

    /** Copies the stream into target and gives the SHA-1 of what was copied; the stream is closed. */
    public static String copyAndDigest(InputStream in, File target) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try {
            write(new DigestInputStream(in, digest), target);
        } finally {
            close(in);
        }
        return DigestUtil.toHex(digest.digest());
    }

    /** Copies the file at source to target; false when it cannot be copied. */
    public static boolean copyPath(String source, String target) {
        try {
            File targetFile = new File(target);
            if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            copyFile(new File(source), targetFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** The extension (with its dot) that the MIME type stands for; "" when it is unknown. */
    public static String extensionForMimeType(String mimeType) {
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null || extension.length() == 0 ? "" : "." + extension;
    }

    /** path itself when nothing is there yet, else the first free "name (n).ext" beside it. */
    public static String getAvailablePath(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf(File.separatorChar);
        String base = dot > slash ? path.substring(0, dot) : path;
        String extension = dot > slash ? path.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + " (" + i + ")" + extension;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }

    /** Copies source's content into target, replacing what it held. */
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            write(in, target);
        } finally {
            close(in);
        }
    }

    /** Moves source to target: renamed where it can be, else copied and the source deleted. */
    public static void moveFile(File source, File target) throws IOException {
        if (source.renameTo(target)) {
            return;
        }
        copyFile(source, target);
        source.delete();
    }

    private static long write(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        long size = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                size += n;
            }
        } finally {
            out.close();
        }
        return size;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
