package taurus;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Per-user binary files under the app's files dir: user_data/&lt;userId&gt;/&lt;name&gt;. A write goes to
 * a temporary file first and replaces the old one only when complete.
 */
public class UserDataFileCache {

    private static final String DIR = "user_data";

    private static File fileOf(String userId, String name) {
        Context context = AppContext2.getInstance().getApplication();
        return new File(new File(new File(context.getFilesDir(), DIR), userId), name);
    }

    /**
     * Returns null when no file has been written for this user and name.
     */
    public static byte[] read(String userId, String name) throws IOException {
        File file = fileOf(userId, name);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public static void write(String userId, String name, byte[] data) throws IOException {
        File file = fileOf(userId, name);
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, name + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot replace " + file);
        }
    }
}
