package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.video.VideoCompressWorkImpl;

/**
 * Opens the photo album for a result, with video shown or hidden.
 */
public class AlbumNavigator {
    /**
     * Static and mutable, so a change applies to every later album launch.
     */
    public static long videoDurationLimit = 300;

    /**
     * A passed bundle is modified in place, and a null one is replaced by a fresh Bundle.
     * skipSaveAndCompress turns off both saving and pre-compression. showVideo controls both video
     * listing and compression.
     */
    public static void openAlbumForResult(Activity activity, int requestCode, String backToTargetAction, boolean skipSaveAndCompress, boolean sendOriginPicture, boolean useAlbumV2, boolean showVideo, Bundle bundle) {
        Bundle bundle2 = bundle == null ? new Bundle(16) : bundle;
        bundle2.putBoolean("k_use_album_v2", useAlbumV2);
        bundle2.putString("completed_back_to_target_action", backToTargetAction);
        bundle2.putBoolean("send_origin_picture", sendOriginPicture);
        bundle2.putBoolean("album_need_save", !skipSaveAndCompress);
        bundle2.putBoolean("album_need_pre_compress", !skipSaveAndCompress);
        bundle2.putBoolean("video_compress", showVideo);
        bundle2.putBoolean("album_need_pre_decode", true);
        bundle2.putBoolean("album_show_video", showVideo);
        bundle2.putBoolean("is_start_for_result", true);
        bundle2.putSerializable("video_compress_worker", new VideoCompressWorkImpl());
        bundle2.putLong("video_duration_limit", videoDurationLimit);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, bundle2);
    }
}
