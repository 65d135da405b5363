/*
 * Each order id maps to a subfolder of recordDir. uploadRecord and discardRecord both rebuild that
 * path through orderDir on each call, so they always act on the folder's current contents.
 */
package taurus;

import android.app.Activity;

import java.io.File;
import java.util.List;

/**
 * The deploy-expert voice records of one account: the files of order {@code id} lie in
 * {@code recordDir/<id>/}. Uploading sends them one by one and removes each uploaded file;
 * discarding deletes the order's folder.
 */
public class VoiceRecordImpl extends AbstractVoiceRecord {
    private final String recordDir;

    public VoiceRecordImpl(Activity activity, String recordDir) {
        super(activity);
        this.recordDir = recordDir;
    }

    private File orderDir(long orderId) {
        return new File(recordDir, String.valueOf(orderId));
    }

    @Override
    public boolean uploadRecord(final long orderId, final DataCallback2<Void> callback) {
        // listFiles gives null when the folder is missing or is not a directory. That case and an
        // empty folder both return false without starting an upload, so the callback is never
        // called then.
        final File[] files = orderDir(orderId).listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        new UploadTask(activity, files, new DataCallback2<List<UploadedRecord>>() {
            @Override
            public void onDataReceived(List<UploadedRecord> uploaded) {
                for (UploadedRecord record : uploaded) {
                    // Each uploaded record is matched back to its file by name inside the order
                    // folder, so files that were not uploaded stay on disk.
                    new File(orderDir(orderId), record.fileName).delete();
                }
                // This compares against the count listed before the upload started. With 3 files
                // and 2 uploaded, the callback gets upload_incomplete with "2/3" and the folder is
                // kept.
                if (uploaded.size() == files.length) {
                    orderDir(orderId).delete();
                    callback.onDataReceived(null);
                } else {
                    callback.onException("upload_incomplete", uploaded.size() + "/" + files.length);
                }
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(List<UploadedRecord> data, int progress) {
                // Only the progress value is passed on; the partial list of records is dropped.
                callback.onProgress(null, progress);
            }
        }).run();
        // True only means the files were handed to UploadTask; the outcome arrives through the
        // callback.
        return true;
    }

    @Override
    public boolean discardRecord(long orderId) {
        File dir = orderDir(orderId);
        if (!dir.exists()) {
            return false;
        }
        // File.delete cannot remove a non-empty folder, so the files go first. The result reports
        // whether the folder itself went away, so a file that could not be deleted makes it false.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return dir.delete();
    }
}
