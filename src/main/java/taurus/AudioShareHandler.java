/*
 * Turns audio files that another app shares into the app into file models and hands them to the IM
 * share flow. handle pulls the URIs from the incoming intent, and shareFiles resolves them to
 * local paths and builds one model per usable file. The batch then goes to an
 * ExternalFileShareProcessor. Unlike the threaded handlers, all of this runs on the calling
 * thread, and missing or empty files are dropped with a toast.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.model.share.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioShareHandler implements ShareHandler4 {

    private static final String TAG = "AudioShareHandler";

    @Override
    public void handle(Intent intent, Activity activity) {
        List<Uri> uris = ShareUtils.getSharedUris(intent);
        // An empty URI list is only logged; the user sees nothing.
        if (!uris.isEmpty()) {
            shareFiles(activity, uris);
        } else {
            ShareLog.logDebug(TAG, "分享失败,无法获取到文件信息");
        }
    }

    private void shareFiles(Activity activity, List<Uri> uris) {
        List<String> paths = ShareUtils.getSharedFilePaths(activity, uris);
        List<FileModel> fileModels = new ArrayList<>();
        for (String path : paths) {
            if (buildFileModel(activity, path) != null) {
                fileModels.add(buildFileModel(activity, path));
            }
        }
        // If every file was rejected, nothing is shared; each rejection has already shown its own
        // toast.
        if (fileModels.isEmpty()) {
            return;
        }
        ShareUtils.shareToIm(activity, new ExternalFileShareProcessor(fileModels));
    }

    private FileModel buildFileModel(Activity activity, String path) {
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            ShareLog.logDebug(TAG, "分享失败，文件不存在！ fileinfo:" + path);
            ToastUtil.showToast(activity, String.format(activity.getString(AppResources10.StringResources.share_file_empty_tips), file.getName()));
            return null;
        }

        FileModel fileModel = new FileModel();
        fileModel.path = path;
        fileModel.fileName = file.getName();
        fileModel.size = file.length();
        ExternalShareHelper.fillSourceAppName(fileModel, activity);
        return fileModel;
    }
}
