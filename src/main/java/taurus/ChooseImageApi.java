/*
 * Handles dgChooseImage by registering a local broadcast receiver and then opening the album
 * picker with a Bundle of options. It answers the web callback when the album broadcasts a pick
 * result, a crop result or a cancel. Both result actions read the same serializable list of
 * PhotoPickResult and map it through buildImageList into JSON entries. Each entry has a type and a
 * path, plus size and lastModified for existing files. The receiver unregisters itself after the
 * first broadcast it gets, so each call produces one reply.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.video.VideoCompressWorkImpl;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseImageApi implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("dgChooseImage");
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
        if ("dgChooseImage".equals(apiName)) {
            return chooseImage(bridgeRequest, webCallback);
        }
        return false;
    }

    /**
     * Always returns true; the outcome is delivered later through callback.
     */
    private boolean chooseImage(BridgeRequest bridgeRequest,final WebCallback callback) {
        Boolean enableVideo = null;
        JSONObject params = bridgeRequest.getParams();
        if (params != null) {
            enableVideo = params.getBoolean("enableVideo");
        }

        // enableVideo defaults to true when params are absent or lack the key. It controls both
        // whether the album shows videos and whether it compresses them.
        if (enableVideo == null) {
            enableVideo = true;
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(bridgeRequest.getActivity());
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.picture.from.album.cancel".equals(intent.getAction())) {
                    // A cancel from the album is reported as failure code -1.
                    callback.onFail("-1");
                } else if (("com.alibaba.taurus.web.jsapi.choose.image").equals(intent.getAction())) {
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                    intent.getStringArrayListExtra("choose_picture_ids");
                    // A null or empty result list is answered with failure code 3, not with an
                    // empty images array.
                    if (results != null && results.size() > 0) {
                        JSONObject result = new JSONObject();
                        result.put("images", buildImageList(results));
                        TaurusLogger.info("FileChooseServiceImpl", "chooseImage", result.toJSONString());
                        callback.onSuccess(result);
                    } else {
                        TaurusLogger.error("FileChooseServiceImpl", "chooseImage", "error");
                        callback.onFail("3");
                    }
                } else if ("com.workapp.choose.pictire.from.crop".equals(intent.getAction())) {
                    String savedPath = intent.getStringExtra("choose_picture_ids");
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                    if (results != null && results.size() > 0) {
                        JSONObject result = new JSONObject();
                        result.put("images", buildImageList(results));
                        TaurusLogger.info("FileChooseServiceImpl", "chooseImage", result.toJSONString());
                        callback.onSuccess(result);
                    } else {
                        TaurusLogger.error("FileChooseServiceImpl", "chooseImage", "error");
                        callback.onFail("3");
                    }
                }
                // Runs after any of the three actions, so each registration handles a single
                // broadcast.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.image");
        intentFilter.addAction("com.workapp.choose.picture.from.album.cancel");
        intentFilter.addAction("com.workapp.choose.pictire.from.crop");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        // Passes request code 8 and the same action the receiver filters on, so the album's
        // completion broadcast comes back to this receiver.
        this.navToAlbum(bridgeRequest.getActivity(), 8, "com.alibaba.taurus.web.jsapi.choose.image", enableVideo);
        return true;
    }

    /**
     * Fills the album options: the action to broadcast on completion, the save, pre-compress and
     * pre-decode flags, the video display and video compression flags (both taken from
     * enableVideo), a video compress worker and a duration limit of 300. It then opens the album
     * for a result. The 16 passed to Bundle is only an initial capacity.
     */
    private void navToAlbum(Activity activity,int requestCode,String filterAction,boolean enableVideo) {
        Bundle albumParams = new Bundle(16);
        albumParams.putBoolean("k_use_album_v2", true);
        albumParams.putString("completed_back_to_target_action", filterAction);
        albumParams.putBoolean("send_origin_picture", false);
        albumParams.putBoolean("album_need_save", true);
        albumParams.putBoolean("album_need_pre_compress", true);
        albumParams.putBoolean("video_compress", enableVideo);
        albumParams.putBoolean("album_need_pre_decode", true);
        albumParams.putBoolean("album_show_video", enableVideo);
        albumParams.putBoolean("is_start_for_result", true);
        albumParams.putSerializable("video_compress_worker", new VideoCompressWorkImpl());
        albumParams.putLong("video_duration_limit", 300L);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, albumParams);
    }

    /**
     * Produces one JSON object per result, in input order. The path is the url, or originUrl when
     * url is empty; for example, an empty url with originUrl /x/a.jpg gives /x/a.jpg.
     */
    private List<JSONObject> buildImageList(ArrayList<PhotoPickResult> results) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (PhotoPickResult result:results) {
            JSONObject object = new JSONObject();
            object.put("type", result.type);
            String filePath = null;
            if (!TextUtils.isEmpty(result.url)) {
                filePath = result.url;
            } else {
                filePath = result.originUrl;
            }
            object.put("path",filePath);
            // Size and lastModified are added only when the chosen path names an existing regular
            // file; otherwise the entry keeps just type and path, which may be empty.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.isFile()) {
                    object.put("size", file.length());
                    object.put("lastModified", file.lastModified());
                }
            }
            items.add(object);
        }
        return items;
    }
}
