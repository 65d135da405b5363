/*
 * Handles reduceImageSize. It reads filePaths and compressLevel, maps the level to a JPEG quality,
 * re-encodes each image as JPEG into the app's internal files directory and returns the new paths
 * in input order. The quality step can answer the callback on its own, either with the original
 * paths when no compression is wanted or with an error. It signals that it has answered by
 * returning Integer.MIN_VALUE, so the caller stops. The request's paths are kept in an instance
 * field so that the quality step can echo them back.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageCompressApi implements JsApiHandler2 {
    /**
     * Set from each request so getCompressQuality can return the untouched paths for level 4 and
     * for custom values of 100 or more.
     */
    private JSONArray filePaths = null;
    /**
     * Holds the output path of the most recently compressed image; it is overwritten on each loop
     * pass.
     */
    private String compressedPath;


    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("reduceImageSize");
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
        if ("reduceImageSize".equals(apiName)) {
            TaurusLogger.debug("taurusWeb", "reduceImageSize", "start compress Image");
            this.compressImages(bridgeRequest, webCallback);
            // Returns true for this name in every case; both success and failure go through
            // webCallback.
            return true;
        }
        return false;
    }

    private void compressImages(BridgeRequest bridgeRequest, final WebCallback webCallback) {
        JSONObject params = bridgeRequest.getParams();
        if (params == null) {
            webCallback.onError("2", "params is null");
            return;
        }
        try {
            filePaths = params.getJSONArray("filePaths");
            // If compressLevel is missing, unboxing the null Integer throws, and the catch below
            // turns that into onFail("2").
            int compressLevel = params.getInteger("compressLevel");
            if (filePaths == null || filePaths.size() == 0) {
                webCallback.onError("2", "filePaths is null or size is 0");
                return;
            }
            List<String> savePaths = new ArrayList<>();
            int quality = getCompressQuality(compressLevel, params, webCallback);
            // MIN_VALUE means getCompressQuality has already answered, with either the original
            // paths or an error, so nothing more is sent.
            if (quality == Integer.MIN_VALUE) {
                return;
            }
            for (int i = 0; i < filePaths.size(); i++) {
                // The first image that fails stops the whole request with an error. Outputs
                // already written stay on disk but are not returned.
                compressedPath = compressImage(filePaths.getString(i), quality);
                if (TextUtils.isEmpty(compressedPath)) {
                    TaurusLogger.error("taurusWeb", "FileCompressServiceImpl", "保存路径为空");
                    webCallback.onError("2", "filePaths is null or size is 0");
                    return;
                }
                savePaths.add(compressedPath);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filePaths",savePaths);
            webCallback.onSuccess(jsonObject);
        } catch (Exception e) {
            TaurusLogger.error("taurusWeb","FileCompressServiceImpl",e.getMessage());
            webCallback.onFail("2");
        }
    }

    /**
     * Maps levels to quality: 0 gives 90 on Wi-Fi and 80 otherwise, 1 gives 70, 2 gives 80 and 3
     * gives 90. Level 5 uses compressNum: a value above 50 and below 100 is lowered by 10 (75
     * gives 65), and a value of 50 or less is used as is. Level 4, or compressNum of 100 or more,
     * answers success with the original paths. A missing compressNum or an unknown level answers
     * with an error. Every answering case leaves the result at MIN_VALUE.
     */
    private int getCompressQuality(int compressLevel, JSONObject params, WebCallback webCallback) {
        int quality = Integer.MIN_VALUE;
        switch (compressLevel) {
            case 0: // 根据网络状态自动压缩
                if (NetworkUtils.isWifi(TaurusManager.getApplication())) {
                    quality = 90;
                } else { // 压缩
                    quality = 80;
                }
                break;
            case 1:
                quality = 70;
                break;
            case 2:
                quality = 80;
                break;
            case 3:
                quality = 90;
                break;
            case 4: //无压缩
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("filePaths",filePaths);
                webCallback.onSuccess(jsonObject);
                break;
            case 5: // 自定义压缩质量
                if (params.getInteger("compressNum") != null) {
                    if (params.getInteger("compressNum") < 100) {
                        if (params.getInteger("compressNum") > 50) {
                            quality = params.getInteger("compressNum") - 10;
                        } else {
                            quality = params.getInteger("compressNum");
                        }
                    } else {
                        JSONObject object1 = new JSONObject();
                        object1.put("filePaths",filePaths);
                        webCallback.onSuccess(object1);
                    }
                }  else {
                    webCallback.onError("2", "compressNum is null");
                }
                break;
            default:
                webCallback.onError("2", "compressLevel is error");
                break;
        }
        return quality;
    }

    /**
     * Decodes the whole file into a Bitmap, then writes it as JPEG at the given quality. The
     * output name is the hex hash of the absolute parent directory plus the original name, so
     * /sdcard/DCIM/a.png becomes <filesDir>/<hex>_a.png with its extension kept. Compressing the
     * same path again overwrites the earlier output. Any exception, including a file that decodes
     * to null, returns an empty string.
     */
    private String compressImage(String filePath, int quality) {
        try {
            // 打开文件
            Bitmap bt;
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath))) {
                // 根据指定路径获取Bitmap
                bt = BitmapFactory.decodeStream(bis);
            }
            // 创建文件并写入到目标路径
            File file = new File(filePath);
            String savePath = TaurusManager.getApplication().getFilesDir().getAbsolutePath() + File.separator
                    + Integer.toHexString(file.getAbsoluteFile().getParent().hashCode()) + "_" + file.getName();
            TaurusLogger.error("taurusWeb", "FileCompressServiceImpl", "savePath :" + savePath);
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savePath))) {
                bt.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            }
            // 调用完成后记得Recycle释放掉
            bt.recycle();
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();
            TaurusLogger.error("taurusWeb", "FileCompressServiceImpl", " compress is error :" + e.getMessage());
            return "";
        }
    }
}
