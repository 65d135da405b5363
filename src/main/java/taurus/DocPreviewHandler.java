/*
 * Serves the previewDoc web bridge call: once storage permission is granted, it reads a file URL
 * or file id, a name and a scene from the request and picks a preview route. When both
 * online-preview switches are on, previewable types go to a server endpoint that returns a viewer
 * URL, and files whose URL matches a configured auth pattern are downloaded and re-uploaded first.
 * Other types open in FilePreviewActivity. When either switch is off, the file is downloaded and
 * opened by the document service, or shown in FilePreviewActivity. Media ids from re-uploads are
 * kept in cacheInfos, keyed by source URL, and persisted in a per-user store, which a ModeValue
 * event with value 1 reloads.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.docinterface.Document;
import com.alibaba.taurus.web.core.open.jsapi.doc.FilePreviewActivity;
import com.alibaba.taurus.web.core.open.jsapi.doc.model.CacheFileInfo;
import com.alibaba.taurus.web.core.open.jsapi.doc.model.OnlineDocumentInfo;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 处理 previewDoc JSAPI，用于预览文档。
 */
public class DocPreviewHandler implements JsApiHandler2 {
    /**
     * Reloads cacheInfos whenever TaurusSdk delivers a ModeValue event; each handler instance
     * registers its own listener in the constructor.
     */
    private EventListener2<ModeValue> eventListener;
    /**
     * Maps a source file URL to the media id and upload time of its re-uploaded copy;
     * restoreCacheUrls replaces it wholesale and saveCacheInfo adds to it.
     */
    private HashMap<String, CacheFileInfo> cacheInfos = new HashMap<>();
    /**
     * Per-user preference store that holds cacheInfos as JSON; it stays null until
     * restoreCacheUrls or saveCacheInfo opens it.
     */
    private ModuleSharedPrefs cacheStore;

    public DocPreviewHandler() {
        // Nothing in this class removes the listener added here.
        eventListener = event -> restoreCacheUrls(event);
        TaurusSdk.addEventListener(ModeValue.class, eventListener);
    }

    /**
     * 启动缓存文件urls
     */
    private void restoreCacheUrls(ModeValue modeValue) {
        // Only a value of 1 triggers the reload; any other value leaves cacheInfos untouched.
        if (modeValue.getValue() == 1) {
            cacheStore = getCacheStore();
            if (cacheStore != null) {
                String cacheDocUrls = cacheStore.getString("online_preview_cache_urls", "");
                TaurusLog5.info("DocServiceImpl", "cacheDocUrls: " + cacheDocUrls);
                if (!TextUtils.isEmpty(cacheDocUrls)) {
                    try {
                        // The stored JSON replaces the in-memory map entirely rather than being
                        // merged into it.
                        cacheInfos = JSON.parseObject(cacheDocUrls, new TypeReference<HashMap<String, CacheFileInfo>>() {
                        });
                    } catch (Exception e) {
                        // A stored value that cannot be parsed falls back to an empty map, so no
                        // cached media id is reused until new uploads are saved.
                        cacheInfos = new HashMap<>();
                        TaurusLog5.warn("DocServiceImpl", "cacheDocUrls parse error: " + e.getMessage());
                    }

                }
            }
        }

    }

    @Override
    public List<String> getApiNameList() {
        // previewDoc is the only name this handler claims, matching the single case in process.
        List<String> list = new ArrayList<>();
        list.add("previewDoc");
        return list;
    }

