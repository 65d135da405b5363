/*
 * The three copy methods all end in writeToFile, and copyFile first turns a null stream into an
 * IOException. checkHash reads the whole file through HashUtils.hashStream and compares the result
 * with the expected text.
 */
package taurus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream-to-file copies and file hash checks. The copies create the parent directory, replace
 * an existing file and leave the input stream open for the caller to close.
 */
public class FileUtils2 {

    public static void writeToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, the
            // FileOutputStream constructor below throws instead.
            parent.mkdirs();
        }
        // The stream is opened without append, so an existing file is truncated. It is opened
        // before the try, so a constructor failure leaves nothing to close.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Only the output is closed here; the input stream stays with the caller.
            out.close();
        }
    }

    public static void copyStream(InputStream in, File file) throws IOException {
        writeToFile(in, file);
    }

    public static void copyToFile(InputStream in, File file) throws IOException {
        writeToFile(in, file);
    }

    public static void copyFile(InputStream in, File file) throws IOException {
        if (in == null) {
            throw new IOException("no source stream");
        }
        writeToFile(in, file);
    }

    /**
     * True when the file's MD5 equals the expected hash (case ignored).
     */
    public static boolean checkHash(File file, String expectedHash) {
        // A missing or empty expected hash fails before the file is opened.
        if (file == null || !file.isFile() || expectedHash == null || expectedHash.length() == 0) {
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            String actual = HashUtils.hashStream(fis);
            // equalsIgnoreCase also gives false when hashStream returns null.
            return expectedHash.equalsIgnoreCase(actual);
        } catch (IOException e) {
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
