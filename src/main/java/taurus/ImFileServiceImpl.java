/*
 * Implements FileService on the AIM media service, which is fetched again on every call. URL
 * methods delegate to MediaUrlResolver2. Upload and download build an AIM parameter object, start
 * the task and translate each AIM listener event into the caller's callback. Cancelling passes the
 * task id that OnCreate reported to CancelFileTask. A failure whose developer message is the
 * cancel-success text counts as a cancellation, not an error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMDownloadFileListener;
import com.alibaba.android.ark.AIMDownloadFileParam;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMFileAuthType;
import com.alibaba.android.ark.AIMMediaService;
import com.alibaba.android.ark.AIMUploadFileListener;
import com.alibaba.android.ark.AIMUploadFileParam;

public class ImFileServiceImpl implements FileService {
    /**
     * Default bizType for uploadFileWithParams when params has no secondary value; the local named
     * bizType in downloadFile is the query key, not this value.
     */
    private static final String bizType = "im";

    /**
     * The three URL methods pass straight through to MediaUrlResolver2 and share its handling of
     * null and unknown input.
     */
    @Override
    public String normalizeUrl(String url) {
        return MediaUrlResolver2.normalizeUrl(url);
    }

    @Override
    public String resolveUrl(String url) {
        return MediaUrlResolver2.resolveUrl(url);
    }

    @Override
    public boolean isValidUrl(String url) {
        return MediaUrlResolver2.isValidUrl(url);
    }

    /**
     * Uploads with the MIME type guessed from the path and a fixed "im" bizType; only success and
     * failure reach signCallback, so the task id, start and progress are not exposed.
     */
    @Override
    public void uploadFile(String uriString, final SignCallback<String> signCallback) {
        // A null callback returns before any upload starts, whereas uploadFileWithParams still
        // uploads without one.
        if (signCallback == null) {
            return;
        }
        AIMMediaService mediaService = AimServiceManager.Companion.getMultiConvService().getMediaService();
        if (mediaService != null) {
            String fileType = DiskUtils.INSTANCE.getMimeType(uriString);
            AIMUploadFileParam fileParam = new AIMUploadFileParam(uriString, fileType, "im", AIMFileAuthType.STRICT_AUTH, 0);
            mediaService.UploadFile(fileParam, new AIMUploadFileListener() {

                @Override
                public void OnCreate(String cloudPluginTaskId) {

                }

                @Override
                public void OnStart() {

                }

                @Override
                public void OnSuccess(String fileUrl) {
                    signCallback.onSuccess(fileUrl);
                }

                @Override
                public void OnFailure(AIMError cloudPluginError) {
                    // A null AIMError becomes code "-1" with an empty reason; otherwise the int
                    // code becomes a string by concatenation, so 5 becomes "5".
                    ApiError error = new ApiError(cloudPluginError != null ? cloudPluginError.code + "" : "-1",
                            cloudPluginError != null ? cloudPluginError.reason : "");
                    signCallback.onError(error);
                }

                @Override
                public void OnProgress(long pos, long total) {

                }
            });
        } else {
            // With no media service this method reports code "404", while the other methods use
            // "-1".
            ApiError error = new ApiError("404", "AIMMediaService is null");
            signCallback.onError(error);
        }
    }

    /**
     * Uploads with caller-chosen values: primary is the local path, secondary the bizType and
     * tertiary the MIME type. A null callback does not stop the upload; each listener method
     * checks it instead.
     */
    @Override
    public void uploadFileWithParams(StringTriple2 params, final AbstractCallback callback) {
        AIMMediaService mediaService = AimServiceManager.Companion.getMultiConvService().getMediaService();
        if (mediaService == null) {
            if (callback != null) {
                callback.onResult("-1", "AIMMediaService is null!");
            }
            return;
        }

        // An empty path fails with "-1" before the media service is asked to upload.
        if (TextUtils.isEmpty(params.getPrimary())) {
            if (callback != null) {
                callback.onResult("-1", "upload file path is empty!");
            }
            return;
        }

        // An empty tertiary falls back to the MIME type guessed from the path, and an empty
        // secondary to "im".
        AIMUploadFileParam aimUploadFileParam = new AIMUploadFileParam(params.getPrimary(),
                TextUtils.isEmpty(params.getTertiary()) ? DiskUtils.INSTANCE.getMimeType(params.getPrimary()) : params.getTertiary(),
                TextUtils.isEmpty(params.getSecondary()) ? bizType : params.getSecondary(),
                AIMFileAuthType.STRICT_AUTH, 0);
        // Events map onto AbstractCallback as: task id to onError(String), start to reset, file
        // URL to onMessage, progress to onProgress, a cancel to onComplete, and any other failure
        // to onResult(code, reason).
        mediaService.UploadFile(aimUploadFileParam, new AIMUploadFileListener() {

            @Override
            public void OnCreate(String cloudPluginTaskId) {
                if (callback == null) {
                    return;
                }
                callback.onError(cloudPluginTaskId);
            }

            @Override
            public void OnStart() {
                if (callback == null) {
                    return;
                }
                callback.reset();
            }

            @Override
            public void OnSuccess(String fileUrl) {
                if (callback == null) {
                    return;
                }
                // A null file URL is passed on as "" so onMessage never sees null.
                callback.onMessage(fileUrl == null ? "" : fileUrl);
            }

            @Override
            public void OnFailure(AIMError cloudPluginError) {
                if (callback == null) {
                    return;
                }
                // A cancel is recognised only by an exact match on the developer message; any
                // other text, or a null error, goes to onResult.
                if (cloudPluginError != null && "file service cancel task success".equals(cloudPluginError.getDeveloperMessage())) {
                    callback.onComplete();
                } else {
                    String code = cloudPluginError != null ? cloudPluginError.code + "" : "-1";
                    // reason is "" when the error is null or its reason is empty, so onResult
                    // never gets a null reason.
                    String reason = cloudPluginError != null ? TextUtils.isEmpty(cloudPluginError.reason) ? "" : cloudPluginError.reason : "";
                    callback.onResult(code, reason);
                }
            }

            @Override
            public void OnProgress(long pos, long total) {
                if (callback == null) {
                    return;
                }
                callback.onProgress(pos, total);
            }
        });
    }

    /**
     * Cancels by the id from OnCreate; without a media service the call does nothing.
     * cancelDownloadTask calls the same CancelFileTask, so either method cancels either kind of
     * task.
     */
    @Override
    public void cancelUploadTask(String sessionId) {
        AIMMediaService mediaService = AimServiceManager.Companion.getMultiConvService().getMediaService();
        if (mediaService == null) {
            return;
        }
        mediaService.CancelFileTask(sessionId);
    }

    /**
     * Downloads params.getUrl() to params.getPath(). The task id reaches listener.onCreate, and
     * that id is what cancelDownloadTask takes. Every AIM event is forwarded one to one, except
     * that a cancel-success failure becomes onCancel.
     */
    @Override
    public void downloadFile(DownloadRequest params, final DownloadListener listener) {
        AIMMediaService mediaService = AimServiceManager.Companion.getMultiConvService().getMediaService();
        if (mediaService == null) {
            if (listener != null) {
                listener.onError("-1", "AIMMediaService is null!");
            }
            return;
        }

        // DownloadRequest.create already turns null into "", so this check catches both missing
        // and empty values.
        if (TextUtils.isEmpty(params.getUrl()) || TextUtils.isEmpty(params.getPath())) {
            if (listener != null) {
                listener.onError("-1", "download file url or path is empty!");
            }
            return;
        }

        String downloadUrl = MediaUrlResolver2.normalizeUrl(params.getUrl());
        String bizType = "bizType";
        // A plain substring test, so a URL containing "bizType" anywhere is left as is. Otherwise
        // the pair is appended after "&" if a query exists, else after "?": "u?id=1" with no
        // bizType becomes "u?id=1&bizType=im", and "u" becomes "u?bizType=im".
        if (!downloadUrl.contains(bizType)) {
            // 缺少bizType参数时追加
            downloadUrl = downloadUrl + (downloadUrl.contains("?") ? "&" : "?") + bizType + "=" + (TextUtils.isEmpty(params.getBizType()) ? "im" : params.getBizType());
        }
        AIMDownloadFileParam downloadFileParam = new AIMDownloadFileParam(downloadUrl, params.getPath());
        mediaService.DownloadFile(downloadFileParam, new AIMDownloadFileListener() {
            @Override
            public void OnCreate(String cloudPluginTaskId) {
                if (listener == null) {
                    return;
                }
                listener.onCreate(cloudPluginTaskId);
            }

            @Override
            public void OnStart() {
                if (listener == null) {
                    return;
                }
                listener.onStart();
            }

            @Override
            public void OnProgress(long pos, long total) {
                if (listener == null) {
                    return;
                }
                listener.onProgress(pos, total);
            }

            @Override
            public void OnSuccess(String entity) {
                if (listener == null) {
                    return;
                }
                // A null result path is reported as "" so onSuccess never gets null.
                listener.onSuccess(entity == null ? "" : entity);
            }

            @Override
            public void OnFailure(AIMError cloudPluginError) {
                if (listener == null) {
                    return;
                }
                //file service cancel task success
                if (cloudPluginError != null && "file service cancel task success".equals(cloudPluginError.getDeveloperMessage())) {
                    listener.onCancel();
                } else {
                    String code = cloudPluginError != null ? cloudPluginError.code + "" : "-1";
                    String reason = cloudPluginError != null ? TextUtils.isEmpty(cloudPluginError.reason) ? "" : cloudPluginError.reason : "";
                    listener.onError(code, reason);
                }
            }
        });

    }

    @Override
    public void cancelDownloadTask(String sessionId) {
        AIMMediaService mediaService = AimServiceManager.Companion.getMultiConvService().getMediaService();
        if (mediaService == null) {
            return;
        }
        mediaService.CancelFileTask(sessionId);
    }

    /**
     * Returns an icon resource id that DingMessageUtils picks from the path.
     */
    @Override
    public int getFileType(String uriString) {
        return DingMessageUtils.getFileIconResource(uriString);
    }
}
