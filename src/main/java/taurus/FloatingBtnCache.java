package taurus;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of serializable objects under string keys, in the app's files directory, kept
 * across restarts (education floating buttons, class display info). Calls do file work, so they
 * are made off the main thread.
 */
public final class FloatingBtnCache {

    private static final String TAG = "FloatingBtnCache";
    private static final String DIR = "floating_btn_cache";

    private static final FloatingBtnCache INSTANCE = new FloatingBtnCache();

    private FloatingBtnCache() {
    }

    public static FloatingBtnCache getInstance() {
        return INSTANCE;
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "read " + key + " failed", e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    /** Stores the object under the key; a null object removes the key. */
    public synchronized boolean put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return true;
        }
        File file = fileOf(key);
        if (file == null) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            out.close();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "write " + key + " failed", e);
            file.delete();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public synchronized void remove(String key) {
        File file = fileOf(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private static File fileOf(String key) {
        Context context = AppContext2.getInstance().getApplication();
        if (key == null || context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Keys may hold any characters; the file is named by their hex code.
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
