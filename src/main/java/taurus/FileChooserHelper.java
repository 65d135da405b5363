/*
 * Answers a web page's file request with a native picker. showChooseDialog dims the window and
 * shows a popup with an image/video option and a file option. Picking one marks the click, closes
 * the popup, then calls chooseImage or pickFile. Each of those registers a one-shot local
 * broadcast receiver and opens the album or file page. The receiver turns what comes back into a
 * Uri array, passes it to the ValueCallback and unregisters itself. Closing the popup without a
 * choice passes null instead.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.video.VideoCompressWorkImpl;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件/图片 选择
 */
public class FileChooserHelper {

    public static void showChooseDialog(Activity context, View parentView, ValueCallback mUploadMsg) {

        // The same attributes object is changed here to dim the window and again in the dismiss
        // listener to restore it.
        WindowManager.LayoutParams wl = context.getWindow().getAttributes();

        int widthPixels = ScreenUtils.getScreenWidth(context);

        View inflate = LayoutInflater.from(context).inflate(ResourceIds11.layout.web_view_choose_file, null);
        TextView pictureVideoTextView = inflate.findViewById(ResourceIds11.id.tv_pic_video);
        TextView chooseFile = inflate.findViewById(ResourceIds11.id.tv_phone_file);
        // The popup is four fifths of the screen width, with the multiplication done before the
        // integer division. For example, 1080 px gives 864 px, and 1081 px gives 4324 / 5 = 864
        // px.
        ListPopup listPopup = new ListPopup(context, widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(inflate)
                .setOffsetY(20)
                .setHeight(WindowManager.LayoutParams.MATCH_PARENT)
                .setGravity(2)
                .setAnimStyle(3);
        // Tells the dismiss listener whether an option was picked. Both option handlers set it
        // before calling dismiss(), so the listener skips the null answer and the picker's
        // receiver answers instead.
        final AtomicBoolean isBtnClick = new AtomicBoolean(false);
        listPopup.setOnDismissListener(() -> {
            // 恢复窗口透明度
            wl.alpha = 1.0f;
            context.getWindow().setAttributes(wl);

            // 取消的话，这里也需要返回
            if (!isBtnClick.get()) {
                // Null reports that nothing was chosen, so a popup closed without a pick still
                // answers the page.
                mUploadMsg.onReceiveValue(null);
            }
        });
        pictureVideoTextView.setOnClickListener((view) -> onImageOptionClick(isBtnClick, listPopup, context, mUploadMsg, view));
        chooseFile.setOnClickListener((view) -> onFileOptionClick(isBtnClick, listPopup, context, mUploadMsg, view));
        // The window is dimmed to 40% opacity only while the popup is up; the dismiss listener
        // sets it back to 1.0.
        wl.alpha = 0.4f;

        context.getWindow().setAttributes(wl);
        listPopup.showAt(parentView);
    }

    /**
     * The order matters: the flag is set before the popup closes, and the album only opens after
     * that.
     */
    private static void onImageOptionClick(AtomicBoolean isBtnClick, ListPopup listPopup, Activity context, ValueCallback mUploadMsg, View view) {
        isBtnClick.set(true);
        if (listPopup != null) {
            listPopup.dismiss();
        }
        chooseImage(context, mUploadMsg);
    }

    private static void onFileOptionClick(AtomicBoolean isBtnClick, ListPopup listPopup, Activity context, ValueCallback mUploadMsg, View view) {
        isBtnClick.set(true);
        if (listPopup != null) {
            listPopup.dismiss();
        }
        pickFile(context, mUploadMsg);
    }

    /**
     * 选择文件
     */
    public static void pickFile(Activity context, ValueCallback mUploadMsg) {
        // The receiver handles one broadcast and then unregisters, so each pickFile call answers
        // at most once. A second call registers a separate receiver.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.alibaba.taurus.web.jsapi.choose.file.from.picker".equals(intent.getAction())) {
                    List<Uri> stringArrayListExtra = intent.getExtras().getParcelableArrayList("choose_files_uris");
                    // On the success action with a null or empty list the callback is not invoked,
                    // but the receiver still unregisters below.
                    if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                        Uri[] results = new Uri[stringArrayListExtra.size()];
                        for (int i = 0; i < stringArrayListExtra.size(); i++) {
                            Uri uri = stringArrayListExtra.get(i);
                            if (TextUtils.isEmpty(uri.getScheme())) {// 只有路径、没有scheme，则加上file://
                                uri = Uri.parse("file://" + uri);
                            }
                            if (uri == null) {
                                uri = Uri.EMPTY;
                            }
                            results[i] = uri;
                        }
                        mUploadMsg.onReceiveValue(results);
                    }
                } else if ("com.workapp.choose.file.from.picker.cancel".equals(intent.getAction())) {
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(null);
                    }
                }
                // This runs for both the success and the cancel action, which is what makes the
                // receiver one-shot.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.file.from.picker.cancel");
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.file.from.picker");
        // Registered before the file page opens, so a result sent back once the page is showing
        // finds a receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        // The success action handed to the file page is the same action the filter above listens
        // for.
        NavigatorInterface.getInterfaceImpl().nav2FilePage(context, context.getPackageName(), "com.alibaba.taurus.web.jsapi.choose.file.from.picker", 1);

    }

    /**
     * 选择图片/视频
     */
    public static void chooseImage(Activity context, ValueCallback mUploadMsg) {
        //本地广播获取broadReceiver结果
        BroadcastReceiver broadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Album cancel answers null. The image action and the crop action both carry the
                // picked paths in the "choose_picture_ids" extra.
                if ("com.workapp.choose.picture.from.album.cancel".equals(intent.getAction())) {
                    mUploadMsg.onReceiveValue(null);
                } else if ("com.alibaba.taurus.web.jsapi.choose.image".equals(intent.getAction()) || "com.workapp.choose.pictire.from.crop".equals(intent.getAction())) {
                    List<String> stringArrayListExtra = intent.getStringArrayListExtra("choose_picture_ids");
                    if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                        Uri[] results = new Uri[stringArrayListExtra.size()];
                        for (int i = 0; i < stringArrayListExtra.size(); i++) {//选中图片放在results带回去
                            try {
                                Uri uri = getImageUri(context, stringArrayListExtra.get(i));
                                // The identity comparison works because getImageUri returns the
                                // Uri.EMPTY constant itself when nothing matches.
                                if (uri == Uri.EMPTY) {
                                    uri = Uri.parse("file://" + stringArrayListExtra.get(i));
                                }
                                if (uri == null) {
                                    uri = Uri.EMPTY;
                                }
                                results[i] = uri;
                                TaurusLogger.debug("ImageFileChooseUtil", "chooseImage", uri.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                results[i] = Uri.EMPTY;
                                TaurusLogger.debug("ImageFileChooseUtil", "chooseImage", "error");
                            }
                        }
                        if (mUploadMsg != null) {
                            mUploadMsg.onReceiveValue(results);
                        }
                    }
                }
                // Unregisters after any of the three actions, including the crop action and an
                // empty result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.image");
        intentFilter.addAction("com.workapp.choose.picture.from.album.cancel");
        intentFilter.addAction("com.workapp.choose.pictire.from.crop");
        LocalBroadcastManager.getInstance(context).registerReceiver(broadReceiver, intentFilter);
        // Up to 8 items, videos included. The completion action equals the image action this
        // receiver listens for, so the album's result comes back here.
        int MAX_SIZE = 8;// 最大可选择数量
        String album_action = "com.alibaba.taurus.web.jsapi.choose.image";
        boolean supportVideo = true;
        openAlbum(context, MAX_SIZE, album_action, supportVideo);
    }

    /*
     * 根据图片的绝对路径 获取URI 如果找不到返回一个空的Uri
     */
    private static Uri getImageUri(Context context, String imagePath) {
        // Matches the images table's DATA column exactly against the path and asks only for _ID.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.
                query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{imagePath},
                        null);

        try {
            // Only the first matching row is used; its id is appended to the external images
            // content URI.
            if (null != cursor && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "" + id);
            } else {
                return Uri.EMPTY;
            }
        } finally {
            // Closing in finally covers both return paths and any exception thrown while reading
            // the row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void openAlbum(Activity context, int maxSize, String album_action, boolean supportVideo) {
        // 16 is only the bundle's initial capacity, not a limit on its entries.
        Bundle bundle = new Bundle(16);
        bundle.putBoolean("k_use_album_v2", true);
        bundle.putString("completed_back_to_target_action", album_action);
        bundle.putBoolean("send_origin_picture", false);
        bundle.putBoolean("album_need_save", true);
        bundle.putBoolean("album_need_pre_compress", true);
        // supportVideo drives both the video_compress key and the album_show_video key.
        bundle.putBoolean("video_compress", supportVideo);
        bundle.putBoolean("album_need_pre_decode", true);
        bundle.putBoolean("album_show_video", supportVideo);
        bundle.putBoolean("is_start_for_result", true);
        bundle.putSerializable("video_compress_worker", new VideoCompressWorkImpl());
        bundle.putLong("video_duration_limit", 300L);
        // maxSize is passed as the album page's selection count.
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(context, maxSize, bundle);
    }

}
