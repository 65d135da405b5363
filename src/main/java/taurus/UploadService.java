/*
 * Implements dgUploadFile. Each path in the filePath array is uploaded through UploadManager2, the
 * uploads are merged with RxJava flatMap, and the results are observed on the main scheduler. Each
 * successful upload adds its result path to a shared list. When all uploads have completed, the
 * whole list goes out through callback.onData; the first upload error ends the stream and reports
 * "25". process also accepts a "test" name, which fires a JS event on another page through
 * WebPageController.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.upload.UploadParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class UploadService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(
                "dgUploadFile"
        );
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        // Names match without regard to case, so "DGUPLOADFILE" is handled too.
        if("dgUploadFile".equalsIgnoreCase(name)) {
            return uploadFiles(request, callback);
        }
        if ("test".equalsIgnoreCase(name)) {
            return sendTestEvent(request, callback);
        }
        return false;
    }

    private boolean sendTestEvent(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        String url = data.getString("url");
        String event = data.getString("event");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(event)) {
            if (callback != null) {
                callback.onFail("2");
            }
            return true;
        }
        // Success is reported before the event is fired, so the caller never learns the fireJsApi
        // result; that result is only logged.
        callback.onSuccess(null);
        TaurusSdk.getService(WebPageController.class).fireJsApi(url, event, request.getParams(), new JsonBridgeCallback(){
            @Override
            public void accept(String s, String s1) {
                TaurusLogger.error("taurusWeb", "test", s + s1);
            }

            @Override
            public void accept(JSONObject jsonObject) {
                TaurusLogger.info("taurusWeb", "test", jsonObject.toJSONString());
            }
        });
        return true;
    }

    /**
     * 上传文件
     * @param request
     * @param callback
     */
    private boolean uploadFiles(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        if (data == null) {
            callback.onFail("2");
            return true;
        }
        JSONArray filePath = null;
        try {
            // Any exception while reading the array is logged and treated the same as a missing
            // array.
            filePath = data.getJSONArray("filePath");
        } catch (Exception e) {
            TaurusLog5.info("UploadServiceImpl" , e.getMessage());
        }
        // A null or empty array fails with "2", but the method still returns true.
        if (filePath == null || filePath.size() == 0) {
            callback.onFail("2");
            return true;
        }

        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < filePath.size(); i++) {
            // Entries are copied as strings; a null element stays null and is still passed to the
            // uploader.
            String path = filePath.getString(i);
            filePaths.add(path);
        }

        data.getString("authType");
        List<String> uploadedList = new ArrayList<>();
        // flatMap subscribes to all uploads at once, so result paths arrive in uploadedList in the
        // order the uploads finish, not in input order.
        Observable.fromIterable(filePaths)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String filePath) throws Exception {
                        return createUpload(filePath);
                    }

                    public Observable<String> createUpload(String filePath) throws Exception {
                        return Observable.create(emitter -> doUpload(filePath, emitter));
                    }

                    private void doUpload(String filePath, ObservableEmitter<String> emitter) throws Exception {
                        UploadParams params = new UploadParams();
                        params.setFilePath(filePath);
                        UploadManager2.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
                            @Override
                            public void onSuccess(UploadResult2 result) {
                                // Each per-file observable emits one path and then completes. The
                                // disposed check skips emission once the merged stream has been
                                // cancelled, for example after another file has failed.
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(result.getResultPath());
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onProgress(long e, long e2, int e3) {

                            }

                            @Override
                            public void onException(int code, String e) {
                                if (!emitter.isDisposed()) {
                                    // tryOnError stays quiet if the stream has already ended, and
                                    // the uploader's message becomes the Throwable message.
                                    emitter.tryOnError(new Throwable(e));
                                }
                            }
                        });
                    }
                }).observeOn(MainScheduler.getInstance())
                .subscribe(s -> updateUploadProgress(uploadedList, filePaths, s),
                        e -> reportUploadError(callback, e),
                        ()->reportUploadSuccess(callback, uploadedList));
        return true;
    }

    /**
     * Progress is the percentage of files done, truncated. With 3 files: 1/3*100 = 33.3 gives 33,
     * then 66, then 100.
     */
    private static void updateUploadProgress(List<String> uploadedList, List<String> filePaths, String s) throws Exception {
        uploadedList.add(s);
        double totalFiles = filePaths.size() + 0.0;
        double uploadedFiles = uploadedList.size();
        int progress = (int)(uploadedFiles/totalFiles * 100);
        int totalSize = filePaths.size();

        JSONObject sendData = new JSONObject();
        sendData.put("currentSize", uploadedList.size());
        sendData.put("totalSize", totalSize);
        sendData.put("progress", progress);
    }


    /**
     * The throwable is not passed on; every upload failure reports the same code "25".
     */
    private static void reportUploadError(WebCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.onFail("25");
        }
    }

    private static void reportUploadSuccess(WebCallback callback, List<String> uploadedList) throws Exception {
        if (callback != null) {
            callback.onData(uploadedList);
        }
    }
}
