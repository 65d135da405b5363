/*
 * Drives the self-hosted upgrade flow. checkVersion asks UpgradeNetworkService for UpgradeData,
 * builds a ClientUpgradeInfo from it and reports the result to the UpgradeCallback. prepareUpdate
 * reuses an APK already on disk when its hash matches; otherwise downloadApk starts a
 * DownloadManager download and verifies the file when it finishes. These steps share the activity
 * from the latest checkVersion, the forceUpgrade flag and the download id kept in a PrefStore, so
 * setApkDir and checkVersion must run before prepareUpdate. Listener calls, dialogs and toasts all
 * use that stored activity.
 */
package taurus;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alibaba.taurus.model.UpgradeData;
import com.alibaba.taurus.model.UpgradeInfo;

import java.io.File;

public class UpgradeController {

    private Activity activity;
    private UpgradeData upgradeData;
    private UpgradeCallback listener;
    /**
     * Written from the download polling thread as well as from checkVersion.
     */
    boolean downloading = false;
    private String apkDir;
    private boolean needExit = false;
    /**
     * Set during checkVersion when the server mode is force, and passed to the already-downloaded
     * dialog.
     */
    private boolean forceUpgrade = false;
    private UpgradeNetworkService network;
    private TaurusProgressDialog progressDialog;

    public UpgradeController() {
        network = new UpgradeNetworkService();
        progressDialog = new TaurusProgressDialog();
    }

