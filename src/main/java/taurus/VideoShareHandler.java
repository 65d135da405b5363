/*
 * Shares videos that another app sends into IM as video models. handle collects the intent's URIs,
 * then a ThreadPool worker resolves each one to a path, choosing the resolver by whether
 * ShareManager reports system share support. It builds a VideoModel with size, duration,
 * dimensions, bitrate and a cached cover path. The finished list is posted to the main handler and
 * sent through ExternalFileShareProcessor.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.model.share.VideoModel;
import com.alibaba.taurus.web.core.activity.CameraRecordResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoShareHandler implements ShareHandler4 {

    private static final String TAG = "VideoShareHandler";
    private List<Uri> uris;

    @Override
    public void handle(Intent intent, Activity activity) {
        uris = ShareUtils.getSharedUris(intent);
        if (uris.size() > 0) {
            startShare(activity);
        } else {
            ShareLog.logError(TAG, "can't get sharedata from intent!");
        }
    }

    private void startShare(Activity activity) {
        // The list is created here but filled only by the worker thread, which also posts it.
        List<VideoModel> videoModels = new ArrayList<>();
        ThreadPool.execute2(() -> collectVideos(activity, videoModels));
    }

    private void collectVideos(Activity activity, List<VideoModel> videoModels) {
        // Without system share support paths come from CameraRecordResultActivity.resolveUriPath,
        // otherwise from ShareUtils.getFilePath; the rest of the loop is identical.
        if (!ShareManager.Companion.getInstance(activity).isSystemShareSupported()) {
            for (Uri uri : uris) {
                String path = CameraRecordResultActivity.resolveUriPath(activity, uri);
                // URIs with no resolvable path are logged and skipped, so one bad entry does not
                // stop the others.
                if (!TextUtils.isEmpty(path)) {
                    VideoModel vm = buildVideoModel(activity, uri, path);
                    if (vm != null) {
                        videoModels.add(vm);
                    }
                } else {
                	ShareLog.logError(TAG, "can't get path from uri:" + (uri != null ? uri.toString() : ""));
                }
            }
        } else {
            for (Uri uri : uris) {
                String path = ShareUtils.getFilePath(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    VideoModel vm = buildVideoModel(activity, uri, path);
                    if (vm != null) {
                        videoModels.add(vm);
                    }
                } else {
                	ShareLog.logError(TAG, "can't get path from uri:" + (uri != null ? uri.toString() : ""));
                }
            }
        }
        // Nothing is posted when no video survived; the user sees only the per-file toasts.
        if (videoModels.isEmpty()) {
            return;
        }
        ThreadPool.getMainHandler().post(() -> postVideoModels(videoModels,activity));
    }

    private static void postVideoModels(List videoModels, Activity activity){
        ShareUtils.shareToIm(activity, new ExternalFileShareProcessor(videoModels));
    }

    private VideoModel buildVideoModel(Activity activity, Uri uri, String path) {
        File file = new File(path);
        // Missing and empty files are rejected before any media metadata is read.
        if (!file.exists() || file.length() == 0) {
        	ShareLog.logDebug(TAG, "分享失败，文件不存在！ fileinfo:" + path);
            ToastUtil.showToast(activity, String.format(activity.getString(AppResources10.StringResources.share_file_empty_tips), file.getName()));
            return null;
        }

        // origId is computed once and used both on the model and as the key for the cached cover
        // path.
        long origId = UriToPathUtil.getMediaOrigId(uri, path);
        VideoModel videoModel = new VideoModel();
        videoModel.path = path;
        videoModel.title = file.getName();
        videoModel.size = file.length();
        videoModel.fileName = file.getName();
        ExternalShareHelper.VideoInfo2 videoInfo = ExternalShareHelper.getVideoInfo(path);
        videoModel.duration = videoInfo.duration;
        videoModel.width = videoInfo.width;
        videoModel.height = videoInfo.height;
        videoModel.bitrate = videoInfo.bitrate;
        // fileType holds the file-name extension here.
        videoModel.fileType = FileNameUtils.getFileExtension(file.getName());
        videoModel.origId = origId;
        videoModel.picUrl = ExternalShareHelper.getCachedCoverPath(path, origId);
        ExternalShareHelper.fillSourceAppName(videoModel, activity);
        return videoModel;
    }
}
