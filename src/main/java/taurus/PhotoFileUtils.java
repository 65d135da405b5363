package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the photo editor.
 */
public final class PhotoFileUtils {

    private PhotoFileUtils() {
    }

    /**
     * A plain file path for the picture to edit: a "file://" url loses its scheme, and a file the
     * app can't read in place is copied into its cache first. The path is returned as given when
     * it names no file.
     */
    public static String preparePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String plain = path.startsWith("file://") ? path.substring("file://".length()) : path;
        File file = new File(plain);
        if (!file.isFile() || file.canRead()) {
            return plain;
        }
        File copy = new File(new File(context.getCacheDir(), "photo_deal"), file.getName());
        try {
            copy.getParentFile().mkdirs();
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return plain;
        }
    }
}
