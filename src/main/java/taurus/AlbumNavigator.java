/*
 * Opens the photo album page for a result by filling a Bundle with album options and passing it,
 * with the caller's activity and request code, to PhotoUIInterface's implementation.
 * videoDurationLimit is a shared, mutable static that is read on every call, so changing it
 * affects every later album launch.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.video.VideoCompressWorkImpl;

public class AlbumNavigator {
    public static long videoDurationLimit = 300;

    public static void openAlbumForResult(Activity activity, int requestCode, String backToTargetAction, boolean skipSaveAndCompress, boolean sendOriginPicture, boolean useAlbumV2, boolean showVideo, Bundle bundle) {
        // Reuses the caller's bundle, so any extra keys in it are passed through and the keys
        // below overwrite values it already had; a null bundle is replaced by a fresh one.
        Bundle albumParams = bundle == null ? new Bundle(16) : bundle;
        albumParams.putBoolean("k_use_album_v2", useAlbumV2);
        albumParams.putString("completed_back_to_target_action", backToTargetAction);
        albumParams.putBoolean("send_origin_picture", sendOriginPicture);
        // One flag drives both saving and pre-compression: skipSaveAndCompress true sets both to
        // false.
        albumParams.putBoolean("album_need_save", !skipSaveAndCompress);
        albumParams.putBoolean("album_need_pre_compress", !skipSaveAndCompress);
        // showVideo likewise sets both video_compress and album_show_video.
        albumParams.putBoolean("video_compress", showVideo);
        albumParams.putBoolean("album_need_pre_decode", true);
        albumParams.putBoolean("album_show_video", showVideo);
        albumParams.putBoolean("is_start_for_result", true);
        albumParams.putSerializable("video_compress_worker", new VideoCompressWorkImpl());
        albumParams.putLong("video_duration_limit", videoDurationLimit);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, albumParams);
    }
}
