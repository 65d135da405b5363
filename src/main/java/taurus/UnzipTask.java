/*
 * Extracts each entry of a zip file into a destination folder as an EmotionTask, and run returns
 * unzip's boolean. unzip streams the entries one by one through a shared 8 KB buffer and creates
 * folders as needed. It returns false on bad arguments, a folder it cannot create, an entry whose
 * path leaves the folder, or any IO error.
 */
package taurus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a package zip into a folder (made if missing).
 */
public class UnzipTask extends EmotionTask {

    private final File zipFile;
    private final String destFolder;

    public UnzipTask(File zipFile, String destFolder) {
        this.zipFile = zipFile;
        this.destFolder = destFolder;
    }

    @Override
    protected boolean run() {
        return unzip(zipFile, destFolder);
    }

    /** True when every entry of the zip was written. */
    static boolean unzip(File zipFile, String destFolder) {
        if (zipFile == null || !zipFile.isFile() || destFolder == null) {
            return false;
        }
        File dest = new File(destFolder);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        try {
            ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            try {
                byte[] buffer = new byte[8192];
                // The canonical form resolves ".." and links, so the prefix check below compares
                // real locations.
                String destPath = dest.getCanonicalPath();
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(dest, entry.getName());
                    String outPath = out.getCanonicalPath();
                    // An entry whose canonical path is neither the folder nor inside it, such as
                    // "../x", ends the whole unzip with false.
                    if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                        return false;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    // copy reads only the current entry, because ZipInputStream signals end of
                    // stream at each entry's end; the zip stream itself is closed in the finally
                    // block.
                    copy(in, out, buffer);
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, File file, byte[] buffer) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
