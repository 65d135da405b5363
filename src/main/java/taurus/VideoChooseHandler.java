/*
 * Handles the "chooseVideo" bridge call. The user picks one video from the album or records one
 * with the camera, and the call returns its path, duration, size, height and width.
 * handleChooseVideo reads sourceType and maxDuration, then either goes straight to one source or
 * shows an action sheet to choose between them. Each source reports back through a
 * LocalBroadcastManager receiver that is registered before the picker or recorder starts and
 * removes itself after its first matching broadcast; handlePickResult then builds the reply.
 * Failures use code "2" for bad parameters, "-1" for a cancel or a denied permission, "3" for no
 * result and "4" for a recording error.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.android.dingtalkim.video.VideoCompressWorkImpl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.taurus.web.core.activity.CameraRecordResultActivity;
import com.alipay.mobile.antui.dialog.AUActionSheet;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Native chooseVideo handler
 */
public class VideoChooseHandler implements JsApiHandler2 {
    /**
     * The sheet currently shown, kept so that dismissMenu can hide it after an item is chosen; a
     * later menu replaces it.
     */
    private AUActionSheet actionSheet = null;

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("chooseVideo");
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if ("chooseVideo".equals(apiName)) {
            return handleChooseVideo(request, callback);
        }

        return false;
    }

    /**
     * 选择视频
     */
    private boolean handleChooseVideo(final BridgeRequest request, final WebCallback callback) {
        final String TAG = "VideoChooseServiceImpl";
        // 获取参数
        JSONObject params = request.getParams();
        if(params == null){
            TaurusLog5.error(TAG,"参数为空");
            callback.onFail("2");
            return true;
        }
        JSONArray sourceTypes = null;
        boolean albumAvailable = false;
        boolean cameraAvailable = false;
        if(params != null) {
            sourceTypes = params.getJSONArray("sourceType");
        }

        //用户未设置sourceType
        if(null == sourceTypes) {
            sourceTypes = JSONArray.parseArray("['album', 'camera']");
            albumAvailable = true;
            cameraAvailable = true;
        } else {
            // Matching ignores case and skips unknown entries; for example, ["Camera"] sets only
            // cameraAvailable.
            for(int i=0;i<sourceTypes.size();i++) {
                String sourceType = sourceTypes.getString(i);
                if("album".equalsIgnoreCase(sourceType)) {
                    albumAvailable = true;
                }
                if("camera".equalsIgnoreCase(sourceType)) {
                    cameraAvailable = true;
                }
            }
        }

        // The default limit of 60 is used when maxDuration is missing, zero or negative; a
        // positive value such as 30 replaces it.
        int duration = 60;
        if(params != null) {
            int _duration = 0;
            // If fastjson cannot turn maxDuration into an int, it throws, and the call fails with
            // "2" instead of falling back to the default.
            try {
                _duration = params.getIntValue("maxDuration");
            } catch(Exception e) {
                TaurusLog5.error(TAG, "解析maxDuration异常:"+e.getMessage());
                callback.onFail("2");
                return true;
            }
            if(_duration > 0) {
                duration = _duration;
            }
        }

        // Exactly one available source goes straight to that source; when both are available, the
        // menu is shown.
        if(!albumAvailable && cameraAvailable) {
            this.launchCameraRecord(request, callback, duration);
        } else if(albumAvailable && !cameraAvailable) {
            launchAlbumPicker(request, callback, duration);
        } else if (albumAvailable && cameraAvailable) {
            showSourceMenu(request, callback, sourceTypes, duration);
        } else {
            // 非法参数
            TaurusLog5.warn(TAG, "albumAvailable && cameraAvailable == false");
            // A sourceType with neither entry, for example ["video"], is treated as if none had
            // been given, and both sources are offered.
            sourceTypes = JSONArray.parseArray("['album', 'camera']");
            showSourceMenu(request, callback, sourceTypes, duration);
        }

        // Returns true before the user has picked anything; the result arrives later through the
        // callback.
        return true;
    }

    private void showSourceMenu(final BridgeRequest request, final WebCallback callback, final JSONArray sourceTypes, final int duration) {
        // Menu items are built in sourceTypes order, so the clicked position indexes sourceTypes
        // directly in onMenuItemClick.
        actionSheet = new AUActionSheet(request.getActivity(), buildMenuItems(request, sourceTypes),
                (parent, view, position, id) -> onMenuItemClick(sourceTypes, request, callback, duration, parent, view, position, id), 16);
        // Dismissing the sheet reports "-1" as a user cancel.
        actionSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final String TAG = "VideoChooseServiceImpl";
                TaurusLog5.warn(TAG, "用户取消");
                callback.onFail("-1");
            }
        });
        actionSheet.show();
    }

    private void onMenuItemClick(JSONArray sourceTypes, BridgeRequest request, WebCallback callback, int duration, AdapterView<?> parent, View view, int position, long id) {
        final String TAG = "VideoChooseServiceImpl";
        TaurusLog5.info(TAG, "选择video类型 position:" + position);

        // position is an index into sourceTypes; for example, with ["camera","album"], position 0
        // launches the camera recorder.
        if("album".equalsIgnoreCase(sourceTypes.getString(position))) {
            launchAlbumPicker(request, callback, duration);
        }

        if("camera".equalsIgnoreCase(sourceTypes.getString(position))) {
            launchCameraRecord(request, callback, duration);
        }
        // The sheet is hidden after the chosen source has been launched, using the field set in
        // showSourceMenu.
        dismissMenu();
    }

    private List<MessagePopItem> buildMenuItems(BridgeRequest request, JSONArray sourceTypes) {
        final String TAG = "VideoChooseServiceImpl";
        List<MessagePopItem> menuList = new ArrayList<MessagePopItem>();

        for(int i=0;i<sourceTypes.size();i++) {
            final MessagePopItem msg = new MessagePopItem();
            if("album".equalsIgnoreCase(sourceTypes.getString(i))) {
                msg.title = request.getActivity().getResources().getString(
                        ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_album
                );
            }
            if("camera".equalsIgnoreCase(sourceTypes.getString(i))) {
                msg.title = request.getActivity().getResources().getString(
                        ChooseVideoResourceIds.ChooseVideoStringIds.js_api_response_camera
                );
            }
            // Each item gets its own externParam map with "warning_text" set to false.
            msg.externParam = new HashMap<String, Object>();
            msg.externParam.put("warning_text", false);
            menuList.add(msg);
        }
        TaurusLog5.info(TAG, "menuList:" + menuList);
        return menuList;
    }

    /**
     * Clearing the field after hide stops a second call from acting on the same sheet.
     */
    private void dismissMenu() {
        if (actionSheet != null) {
            actionSheet.hide();
            actionSheet = null;
        }
    }

    /**
     * camera record
     */
    private void launchCameraRecord(final BridgeRequest request, final WebCallback callback, final int duration) {
        // Answers the callback on the first of the three recorder actions and then unregisters
        // itself, so one recording gives one reply.
        BroadcastReceiver localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.alibaba.taurus.web.jsapi.choose.video.cancel".equalsIgnoreCase(intent.getAction())) {
                    callback.onFail("-1");
                } else if ("com.alibaba.taurus.web.jsapi.choose.video.finished".equalsIgnoreCase(intent.getAction())) {
                    @SuppressWarnings("unchecked")
                    ArrayList<PhotoPickResult> taskList = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                    handlePickResult(taskList, callback);
                } else if ("com.alibaba.taurus.web.jsapi.choose.video.exception".equalsIgnoreCase(intent.getAction())) {
                    TaurusLog5.error("VideoChooseServiceImpl", "获取拍摄结果异常");
                    callback.onFail("4");
                }

                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.video.cancel");
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.video.finished");
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.video.exception");
        // Registered before the permission request and the activity start, so the broadcast with
        // the recorder's result is not missed.
        LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(localReceiver, intentFilter);

        PermissionRequester.with(request.getActivity(), new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }).onGranted(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(request.getActivity(), CameraRecordResultActivity.class);
                    // The limit from maxDuration goes to the recorder as
                    // MediaStore.EXTRA_DURATION_LIMIT.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);
                    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                    // activity.
                    if (!(request.getActivity() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    request.getActivity().startActivity(intent);
                } catch(Exception e) {
                    TaurusMpaasLog.logInfo("TinyPopMenuItem", e.getMessage());
                }
            }
        }).onDenied(new Runnable() {
            @Override
            public void run() {
                // No recording will follow a denial, so the receiver is removed here and the call
                // reports "-1".
                LocalBroadcastManager.getInstance(request.getActivity()).unregisterReceiver(localReceiver);
                callback.onFail("-1");
            }
        }).request();
    }

    /**
     * Album picker
     */
    private void launchAlbumPicker(final BridgeRequest request, final WebCallback callback, final int duration) {
        // Works like the recorder's receiver, but its action names are matched case-sensitively.
        // The "choose.image" action is the completion action passed to openAlbum below, a crop
        // result is handled the same way, and a cancel reports "-1".
        BroadcastReceiver localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.picture.from.album.cancel".equals(intent.getAction())) {
                    callback.onFail("-1");
                } else if ("com.alibaba.taurus.web.jsapi.choose.image".equals(intent.getAction())) {
                    @SuppressWarnings("unchecked")
                    ArrayList<PhotoPickResult> taskList = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                    handlePickResult(taskList, callback);
                } else if ("com.workapp.choose.pictire.from.crop".equals(intent.getAction())) {
                    @SuppressWarnings("unchecked")
                    ArrayList<PhotoPickResult> taskList = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                    handlePickResult(taskList, callback);
                }

                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.image");
        intentFilter.addAction("com.workapp.choose.picture.from.album.cancel");
        intentFilter.addAction("com.workapp.choose.pictire.from.crop");
        LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(localReceiver, intentFilter);

        // Opens the picker with request code 8, originals off, the new album, video compression
        // and display on, at most one item, and the duration limit; openAlbum maps each flag to a
        // bundle key.
        AlbumLauncher.openAlbum(request.getActivity(), 8,
                "com.alibaba.taurus.web.jsapi.choose.image", false, false,true, true, 1, duration);
    }

    /**
     * Only the first result is used, with url preferred and originUrl as the fallback when url is
     * empty; a null or empty list fails with "3".
     */
    private void handlePickResult(ArrayList<PhotoPickResult> taskList, WebCallback callback) {
        if (null != taskList && taskList.size() > 0) {
            PhotoPickResult result = taskList.get(0);
            String sourceFilePath = !TextUtils.isEmpty(result.url) ? result.url : result.originUrl;
            JSONObject videoJson = new JSONObject();
            videoJson.put("filePath", sourceFilePath);
            fillVideoInfo(videoJson,sourceFilePath);
            TaurusMpaasLog.logInfo("chooseVideo", videoJson.toJSONString());
            callback.onSuccess(videoJson);
        } else {
            TaurusMpaasLog.logError("chooseVideo", "error:no result");
            callback.onFail("3");
        }
    }

    /**
     * Reads the metadata from the file itself through VideoUtils and adds it next to filePath.
     */
    private void fillVideoInfo(JSONObject videoJson, String filePath) {
        VideoInfo videoInfo = VideoUtils.readVideoInfo(filePath);
        videoJson.put("duration", videoInfo.duration);
        videoJson.put("size", videoInfo.size);
        videoJson.put("height", videoInfo.height);
        videoJson.put("width", videoInfo.width);
    }

    /**
     * Builds the bundle for the album page and opens that page for a result through
     * PhotoUIInterface.
     */
    static class AlbumLauncher extends AlbumNavigator {
        private AlbumLauncher() {
        }

        public static void openAlbum(Activity activity, int reqCode, String actionName, boolean isOrigin, boolean showOrigin, boolean isNewAlbum, boolean needCrop, int clipStyle, int duration) {
            Bundle bundle = new Bundle(16);
            bundle.putBoolean("k_use_album_v2", isNewAlbum);
            bundle.putString("completed_back_to_target_action", actionName);
            bundle.putBoolean("send_origin_picture", showOrigin);
            // With isOrigin false, as launchAlbumPicker passes, both album_need_save and
            // album_need_pre_compress become true.
            bundle.putBoolean("album_need_save", !isOrigin);
            bundle.putBoolean("album_need_pre_compress", !isOrigin);
            // needCrop controls both video compression and whether videos are shown, and clipStyle
            // sets how many items may be chosen; launchAlbumPicker passes true and 1.
            bundle.putBoolean("video_compress", needCrop);
            bundle.putBoolean("album_need_pre_decode", true);
            bundle.putBoolean("album_show_video", needCrop);
            bundle.putBoolean("is_start_for_result", true);
            bundle.putSerializable("video_compress_worker", new VideoCompressWorkImpl());
            bundle.putInt("album_choose_num", clipStyle);
            bundle.putBoolean("album_hide_function_button", true);
            bundle.putBoolean("album_single", true);
            bundle.putInt("album_mode", 2);
            // The int duration is widened to a long for this key.
            bundle.putLong("video_duration_limit", duration);
            PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, reqCode, bundle);
        }
    }
}