    /**
     * 处理JSAPI request
     */
    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {

        // Returning false tells the caller that this handler did not take the call, so this
        // handler answers nothing.
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        switch (apiName) {
            case "previewDoc":
                // Both storage permissions are requested, and the preview starts only in
                // onGranted; a denial answers the page with 100005. The call is accepted with true
                // at once, and the result arrives later through the callback.
                PermissionRequester.with(request.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}).onGranted(() -> handlePreview(request, callback))
                        .onDenied(() -> denyPermission(callback)).request();
                return true;
            default:
                return false;
        }
    }

    /**
     * 解析参数
     */
    private void handlePreview(BridgeRequest request, WebCallback callback) {
        parsePreviewRequest(request, callback);
    }

    private static void denyPermission(WebCallback callback) {
        callback.onFail("100005");
    }

    private void parsePreviewRequest(final BridgeRequest request, WebCallback callback) {
        final OnlineDocumentInfo documentInfo;
        JSONObject params = request.getParams();

        // fileId takes priority: when MediaUrlResolver2 resolves it to a non-empty URL, any
        // fileUrl in the params is ignored.
        String mediaUrl = MediaUrlResolver2.getMediaUrl(params.getString("fileId"));
        String fileUrl = null;
        if (TextUtils.isEmpty(mediaUrl)) {
            // fileId 解析不到地址时使用 fileUrl
            fileUrl = params.getString("fileUrl");
        } else {
            fileUrl = mediaUrl;
        }
        String fileName = params.getString("fileName");
        String appCode = params.getString("appCode");
        String bizScene = params.getString("bizScene");

        // Both a URL and a name are required; if either is missing the page gets error code 2 and
        // nothing else runs.
        if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileName)) {
            // The raw fileId is passed on even when it did not resolve, together with whichever
            // URL was chosen.
            documentInfo = new OnlineDocumentInfo(fileUrl, params.getString("fileId"), fileName, appCode, bizScene);
        } else {
            callback.onFail("2");
            return;
        }
        // readCache is copied only when the page sent it; otherwise the OnlineDocumentInfo default
        // is kept.
        if (params.get("readCache") != null) {
            documentInfo.readCache = params.getBoolean("readCache");
        }

        // The online route needs both the documents-interface switch and this handler's own
        // setting; if either is off, the plugin route is used.
        if (CDocumentsInterfaceManager.isOnlinePreviewEnabled() && isOnlinePreviewEnabled()) {
            dispatchPreview(request.getActivity(), documentInfo, callback);
        } else {
            previewWithPlugin(request.getActivity(), documentInfo, callback);
        }
    }

    /**
     * 根据apiUrl检测接口是否需要授权使用
     */
    private boolean needAuth(String apiUrl) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String blackList = configService.getConfig("tenant_config", "preview_doc_need_auth_urls",
                    "");
            // The literal all@all anywhere in the raw config string forces auth for every URL, and
            // it is checked before the value is parsed as JSON.
            if (blackList.contains("all@all")) {
                return true;
            }
            TaurusLog5.info("DocServiceImpl", "doc needAuth: " + blackList);
            if (!TextUtils.isEmpty(blackList)) {
                try {
                    // The value is a JSON array of regular expressions, and Pattern.matches needs
                    // the whole URL to match, so the pattern .*\.pdf matches a.pdf but not
                    // a.pdf?x=1.
                    List<String> urls = JSON.parseArray(blackList, String.class);
                    for (String url : urls) {
                        if (Pattern.matches(url, apiUrl)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // A malformed list is logged and treated as no match, so the URL is not routed
                    // through download and re-upload.
                    e.printStackTrace();
                    TaurusLog5.error("DocServiceImpl", "blackList parse error: " + e.getMessage());
                }
            }
        }
        // A missing config service, an empty list or no matching pattern all mean no auth.
        return false;
    }

    /**
     * 请求在线文档服务获取预览地址
     */
    private void requestOnlineDoc(OnlineDocumentInfo doc, WebCallback callback) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        String baseDrapiUrl = "";
        if (configService != null) {
            // Without a config service the request goes out with an empty base URL.
            baseDrapiUrl = configService.getEnvConfig().getBaseUrl(2);
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(baseDrapiUrl).setPath("/doc/isv/" + "previewDoc");
        builder.addParam("docName", doc.docName).addParam("appCode", doc.appCode).addParam("bizScene", doc.bizScene);

        // At most one of url and mediaId carries a value. A media id, set after a re-upload, takes
        // priority and the URL is then sent empty; otherwise the URL is sent with an empty media
        // id.
        if (TextUtils.isEmpty(doc.mediaId)) {
            builder.addParam("url", doc.url).addParam("mediaId", "");
        } else {
            builder.addParam("url", "").addParam("mediaId", doc.mediaId);
        }
        if (networkService != null) {
            networkService.executeAsyncWithCallback(builder.build(), OnlineDocInfo.class, new SimpleNetworkCallback<OnlineDocInfo>() {
                @Override
                public void onError(ApiError error) {
                    // Network errors map to code 3 for the page.
                    callback.onFail("3");
                    TaurusLog5.error("DocServiceImpl", "tansformToOnlineUrl:" + error.getErrorMsg());
                }

                @Override
                public void onSuccess(OnlineDocInfo docInfo) {
                    // Success needs a non-empty docUrl. The page is told success once the open
                    // request has been handed on, and openOnlineFile does nothing if no
                    // CDocumentsService is registered.
                    if (docInfo != null && !TextUtils.isEmpty(docInfo.docUrl)) {
                        openOnlineFile(docInfo);
                        callback.onSuccess(new JSONObject());
                    } else {
                        TaurusLog5.error("DocServiceImpl", "tansformToOnlineUrl:docUrl is null,can't open");
                        callback.onFail("3");
                    }
                }
            });
        } else {
            callback.onFail("3");
            TaurusLog5.error("DocServiceImpl", "tansformToOnlineUrl:networkService is null");
        }

    }

    /**
     * 远程打开在线文档
     */
    private void openOnlineFile(OnlineDocInfo doc) {
        TaurusLog5.debug("DocServiceImpl", "openOnlineFile:" + JSON.toJSONString(doc));
        CDocumentsService docService = TaurusSdk.getService(CDocumentsService.class);
        if (docService != null) {
            docService.openOnLineDoc(doc);
        }
    }

    /**
     * 格式化后，分类处理URL是上传还是下载
     */
    private void dispatchPreview(final Activity activity, final OnlineDocumentInfo doc, final WebCallback callback) {
        Document document = new Document();
        // The type is the file extension that FileIconHelper extracts from docName.
        document.type = FileIconHelper.INSTANCE.getFileExtension(doc.docName);
        // Types for which Document.isLocalPreviewable returns true go to the online service; every
        // other type is opened by previewLocalFile.
        if (Document.isLocalPreviewable(document.type)) {
            // For URLs that match an auth pattern, the service is given a media id instead of the
            // URL.
            if (needAuth(doc.url)) {
                // 原文件下载到本地后上传云空间
                CacheFileInfo cacheFileInfo = cacheInfos.get(doc.url);
                // A cached media id is reused only if the page asked for readCache and the entry
                // is younger than getAuthExpireTime. With addTime 1000, expiry 500 and now 1400,
                // 1500 > 1400, so the id is reused; at now 1600 the file is downloaded and
                // uploaded again.
                if (doc.readCache && cacheFileInfo != null
                        && cacheFileInfo.addTime + getAuthExpireTime() > System.currentTimeMillis()) {
                    doc.mediaId = cacheFileInfo.mediaId;
                    // Clearing url makes requestOnlineDoc send only the media id.
                    doc.url = "";
                    requestOnlineDoc(doc, callback);
                } else {
                    TaurusLog5.debug("DocServiceImpl", "documentDownload begin:" + doc.url);
                    // The file is fetched to the device first, and its local path then feeds
                    // uploadAuthDocument.
                    downloadDocument(activity, doc, new SimpleNetworkCallback<String>() {
                        @Override
                        public void onError(ApiError error) {
                            TaurusLog5.error("DocServiceImpl", "documentDownload error:" + error.getErrorMsg());
                            if (error != null) {
                                callback.onError(error.getErrorCode(), error.errorMsg);
                            } else {
                                callback.onFail("3");
                            }
                        }

                        @Override
                        public void onSuccess(String path) {
                            uploadAuthDocument(doc, path, callback);
                        }
                    });
                }

            } else {
                // URLs that need no auth are sent to the service unchanged.
                requestOnlineDoc(doc, callback);
            }
        } else {
            previewLocalFile(doc, callback);
        }
    }

    /**
     * 上传云空间，通过媒体id发送到transform
     */
    private void uploadAuthDocument(OnlineDocumentInfo doc, String path, WebCallback callback) {
        final UploadParams uploadParams = new UploadParams();
        // Only the local path is set on the upload; its media id comes back in UploadResult2.
        uploadParams.setFilePath(path);


        UploadManager2.getInstance().doUploadFile(uploadParams, new UploadCallback2<UploadResult2>() {
            @Override
            public void onSuccess(UploadResult2 uploadResult) {
                if (uploadResult != null) {
                    String mediaId = uploadResult.getMediaId();
                    CacheFileInfo cacheFileInfo = new CacheFileInfo();
                    cacheFileInfo.mediaId = mediaId;
                    cacheFileInfo.addTime = System.currentTimeMillis();
                    // The cache entry is keyed by doc.url, so it must be saved before doc.url is
                    // cleared below. The key is the same URL that dispatchPreview looks up.
                    saveCacheInfo(doc.url, cacheFileInfo);
                    TaurusLog5.info("DocServiceImpl",
                            "authDoc uploadSuccess," + "fileUrl:" + doc.url + ";get mediaId: " + mediaId + ";"
                                    + "get targetUrl: " + MediaUrlResolver2.getMediaUrl(mediaId));

                    // Swapping the URL for the media id makes requestOnlineDoc send mediaId.
                    doc.url = "";
                    doc.mediaId = mediaId;
                    requestOnlineDoc(doc, callback);
                }
            }

            // Upload progress is not reported to the page.
            @Override
            public void onProgress(long now, long total, int percent) {

            }

            @Override
            public void onException(int i, String errorMsg) {
                // Upload failures map to code 3.
                callback.onFail("3");
                TaurusLog5.error("DocServiceImpl", "uploadFile:" + errorMsg);
            }
        });

    }

    /**
     * 文档服务支持该类型时下载后打开，否则走本地预览页面
     */
    private void previewWithPlugin(Activity activity, OnlineDocumentInfo doc, WebCallback callback) {
        Document document = new Document();
        document.type = FileIconHelper.INSTANCE.getFileExtension(doc.docName);

        // When the document service reports support for the extension, the file is downloaded and
        // opened by that service; otherwise FilePreviewActivity shows it.
        if (DocumentRouter.getInstance().getDocumentService().isDocumentSupported(document)) {
            previewOnline(activity, doc, callback);
        } else {
            previewLocalFile(doc, callback);
        }
    }

    /**
     * 一些可在本地预览文件，不走下载功能
     */
    private void previewLocalFile(OnlineDocumentInfo doc, WebCallback callback) {
        // Uses the same validation as downloadDocument: a missing URL or name gives code 2.
        if (TextUtils.isEmpty(doc.url) || TextUtils.isEmpty(doc.docName)) {
            callback.onFail("2");
            return;
        }
        // Names longer than 55 characters are refused with a localized message under code 2.
        if (doc.docName.length() > 55) {
            callback.onError("2",
                    TaurusManager.getApplication().getString(ResourceIds11.StringIds.web_error_preview_file_name_too_long));
            return;
        }

        // Each URL gets its own folder named after a hash of the URL. A hash longer than 24
        // characters is cut to the 16 characters at indices 8 to 23, so a 32-character hash yields
        // a 16-character folder name, and one URL always maps to the same folder.
        String tmpName = Md5Util.md5String(doc.url);
        if (tmpName.length() > 24) {
            tmpName = tmpName.substring(8, 24);
        }
        try {
            // getExternalFilesDir may return null when shared storage is unavailable. The
            // exception that follows ends up in the catch below, where the request fails with "3".
            File folder = TaurusManager.getApplication().getExternalFilesDir("JSAPI_DOC" + File.separator + tmpName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Rejects names that resolve outside the folder, such as ../x, before the name reaches
            // the preview page.
            if (!isInsideFolder(folder, doc.docName)) {
                callback.onFail("2");
                return;
            }

            Intent intent = new Intent();
            intent.setClass(TaurusManager.getApplication(), FilePreviewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("file_name", doc.docName);
            intent.putExtra("file_url", doc.url);
            intent.putExtra("file_folder", folder.getAbsolutePath());
            // The viewer gets the URL, the name, the target folder and the readCache flag. Success
            // is reported as soon as the activity is started, not when the file is shown.
            intent.putExtra("readCache", doc.readCache);
            TaurusManager.getApplication().startActivity(intent);
            callback.onSuccess(new JSONObject());
        } catch (Throwable e) {
            TaurusLog5.error("DocServiceImpl", "localPreview fail:" + e.getMessage());
            callback.onFail("3");
        }
    }

    /**
     * 是否允许在线预览
     */
    private boolean isOnlinePreviewEnabled() {
        // Starts from the local setting, which defaults to false.
        boolean openOnlineFileType = SettingUtil.getBoolean(ResourceIds11.StringIds.db_web_online_previewdoc_enable, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // Whenever the config service returns a non-empty string, that string replaces the
            // local setting. Boolean.parseBoolean gives true only for true in any letter case, so
            // values like yes or 1 turn the feature off, and the call never throws.
            String onlinePreviewEnable = configService.getConfig("app_config",
                    "db_web_online_previewdoc_enable", "false");
            if (!TextUtils.isEmpty(onlinePreviewEnable)) {
                try {
                    openOnlineFileType = Boolean.parseBoolean(onlinePreviewEnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return openOnlineFileType;
    }


    /**
     * 获取缓存网络文件的时间
     */
    private long getAuthExpireTime() {
        // Starts from the local setting and its own built-in default.
        long expireTime = SettingUtil.getLong(ResourceIds11.StringIds.auth_file_expire_time, 1471228928L);

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The local value is passed as the default for the remote lookup; a remote value that
            // does not parse as a long is ignored and the local value stays. dispatchPreview adds
            // the result to a System.currentTimeMillis timestamp, so it is used as milliseconds.
            String authExpireTime = configService.getConfig("app_config",
                    "auth_file_expire_time", "" + expireTime);
            if (!TextUtils.isEmpty(authExpireTime)) {
                try {
                    expireTime = Long.parseLong(authExpireTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return expireTime;
    }

    /**
     * 下载文件后用文档服务打开
     */
    private void previewOnline(final Activity activity, OnlineDocumentInfo doc, final WebCallback callback) {
        downloadDocument(activity, doc, (new SimpleNetworkCallback<String>() {
            @Override
            public void onError(ApiError error) {
                // An error message of -102 is replaced by a localized not-supported message; every
                // other error is passed through with its own code and message.
                if (String.valueOf(-102).equals(error.errorMsg)) {
                    callback.onError(error.errorCode, TaurusManager.getApplication().getString(ResourceIds11.StringIds.web_error_preview_file_not_support_yet));
                } else {
                    callback.onError(error.errorCode + "", error.errorMsg);
                }
            }

            @Override
            public void onSuccess(String path) {
                DocumentDownloader downloader = new DocumentDownloader();
                // If another activity is on top, the file is not opened, yet the page is still
                // told success.
                if ((downloader).isActivityTop(activity)) {
                    Document document = new Document();
                    document.filePath = path;
                    DocumentRouter.getInstance().getDocumentService().openDocument(activity, document);
                }
                callback.onSuccess(new JSONObject());
            }
        }));
    }

    /**
     * 下载文件到缓存目录下
     */
    private void downloadDocument(final Activity activity, OnlineDocumentInfo doc, final SignCallback<String> callback) {
        final String url = doc.url;
        String docName = doc.docName;
        // A missing URL or name fails with code 2 before any file work.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(docName)) {
            callback.onError(new ApiError("2", "2"));
            return;
        }
        if (docName.length() > 55) {
            callback.onError(new ApiError("2",
                    TaurusManager.getApplication().getString(ResourceIds11.StringIds.web_error_preview_file_name_too_long)));
            return;
        }

        String tmpName = Md5Util.md5String(url);
        if (tmpName.length() > 24) {
            tmpName = tmpName.substring(8, 24);
        }
        // The cache folder is JSAPI_DOC/<hash> under the app cache directory, using the same hash
        // shortening as previewLocalFile.
        File cacheFolder = new File(TaurusManager.getApplication().getCacheDir() + File.separator + "JSAPI_DOC"
                + File.separator + tmpName);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // Blocks names that would land outside the cache folder, such as ../x.
        if (!isInsideFolder(cacheFolder, docName)) {
            callback.onError(new ApiError("2", "2"));
            return;
        }
        // With readCache, a non-empty file already at cacheFolder/docName is returned without
        // downloading; a zero-length file counts as missing.
        if (doc.readCache) {
            File cacheFile = new File(cacheFolder, docName);
            if (cacheFile.exists() && cacheFile.length() > 0) {

                TaurusLog5.debug("DocServiceImpl",
                        "documentDownload file exists,and use cache:" + cacheFile.getAbsolutePath());
                callback.onSuccess(cacheFile.getAbsolutePath());
                return;
            }
        }

        DocumentDownloader downloader = new DocumentDownloader();
        // Passing true for isdownFalse makes DocumentDownloader move the finished file into the
        // app files directory under docName, and that moved path is what onSuccess receives.
        downloader.download(activity, url, cacheFolder.getAbsolutePath(), docName, true, new DocumentDownloader.DownloadCallback() {

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                TaurusLog5.debug("DocServiceImpl",
                        "documentDownload onFailed:" + errorCode + ", errorMsg:" + errorMsg);
                // Download failures become code 3, carrying the downloader's message.
                callback.onError(new ApiError("3", errorMsg));
            }

            @Override
            public void onSuccess(String path, boolean hasCanceledDownload) {
                TaurusLog5.debug("DocServiceImpl",
                        "documentDownload onSuccess:" + path + ", hasCanceledDownload:" + hasCanceledDownload);
                // A cancel from the progress dialog is reported as error -1 instead of a path.
                if (!hasCanceledDownload) {
                    callback.onSuccess(path);
                } else {
                    callback.onError(new ApiError("-1", "download canceled"));
                }


            }
        });
    }

    /**
     * Compares canonical paths, so .. and symlinks are resolved first. The trailing separator
     * stops a sibling such as doc2 from passing for folder doc. An empty name resolves to the
     * folder itself and fails, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Adds or replaces the entry for the URL and rewrites the whole map as JSON under
     * online_preview_cache_urls. In this class, entries are only added or replaced, never removed.
     */
    private void saveCacheInfo(String fileUrl, CacheFileInfo cacheFileInfo) {
        // Recreated if null, since restoreCacheUrls assigns whatever the parser returns.
        if (cacheInfos == null) {
            cacheInfos = new HashMap<String, CacheFileInfo>();
        }
        // Opened here when no ModeValue event has opened the store yet.
        if (cacheStore == null) {
            cacheStore = getCacheStore();
        }
        cacheInfos.put(fileUrl, cacheFileInfo);
        ModuleSharedPrefs.Editor editor = cacheStore.edit();
        editor.putString("online_preview_cache_urls", JSON.toJSONString(cacheInfos));
        editor.apply();
    }

    /**
     * The store is opened for the current user id, so each user keeps a separate cache map.
     */
    private ModuleSharedPrefs getCacheStore() {
        return SharedPrefsFactory.instance.open(TaurusManager.getApplication(),
                SessionManager.getInstance().getUserId(), "DocServiceImpl", false);
    }
}
