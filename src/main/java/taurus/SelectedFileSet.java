/*
 * Tracks picked files by path with a running byte total. The path-to-Uri map is FileTypeRegistry's
 * shared Uri cache, so all instances see the same entries, while totalSize belongs to each
 * instance.
 */
package taurus;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Hashtable;

public class SelectedFileSet {
    private final Hashtable<String, Uri> selectedUris = FileTypeRegistry.getInstance().getUriCache();
    private long totalSize = 0;

    public ArrayList<Uri> getSelectedUris() {
        // Returns a copy in Hashtable iteration order, which is unspecified.
        ArrayList<Uri> uris = new ArrayList<>(this.selectedUris.size());
        uris.addAll(this.selectedUris.values());
        return uris;
    }

    public int getFileCount() {
        return this.selectedUris.size();
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public boolean addFile(FileItem fileItem) {
        if (fileItem == null) {
            return false;
        }
        // A path already present is rejected, so each file's size is counted once.
        if (this.selectedUris.containsKey(fileItem.path)) {
            return false;
        }
        this.totalSize += fileItem.sizeBytes;
        // Hashtable rejects nulls, so path and uri must both be non-null here.
        this.selectedUris.put(fileItem.path, fileItem.uri);
        return true;
    }

    public void removeFile(FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        // Size is subtracted only when the path was present, keeping totalSize in step with
        // addFile.
        if (this.selectedUris.remove(fileItem.path) != null) {
            this.totalSize -= fileItem.sizeBytes;
        }
    }

    public boolean containsFile(FileItem fileItem) {
        if (fileItem == null) {
            return false;
        }
        return this.selectedUris.containsKey(fileItem.path);
    }
}
