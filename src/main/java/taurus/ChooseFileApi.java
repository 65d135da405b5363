/*
 * Handles the chooseFile bridge call by clamping the requested file count, reading a remote switch
 * that decides how picked URIs become paths, registering a local broadcast receiver and then
 * opening the file picker page. The picker's result or cancel broadcast drives the web callback.
 * For a result, the receiver turns each returned Uri into a JSON entry that holds a path, plus
 * size and lastModified when the path names an existing regular file. The receiver is registered
 * before navigation and unregisters itself after any broadcast it receives.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ChooseFileApi implements JsApiHandler2 {
    /**
     * Rewritten from remote config on each chooseFile call and read later inside the receiver.
     * When no ConfigService is available it keeps its last value, which starts as true.
     */
    private boolean filePathEnabled = true;
    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("chooseFile");
    }
    @Override
    public boolean process(String apiName, final BridgeRequest bridgeRequest, final WebCallback callback) {
        if ("chooseFile".equals(apiName)) {
            return this.chooseFile(bridgeRequest, callback);
        }
        return false;
    }

    /**
     * Always returns true, which marks the request as taken; the answer arrives later through
     * callback from the receiver.
     */
    private boolean chooseFile(BridgeRequest bridgeRequest,final WebCallback callback) {
        // Clamps maxNum to 1..9 and uses 9 when it is absent. For example, 0 becomes 1, 12 becomes
        // 9 and 5 stays 5.
        Integer maxNum = bridgeRequest.getParams().getInteger("maxNum");
        if (maxNum != null) {
            if (maxNum.intValue() < 1) {
                maxNum = 1;
            } else if (maxNum.intValue() > 9) {
                maxNum = 9;
            }
        } else {
            maxNum = 9;
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The value is parsed with Boolean.parseBoolean, so anything other than a
            // case-insensitive "true" turns the path mode off.
            String filePathEnableStr = configService.getConfig("app_config","jsapi_choose_file_path_enable", "true");
            filePathEnabled = Boolean.parseBoolean(filePathEnableStr);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(bridgeRequest.getActivity());
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A cancel from the picker is reported as failure code -1.
                if ("com.workapp.choose.file.from.picker.cancel".equals(intent.getAction())) {
                    TaurusLogger.error("FileChooseServiceImpl", "chooseFile", "user cancel");
                    callback.onFail("-1");
                } else if ("com.alibaba.taurus.web.jsapi.choose.file.from.picker".equals(intent.getAction())) {
                    ArrayList<Uri> uris = intent.getParcelableArrayListExtra("choose_files_uris");
                    if (uris != null && uris.size() > 0) {
                        JSONObject resultObj = new JSONObject();
                        List<JSONObject> filesInfoList = new ArrayList();
                        Iterator iterator = uris.iterator();

                        while(iterator.hasNext()) {
                            Uri itemUri = (Uri)iterator.next();
                            JSONObject fileInfo = new JSONObject();
                            String filePath;
                            if (filePathEnabled) {
                                filePath = itemUri.toString();
                                if (filePath.startsWith("file://")) {
                                    filePath = filePath.substring(7);
                                }
                            } else {
                                filePath = itemUri.getPath();
                            }

                            // An entry with an empty path is still added to the list, but it has
                            // no keys. A path that is not an existing regular file gets only the
                            // path key.
                            if (!TextUtils.isEmpty(filePath)) {
                                fileInfo.put("path", filePath);
                                File file = new File(filePath);
                                if (file.isFile()) {
                                    fileInfo.put("size", file.length());
                                    fileInfo.put("lastModified", file.lastModified());
                                }
                            }

                            filesInfoList.add(fileInfo);
                        }

                        resultObj.put("files", filesInfoList);
                        TaurusLogger.info("FileChooseServiceImpl", "chooseFile", resultObj.toJSONString());
                        callback.onSuccess(resultObj);
                    } else {
                        TaurusLogger.error("FileChooseServiceImpl", "chooseFile", "unknown error");
                        callback.onFail("3");
                    }
                }

                // Runs after every broadcast this receiver gets, whichever action it carries, so
                // each registration answers at most one reply.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.file.from.picker.cancel");
        intentFilter.addAction("com.alibaba.taurus.web.jsapi.choose.file.from.picker");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        // The result action passed to the picker is the same action the receiver filters on, which
        // is how the picker's reply reaches this call's receiver.
        NavigatorInterface.getInterfaceImpl().nav2FilePage(bridgeRequest.getActivity(), bridgeRequest.getActivity().getPackageName(), "com.alibaba.taurus.web.jsapi.choose.file.from.picker", maxNum);

        return true;

    }
}
