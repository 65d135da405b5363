/*
 * Lazily created singleton holding a set of known extensions and two string-keyed Hashtables,
 * which it hands out live. SelectedFileSet uses the Uri table as its selection, so clearCaches
 * empties every selection built on it.
 */
package taurus;

import android.net.Uri;

import java.util.HashSet;
import java.util.Hashtable;

public class FileTypeRegistry {
    /**
     * Duplicates such as "doc" collapse when added to the HashSet.
     */
    private static final String[] KNOWN_EXTENSIONS = {"doc", "docx", "ppt", "pptx", "xls", "pdf", "doc", "txt", "xml", "htm", "html", "zip", "rar", "apk", "gz", "iso", "exe", "tmp", "mdf", "jpg", "png", "gif", "pic", "tif", "psd", "zar", "avi", "mp3", "mp4", "mov", "swf", "jar", "java", "mod", "mid"};
    private static FileTypeRegistry instance;
    private final Hashtable<String, Uri> uriCache = new Hashtable<>();
    private final Hashtable<String, Boolean> booleanCache = new Hashtable<>();
    private final HashSet<String> extensionSet = new HashSet<>();

    private FileTypeRegistry() {
        initExtensions();
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FileTypeRegistry getInstance() {
        if (instance == null) {
            instance = new FileTypeRegistry();
        }
        return instance;
    }

    private void initExtensions() {
        int i = 0;
        while (i < KNOWN_EXTENSIONS.length) {
            addExtension(KNOWN_EXTENSIONS[i]);
            i++;
        }
    }

    /**
     * A repeated extension leaves the set unchanged.
     */
    public void addExtension(String extension) {
        this.extensionSet.add(extension);
    }

    public void clearCaches() {
        this.uriCache.clear();
        this.booleanCache.clear();
    }

    public Hashtable<String, Uri> getUriCache() {
        return this.uriCache;
    }

    public Hashtable<String, Boolean> getBooleanCache() {
        return this.booleanCache;
    }
}
