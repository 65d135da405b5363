/*
 * Shares files, and mixes of images and other files, that another app sends into IM. handle reads
 * the shared URIs, then collectUris sorts the intent's ClipData items, or its single EXTRA_STREAM,
 * into image and non-image lists and sets shareType from that split. Models are built on a
 * ThreadPool worker, and the finished lists are posted back to the main handler for
 * ShareUtils.shareToIm. The URI lists and shareType are kept as fields between these steps, so
 * handle must run before the background work reads them.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShareHandler implements ShareHandler4 {

    private static final String TAG = "FileShareHandler";
    /**
     * Every URI from ShareUtils.getSharedUris; used as-is for files-only and images-only shares.
     */
    private List<Uri> uris;
    /**
     * URIs whose text ImageUtils.isImage accepts; the worker reads them only for mixed shares.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    private ArrayList<Uri> fileUris = new ArrayList<>();
    // 5: images and files mixed, 4: files only, 3: images only
    private int shareType = 4;

    @Override
    public void handle(Intent intent, Activity activity) {
        uris = ShareUtils.getSharedUris(intent);
        // Runs before the size check, so shareType is set even when no URIs were found.
        collectUris(intent);
        // The gate uses the getSharedUris result, not the two sorted lists.
        if (uris.size() > 0) {
            startShare(activity);
        } else {
            ShareLog.logError(TAG, "can't get sharedata from intent!");
        }
    }

    private void collectUris(Intent intent) {
        ClipData clipData = intent.getClipData();
        // With ClipData every item is classified; EXTRA_STREAM is read only when there is no
        // ClipData, so that path yields at most one URI.
        if (clipData != null) {
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                addUri(uri);
            }
        } else {
            Uri uri = IntentExtras.getParcelableExtra(intent, Intent.EXTRA_STREAM);
            addUri(uri);
        }
        List<Integer> types = new ArrayList<>();
        // Example: one image plus one PDF gives shareType 5, only PDFs gives 4, only images gives
        // 3. With both lists empty, shareType keeps its earlier value, 4 by default.
        if (!imageUris.isEmpty() && !fileUris.isEmpty()) {
            shareType = 5;
            types.add(2);
            types.add(4);
        } else if (!fileUris.isEmpty()) {
            shareType = 4;
            types.add(4);
        } else if (!imageUris.isEmpty()) {
            shareType = 3;
            types.add(2);
        }
    }

    private void startShare(Activity activity) {
        // Path resolution and file checks run off the main thread; execute2 returns at once.
        ThreadPool.execute2(() -> shareInBackground(activity));
    }

    private void shareInBackground(Activity activity) {
        // For types 3 and 4, images included, every URI becomes a plain FileModel and goes through
        // the file processor.
        if (shareType != 5) {
            List<String> paths = ShareUtils.getSharedFilePaths(activity, uris);
            List<FileModel> fileModels = new ArrayList<>();
            for (String path : paths) {
                FileModel fm = buildFileModel(activity, path);
                if (fm != null) {
                    fileModels.add(fm);
                }
            }
            if (fileModels.isEmpty()) {
                return;
            }
            // shareToIm is invoked on the main thread, not on the worker.
            ThreadPool.getMainHandler().post(() -> postFileModels(fileModels,activity));
        } else {
            List<ImageModel> mImages = new ArrayList<ImageModel>();
            List<FileModel> mFiles = new ArrayList<FileModel>();
            // Images and files are resolved separately so each list keeps its own model type.
            List<String> imagePaths = ShareUtils.getSharedFilePaths(activity, imageUris);
            for (String path : imagePaths) {
                ImageModel im = buildImageModel(activity, path);
                if (im != null) {
                    mImages.add(im);
                }
            }

            List<String> filePaths = ShareUtils.getSharedFilePaths(activity, fileUris);
            for (String path : filePaths) {
                FileModel fm = buildFileModel(activity, path);
                if (fm != null) {
                    mFiles.add(fm);
                }
            }
            // The mixed share proceeds when either list has a valid entry, so a mix that loses all
            // its images still goes through the mixed processor.
            if (mImages.isEmpty() && mFiles.isEmpty()) {
                return;
            }
            ThreadPool.getMainHandler().post(() -> postMixedModels(mImages,mFiles,activity));

        }
    }

    private static void postFileModels(List fileModels, Activity activity){
        ShareUtils.shareToIm(activity, new ExternalFileShareProcessor(fileModels));
    }

    private static void postMixedModels(List<ImageModel> mImages, List<FileModel> mFiles, Activity activity) {
        ShareUtils.shareToIm(activity, new ExternalMixedShareProcessor(mImages, mFiles));
    }

    /**
     * Null URIs, such as a missing EXTRA_STREAM, are skipped silently.
     */
    private void addUri(Uri uri) {
        if (uri == null) {
            return;
        }
        if (ImageUtils.isImage(uri.toString())) {
            imageUris.add(uri);
        } else {
            fileUris.add(uri);
        }
    }

    private FileModel buildFileModel(Activity activity, String path) {
        File file = new File(path);
        // Missing and zero-length files are both rejected with a toast naming the file; callers
        // drop the null.
        if (!file.exists() || file.length() == 0) {
            ShareLog.logDebug(TAG, "分享失败，文件不存在或者size==0 fileinfo:" + path);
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

    /**
     * Image model used only in mixed shares; it applies the same existence and size check as
     * buildFileModel.
     */
    private ImageModel buildImageModel(Activity activity, String path) {
        File file = new File(path);
        if(!file.exists() || file.length() == 0){
            ShareLog.logDebug(TAG, "分享失败，文件不存在" );
            ToastUtil.showToast(activity, String.format(activity.getString(AppResources10.StringResources.share_file_empty_tips), file.getName()));
            return null;
        }

        ImageModel imageModel = new ImageModel();
        imageModel.path = path;
        imageModel.fileName = file.getName();
        imageModel.fileType = 1;
        imageModel.picType = 1;
        imageModel.orientation = ExternalShareHelper.getVideoRotation(path);
        ExternalShareHelper.fillSourceAppName(imageModel, activity);
        return imageModel;
    }
}
