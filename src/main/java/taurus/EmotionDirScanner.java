package taurus;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists what an unzipped emotion folder holds: its file names, and the emotion ids they stand for
 * (a file is named after its emotion id: "e1.png", "e1.gif").
 */
public final class EmotionDirScanner {

    private EmotionDirScanner() {
    }

    /** The names of the files in the folder; empty when it has none. */
    public static List<String> listFileNames(String dirPath) {
        List<String> names = new ArrayList<String>();
        if (TextUtils.isEmpty(dirPath)) {
            return names;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /** The distinct emotion ids of the file names (each name without its extension). */
    public static List<String> getEmotionIds(List<String> names) {
        List<String> ids = new ArrayList<String>();
        if (names == null) {
            return ids;
        }
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            String id = dot > 0 ? name.substring(0, dot) : name;
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
