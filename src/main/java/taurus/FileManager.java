package taurus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The crash reporter's log files: named text logs kept in one directory of the app, which
 * appendText grows.
 */
public class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    private FileManager() {
    }

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /** Appends text to the log named key; false when it can't be written. */
    public synchronized boolean appendText(String key, String text) {
        File dir = new File(TaurusManager.getApplication().getFilesDir(), "crash_logs");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, key), true), "UTF-8");
            writer.write(text);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
