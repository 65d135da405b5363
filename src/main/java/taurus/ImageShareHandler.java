/*
 * Shares images that another app sends into IM as image models. handle gathers the intent's URIs,
 * and a ThreadPool worker resolves them to paths and builds one ImageModel per existing, non-empty
 * file. The surviving list is posted to the main handler for ExternalImageShareProcessor.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.model.share.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShareHandler implements ShareHandler4 {
    private static final String TAG = "ImageShareHandler";
    private List<Uri> uris;

    @Override
    public void handle(Intent intent, Activity activity) {
        uris = ShareUtils.getSharedUris(intent);
        // No URIs means only an error log, and no worker is started.
        if (uris.size() > 0) {
            startShare(activity);
        } else {
            ShareLog.logError(TAG, "can't get sharedata from intent!");
        }
    }

    private void startShare(Activity activity ) {
        ThreadPool.execute2(() -> shareInBackground( activity));
    }

    private void shareInBackground(Activity activity) {
        List<String> paths = ShareUtils.getSharedFilePaths(activity, uris);
        List<ImageModel> imageModels = new ArrayList<>();
        for (String path : paths) {
            ImageModel im = buildImageModel(activity, path);
            if (im != null) {
                imageModels.add(im);
            }
        }
        // When all files were rejected nothing is posted; each rejection has already shown a
        // toast.
        if(imageModels.isEmpty()){
            return ;
        }
        ThreadPool.getMainHandler().post(() -> postImageModels(imageModels,activity));
    }

    private static void postImageModels(List imageModels, Activity activity){
        ShareUtils.shareToIm(activity, new ExternalImageShareProcessor(imageModels));
    }

    /**
     * Returns null instead of throwing, so a bad file only drops that image from the batch.
     */
    private ImageModel buildImageModel(Activity activity, String path) {
        File file = new File(path);
        // Zero-length files count as missing, so an empty image is rejected with the same toast.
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
