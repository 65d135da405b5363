/*
 * Handles the "printFile" bridge call. It checks the filePath, fileType and filePathType
 * parameters, downloads the file first when the path is remote, and passes the local file to
 * PrintManager through a FilePrintAdapter as PDF or image content. After dispatch, every outcome
 * is reported through the WebCallback, most failures with code "2" and a string resource. The
 * boolean return only tells whether the call was taken.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.open.jsapi.media.PrintType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印
 * 目前支持pdf、image打印
 */

public class PrintFileHandler implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> result = new ArrayList<String>();
        result.add("printFile");
        return result;
    }
    @Override
    public boolean process(String operationType, final BridgeRequest request, final WebCallback callback) {
        // The call is not handled when the request or callback is null, when the name is empty, or
        // when the name is anything other than "printFile".
        if (TextUtils.isEmpty(operationType) || null == request || null == callback) {
            return false;
        }
        switch (operationType) {
            case "printFile":
                return handlePrintFile(request, callback);
            default:
                return false;
        }
    }

    /**
     * Always returns true once reached, and the outcome goes only through the callback. All three
     * string parameters are required, and an empty one fails with code "2".
     */
    private boolean handlePrintFile(final BridgeRequest request, final WebCallback callback) {
        if (request.getParams() == null) {
            callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
            return true;
        }
        final String filePath = request.getParams().getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
            return true;
        }
        final String fileType = request.getParams().getString("fileType");
        if (TextUtils.isEmpty(fileType)) {
            callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
            return true;
        }
        String filePathType = request.getParams().getString("filePathType");
        if (TextUtils.isEmpty(filePathType)) {
            callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
            return true;
        }
        // filePathType selects the source: "local" needs the file to exist already, "remote"
        // downloads it first, and any other value fails.
        if ("local".equals(filePathType)) {
            File f = new File(filePath);
            if(f.exists()) {
                printLocalFile(request, callback, filePath, fileType);
            } else {
                callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.web_file_no_exists));
            }
        } else if("remote".equals(filePathType)) {
            final DocumentDownloader d = new DocumentDownloader();
            d.download(request.getActivity(), filePath, "", false, new DocumentDownloader.DownloadCallback() {
                @Override
                public void onSuccess(String localPath, boolean isAPKFile) {
                    // The downloaded file is printed only when the request's activity is still on
                    // top and the file is not an APK; otherwise the call fails with code "2".
                    if (d.isActivityTop(request.getActivity())) {
                        if(!isAPKFile) {
                            printLocalFile(request, callback, localPath, fileType);
                            return;
                        }
                    }
                    callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
                }

                @Override
                public void onFailed(String code, String message) {
                    // Concatenating with an empty string turns the code into a String, so a null
                    // code becomes "null".
                    callback.onFail(""+code, message);
                }
            });

        } else {
            callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
        }

        return true;
    }

    /**
     * 打印本地文件
     */
    private void printLocalFile(final BridgeRequest request, final WebCallback callback, String localPath, String fileType) {

        // From Android M on, storage permissions are checked at runtime. If either is missing,
        // both are requested with request code 100 and the call fails at once, so the page must
        // call printFile again after the user grants them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE };

            for(String permission : permissions){
                if(request.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                    //申请读写存储权限
                    request.getActivity().requestPermissions(permissions, 100);
                    callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.web_print_no_permission));
                    return;
                }
            }
        }

        PrintManager printManager = (PrintManager) request.getActivity().getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);

        // fileType must be exactly "pdf" or "image", case-sensitive, and it picks the adapter's
        // PrintType; both jobs share the name "pdf print".
        if("pdf".equals(fileType)) {
            printManager.print("pdf print", new FilePrintAdapter(request.getActivity(), localPath, PrintType.PDF), builder.build());
            // Success is reported as soon as the job is handed to PrintManager, not when printing
            // finishes; the adapter does its layout and writing later.
            callback.onSuccess(new JSONObject());
        } else if("image".equals(fileType)) {
            printManager.print("pdf print", new FilePrintAdapter(request.getActivity(), localPath, PrintType.IMAGE), builder.build());
            callback.onSuccess(new JSONObject());
        } else {
            callback.onFail("2", TaurusManager.getApplication().getString(ResourceIds.StringIds.js_api_response_params_invalid));
        }

    }
}