    /**
     * 查询升级信息
     */
    public void checkVersion(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // If a download is still running in DownloadManager, the check ends at once with onDismiss
        // and no request is sent. Otherwise onNoUpdate is called before the request starts.
        if (isDownloading(this.activity)) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        } else {
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
        network.requestUpgradeInfo(new SignCallback<UpgradeData>() {
            @Override
            public void onSuccess(UpgradeData data) {
                // A null response, a parse error and a network error all end in showUpgradeDialog
                // with null info.
                if (data == null) {
                    UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","checkNewVersion: data is empty");
                    if (listener != null) {
                        listener.showUpgradeDialog(UpgradeController.this.activity, null);
                    }
                    return;
                }
                UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","checkNewVersion onSuccess");
                try {
                    upgradeData = data;
                    // upInfo is a JSON string parsed into upgradeInfo. Any exception from here on,
                    // such as from a null url or upgradeMode, is caught below.
                    upgradeData.upgradeInfo = JSON.parseObject(upgradeData.upInfo,
                            UpgradeInfo.class);

                    if (upgradeData.upgrade) {
                        if (listener != null) {
                            ClientUpgradeInfo clientUpgradeRes = new ClientUpgradeInfo();
                            if (upgradeData.upgradeInfo != null) {
                                clientUpgradeRes.downloadURL = upgradeData.upgradeInfo.url;
                                // The auth query is appended only to a url that is not blank after
                                // trimming, so 'a.apk ' becomes 'a.apk?auth_bizType=ZWDD' while a
                                // blank url stays as sent.
                                if (!TextUtils.isEmpty(upgradeData.upgradeInfo.url.trim())
                                ) {
                                    clientUpgradeRes.downloadURL =
                                            upgradeData.upgradeInfo.url.trim() +
                                                    "?auth_bizType=ZWDD";
                                }

                                clientUpgradeRes.fullMd5 = upgradeData.upgradeInfo.md5;
                            }
                            clientUpgradeRes.newestVersion = upgradeData.version;
                            clientUpgradeRes.upgradeVersion = upgradeData.version;
                            clientUpgradeRes.guideMemo = upgradeData.featureDetailInfo;
                            // Status 203 is one of the two values that
                            // UpgradeInfoConverter.toUpgradeInfo treats as forced. The force mark
                            // therefore survives conversion to the MPaaS model and back.
                            if (TextUtils.equals("force", upgradeData.upgradeMode.type)) {
                                clientUpgradeRes.resultStatus = 203;
                                clientUpgradeRes.isForce = true;
                                forceUpgrade = true;
                            }
                            // Checked again after the response, so a download that is active by
                            // then hides the dialog instead of offering a second download.
                            downloading = isDownloading(UpgradeController.this.activity);
                            if (downloading) {
                                if (listener != null) {
                                    listener.onDismiss();
                                }
                            }else{
                                listener.showDownloadDialogForced(UpgradeController.this.activity,
                                        clientUpgradeRes, forceUpgrade);
                            }

                        }
                    } else {
                        // A response with no upgrade is reported through showDownloadDialog with
                        // null info.
                        if (listener != null) {
                            listener.showDownloadDialog(UpgradeController.this.activity, null);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.showUpgradeDialog(UpgradeController.this.activity, null);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","checkNewVersion onError:" + (error != null ? error.errorCode + error.errorMsg : ""));
                if (listener != null) {
                    listener.showUpgradeDialog(UpgradeController.this.activity, null);
                }
            }
        });
    }

    public void setListener(UpgradeCallback listener) {
        this.listener = listener;
    }

    public void setApkDir(String apkDir) {
        this.apkDir = apkDir;
    }

    public void prepareUpdate(ClientUpgradeInfo clientUpgradeRes,final  DownloadProgressHandler callback) {
        // The callback must be non-null, because a null info is reported to it as code -1.
        if (clientUpgradeRes == null ) {
            callback.onCodeMessage(-1, "clientUpgradeRes is null");
            return;
        }
        File file = new File(getApkFilePath(clientUpgradeRes));
        // An existing file is hashed and compared with the server's fullMd5. When UpgradeState
        // requires verification, it is compared instead with the hash saved for newestVersion
        // after the last verified download. A match shows the already-downloaded dialog without
        // downloading; a mismatch deletes the file and falls through to a new download.
        if (file.exists()) {
            String sm3 = Md5Util.getFileMd5(file);
            if (!UpgradeState.getInstance().isVerifyRequired()) {
                if (TextUtils.equals(sm3, clientUpgradeRes.fullMd5)) {
                    notifyAlreadyDownloaded(activity, clientUpgradeRes, forceUpgrade, file.getAbsolutePath());
                    return;
                }else{
                    file.delete();
                }
            } else {
                // prepareUpdate 升级合法性校验
                String savedValue = getSavedValue(clientUpgradeRes.newestVersion);
                if (TextUtils.equals(sm3, savedValue)) {
                    notifyAlreadyDownloaded(activity, clientUpgradeRes, forceUpgrade, file.getAbsolutePath());
                    return;
                } else {
                    file.delete();
                }
            }

        }
        UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","update---");
        downloadApk(clientUpgradeRes, callback);
    }

    public void downloadApk(final ClientUpgradeInfo clientUpgradeRes,
            final DownloadResultCallback resultCallback) {
        // onSuccess tells the handler the download is starting. Progress, failure and finish then
        // arrive on UpgradeNetworkService's polling thread.
        resultCallback.onSuccess();
        downloading = true;
        String apkFilePath = getApkFilePath(clientUpgradeRes);
        FileDownloadCallback callback = new FileDownloadCallback() {
            @Override
            public void onFailure(int errorCode, String failureDesc) {
                downloading = false;
                resultCallback.onCodeMessage(errorCode, failureDesc);
            }

            @Override
            public void onFinish(String path) {
                UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","update: download Finish!!!-->path:" + path);
                downloading = false;
                File file = new File(path);
                // Completion is accepted only for a non-empty file whose MD5 equals fullMd5. Any
                // other outcome shows a toast, and the handler receives neither onMessage nor a
                // failure code.
                if (!file.exists() || file.length() <= 0) {
                    showDownloadError();
                    UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","update: download Finish!!! check file-->File not found");
                    return;
                }
                String md5 = Md5Util.getFileMd5(file);

                boolean fullMd5 = TextUtils.equals(md5, clientUpgradeRes.fullMd5);
                if (fullMd5) {
                    resultCallback.onMessage(path);
                } else {  //md5 is error;
                    showDownloadError();
                    UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","update: download Finish!!! check MD5-->not match");
                    return;
                }

                File downloadedFile = new File(path);
                if (!downloadedFile.exists()
                        || downloadedFile.length() <= 0) {
                    showDownloadError();
                    UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","update: download Finish!!! check sm3-->file was deleted");
                    return;
                }

                // The hash is stored under newestVersion so that a later prepareUpdate with
                // verification required can accept this file without the server MD5.
                String sm3 = Md5Util.getFileMd5(downloadedFile);
                saveValue(clientUpgradeRes.newestVersion, sm3);

                notifyAlreadyDownloaded(activity, clientUpgradeRes, forceUpgrade, path);
            }

            @Override
            public void onProgress(final int progress) {
                downloading = true;
                resultCallback.onCode(progress);
            }
        };

        // The id is saved as a string under download_id in the default store, so isDownloading can
        // find this download in a later check. Without a StoreFactory it is not saved.
        long downloadId = network.downloadApk(activity, clientUpgradeRes.downloadURL, apkFilePath,
                getApkFileName(clientUpgradeRes.newestVersion), callback);

        UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","downloadId:" +downloadId);

        StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
        if (factory != null) {
            PrefStore prefStore = factory.create(null);
            prefStore.putString2("download_id",downloadId + "");
        }
    }

    private void showDownloadError() {
        if (activity != null) {
            ToastUtil.showToastWithIcon(activity,
                    activity.getString(AppResources.Strings.taurus_icon_checkcircle_line),
                    activity.getString(AppResources.Strings.download_exception));
        }
    }

    public String getApkFilePath(ClientUpgradeInfo clientUpgradeRes) {
        // apkDir must be set first. For apkDir /d and version 2.0, the path is
        // /d/DGUpgrade_2.0.apk.
        String path = apkDir + File.separator + getApkFileName(clientUpgradeRes.newestVersion);
        UpgradeLogger.logInfo("TaurusUpgradeServiceImpl","apkFilePath-->path:"+path);
        return path;
    }

    public String getApkFileName(String version) {
        String fileName = "DGUpgrade_"+version+".apk";
        // getName keeps only the last path segment, so a version such as x/2.0 yields 2.0.apk.
        return new File(fileName).getName();
    }


    /**
     * This may be called from the download polling thread, so the dialog work moves to the UI
     * thread. It does nothing while no activity is set. The saved path is what getUpgradeFilePath
     * returns later.
     */
    private void notifyAlreadyDownloaded(final Activity activity,final ClientUpgradeInfo clientUpgradeRes,final boolean forceUpgrade,
                                        final String path) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activity, -1, needExit);
                    UpgradeState.getInstance().setSavedApkPath(path);
                    CheckUpgradeDialog.getInstance()
                            .showLocalExistDialog(activity, clientUpgradeRes, forceUpgrade);
                    UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","Upgrade Process alreadyDownloaded");
                }
            });
        }

    }

    private boolean isDownloading(Activity activity) {
        UpgradeLogger.logDebug("TaurusUpgradeServiceImpl","isDownloading check----");

        // A missing store, a missing or non-numeric id, or an id of zero or below means no
        // download is in progress.
        long downloadId = 0;
        StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
        if (factory != null) {
            PrefStore prefStore = factory.create(null);
            String defaultValue = "0";
            String downloadIdStr = prefStore.getString("download_id", defaultValue);
            try {
                downloadId = Long.parseLong(downloadIdStr);
            } catch (NumberFormatException e) {
                downloadId = 0;
            }
        }

        if (downloadId <= 0) {
            return false;
        }

        // 从下载管理器里面判断
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Pending, running and paused downloads count as in progress. Successful or failed
        // downloads, an id with no row, and any query error count as not downloading. The activity
        // must be non-null.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = null;
        try {
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                UpgradeLogger.logInfo("TaurusUpgradeServiceImpl","isDownloading--> status:" + status);
                //已完成或失败属于没有任何升级
                if (DownloadManager.STATUS_SUCCESSFUL == status
                        || DownloadManager.STATUS_FAILED == status) {
                    return false;
                }
                return true;
            }

        } catch (Exception e) {
            UpgradeLogger.logError("TaurusUpgradeServiceImpl","isDownloading error:"+e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Both helpers use the store named UPGRADE_TAURUS and expect a registered StoreFactory.
     */
    private String getSavedValue(String key) {
        StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
        PrefStore prefStore = factory.create(new CacheConfig2("UPGRADE_TAURUS"));
        String defaultValue = "";
        return prefStore.getString(key, defaultValue);
    }

    private void saveValue(String key, String value) {
        StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
        PrefStore prefStore = factory.create(new CacheConfig2("UPGRADE_TAURUS"));
        // Clearing first leaves only the latest version's hash in the store.
        prefStore.clear3();
        prefStore.putString2(key, value);
    }
}
