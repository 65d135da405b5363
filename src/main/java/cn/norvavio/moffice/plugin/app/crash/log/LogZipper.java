/*
 * zip walks the source directory depth first through add. It writes each regular file as one entry
 * named by its path below the source directory, with '/' between the path parts.
 */
package cn.norvavio.moffice.plugin.app.crash.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs a log directory, with its sub-directories, into one zip file. */
public final class LogZipper {

    private LogZipper() {
    }

    /** Zips the files under srcDir (paths relative to it) into zipName. */
    public static void zip(String srcDir, String zipName) throws IOException {
        File root = new File(srcDir);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipName));
        try {
            // The empty prefix makes entry names relative, e.g. srcDir/a/b.log becomes the entry
            // a/b.log.
            add(out, root, "");
        } finally {
            // Closing the stream writes the zip's central directory; it runs even when a file
            // fails to copy.
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File file, String prefix) throws IOException {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory, and then nothing is
        // added. An empty directory yields no entry at all, since only files get entries.
        if (children == null) {
            return;
        }
        // One buffer serves every file listed at this level; each sub-directory's call makes its
        // own.
        byte[] buffer = new byte[8192];
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                add(out, child, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(child);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
