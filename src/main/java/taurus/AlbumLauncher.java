/*
 * Opens the photo UI album page for a result, so the user can pick up to maxSelect images or
 * videos. It packs fixed album flags, the caller's broadcast action and the selection limit into a
 * Bundle, then hands it with the request code to the photo UI interface's nav2AlbumPageForResult.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;

public class AlbumLauncher {

    /**
     * 支持图片和视频的选择
     */
    public static void openAlbumForResult(final Activity activity, final int requestCode,
                                          final String broadcastAction, final int maxSelect) {
        // 16 is only the Bundle's initial capacity, and ten entries are put below, so it does not
        // need to grow.
        Bundle bundle = new Bundle(16);

        // 使用新的相册组件
        bundle.putBoolean("k_use_album_v2", true);
        bundle.putString("completed_back_to_target_action", broadcastAction);
        // 是否需要选择原图
        bundle.putBoolean("send_origin_picture", false);
        bundle.putBoolean("album_need_save", true);
        bundle.putBoolean("album_need_pre_compress", true);
        bundle.putBoolean("video_compress", true);
        // 图片进行预解码
        bundle.putBoolean("album_need_pre_decode", true);
        // 显示视频
        bundle.putBoolean("album_show_video", true);
        bundle.putBoolean("is_start_for_result", true);
        // maxSelect is passed unchecked, so zero or negative values go straight to the album
        // component.
        bundle.putInt("album_choose_num", maxSelect);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, bundle);
    }
}
