/*
 * Tracks, downloads and installs app packages on disk for the resource-manager contract.
 * downloadApp hands the work to PackageDownloader, which writes the archive to the file
 * InternalUtils.getDownloadFile names; installApp unzips that same file into the default install
 * path. After a successful unzip, installApp deletes the archive, removes the app's previously
 * recorded install directory and records the new path in AppStatusStorage. getInstallPath prefers
 * the recorded path and otherwise falls back to the default one, and isAvailable checks that path
 * on disk. getInstalledAppVersion combines stored and preset versions to pick one that can be
 * used.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppInfoUtil;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.biz.process.ProcessLock;
import dingtalk.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import dingtalk.alipay.mobile.nebulax.resource.biz.receiver.PresetUtil;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceManagerImpl implements RVResourceManager {

    private static final String TAG = "AriverRes:ResourceManagerImpl";

    @Override
    public boolean isAvailable(AppModel appModel) {
        // Because this goes through getInstallPath, a valid recorded path is checked in preference
        // to the default one.
        boolean installed = InternalUtils.isInstalledPath(getInstallPath(appModel));
        if (NXResourceUtils.isDebugEnabled()) {
            RVLogger.d(TAG, "isInstalled appId: " + appModel.getAppId()
                    + " version: " + appModel.getAppVersion() + " isInstalled: " + installed);
        }
        return installed;
    }

    /**
     * A package that is already available reports success without reinstalling. Otherwise the
     * private installApp runs synchronously and its result goes to the optional callback. The
     * reported path is always the default install path, or null when appInfo is null.
     */
    @Override
    public void installApp(AppModel appInfo, PackageInstallCallback callback) {
        boolean installSuccess;
        if (appInfo == null || !isAvailable(appInfo)) {
            installSuccess = installApp(appInfo);
            if (callback != null) {
                callback.onResult(installSuccess, appInfo == null ? null : InternalUtils.getDefaultInstallPath(appInfo));
            }
        } else {
            installSuccess = true;
            if (callback != null) {
                callback.onResult(installSuccess, InternalUtils.getDefaultInstallPath(appInfo));
            }
        }
        return;
    }

    /**
     * Returns true when the default install directory already exists or after a verified unzip of
     * the downloaded archive. Returns false when appModel is null, the archive is missing, the
     * unzip fails or anything throws. On failure both the install directory and the archive are
     * deleted, so the next attempt starts from a fresh download.
     */
    private boolean installApp(AppModel appModel) {
        if (appModel == null) {
            return false;
        }
        ProcessLock processLock = null;
        try {
            //安装目录下有的话就直接返回
            if (InternalUtils.installPathExists(appModel)) {
                RVLogger.w(TAG, appModel.getAppId() + " is install return");
                String installPath = InternalUtils.getDefaultInstallPath(appModel);
                AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installPath);
                return true;
            }

            File file = InternalUtils.getDownloadFile(appModel);
            String installPath = InternalUtils.getDefaultInstallPath(appModel);
            RVLogger.d(TAG, "installApp filePath:" + file);
            if (file.exists()) {
                //判断文件锁
                boolean isCommonResource = NXResourceUtils.isCommonResource(appModel.getAppId());
                // Only apps that isCommonResource accepts are guarded by a ProcessLock on the
                // archive file; other apps unzip without locking. Each return path below releases
                // the lock it took.
                if (isCommonResource) {
                    processLock = new ProcessLock(file);
                }
                //公共资源需要文件锁
                if (null != processLock) {
                    processLock.lock();
                    RVLogger.d(TAG, " common resource locked!");
                }
                long begin = System.currentTimeMillis();

                // Clearing any earlier partial directory makes the unzip write into an empty
                // target.
                if(FileUtils.exists(installPath)) {//如果存在，先删除
                    FileUtils.delete(installPath);
                }
                //Execute installApp
                boolean unZipResult = ZipUtils.unZip(file.getAbsolutePath(), installPath);
                RVLogger.d(TAG, "installApp " + appModel.getAppId() + " unzip (" + unZipResult + ") " + installPath + " spend " + (System.currentTimeMillis() - begin));

                // Both checks are needed: unzip may report success while the expected directory is
                // still absent.
                if (!unZipResult || !InternalUtils.installPathExists(appModel)) {
                    RVLogger.e(TAG, "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
                    FileUtils.delete(installPath);
                    FileUtils.delete(file);
                    if (null != processLock) {
                        processLock.unlock();
                        RVLogger.d(TAG, " common resource unlocked!");
                    }
                    return false;
                }

                //delete zip
                FileUtils.delete(file);
                //删除旧的安装目录
                String lastInstallPath = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId());
                if (!TextUtils.equals(lastInstallPath, installPath)) {
                    FileUtils.delete(lastInstallPath);
                }

                //记录安装状态
                AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installPath);
                if (null != processLock) {
                    processLock.unlock();
                    RVLogger.d(TAG, " common resource unlocked!");
                }
                return true;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "error", e);
            FileUtils.delete(InternalUtils.getDefaultInstallPath(appModel));
            FileUtils.delete(InternalUtils.getDownloadFile(appModel));
            if (null != processLock) {
                processLock.unlock();
                RVLogger.d(TAG, " common resource unlocked!");
            }
        }
        // Reached when no downloaded archive exists or after an exception.
        return false;
    }

    @Override
    public void downloadApp(AppModel appModel, boolean syncOnly, PackageDownloadCallback callback) {
        // An archive that is already downloaded is not fetched again; the callback is told it
        // finished with null.
        if (!InternalUtils.isPackageDownloaded(appModel)) {
            downloadAppInternal(appModel, syncOnly, callback);
        } else {
            if (callback != null) {
                callback.onFinish(null);
            }
        }
    }

    @Override
    public boolean isDownloaded(AppModel appInfo) {
        return InternalUtils.isPackageDownloaded(appInfo);
    }

    /**
     * A null appModel does nothing, and the callback is never invoked. The target path is the same
     * archive file that installApp later reads, and syncOnly becomes the urgent-resource flag.
     */
    private void downloadAppInternal(AppModel appModel, boolean syncOnly, final PackageDownloadCallback callback) {
        if (appModel != null) {
            PackageDownloadRequest request = new PackageDownloadRequest();
            request.setAppId(appModel.getAppId());
            request.setVersion(appModel.getAppVersion());
            request.setDownloadUrl(appModel.getAppInfoModel().getPackageUrl());
            request.setIsUrgentResource(syncOnly);
            File gzipFile = InternalUtils.getDownloadFile(appModel);
            request.setFileName(gzipFile.getName());
            request.setFilePath(gzipFile.getAbsolutePath());
            request.setIsUrgentResource(syncOnly);
            PackageDownloader downloader = PackageDownloader.getInstance();
            downloader.download(request, callback);
        }
    }

    /**
     * Adds the preset version to the stored versions, sorts them with VERSION_COMPARATOR and scans
     * from the last element. The preset version is returned as soon as it is reached, without
     * checking disk; a stored version is returned only if it is installed. For example, with the
     * sorted list [1.0, 1.1 (preset), 1.2] and 1.2 not installed, the result is 1.1. The method
     * returns null when no version qualifies.
     */
    @Override
    public String getInstalledAppVersion(String appId) {
        //get sorted versions
        List<String> version = AppInfoStorage.getInstance().getSortedAppVersions(appId, AppInfoScene.ONLINE);
        if (version == null) {
            version = new ArrayList<>();
        }

        //预置包版本
        String pResVersion = PresetUtil.getPresetVersion(appId);
        //加入预置包版本
        if (!TextUtils.isEmpty(pResVersion)) {
            version.add(pResVersion);
        }
        Collections.sort(version, AppInfoUtil.VERSION_COMPARATOR);

        for (int index = version.size() - 1; index >= 0; index--) {
            String installVersion = version.get(index);

            //预置包版本直接返回
            if (!TextUtils.isEmpty(pResVersion) && installVersion.equals(pResVersion)) {
                RVLogger.d(TAG, "findAvailableAppVersion return preset version: " + pResVersion);
                return pResVersion;
            }

            AppModel tempModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId).version(installVersion));
            //获取当前的版本是否可用-已安装
            if (isAvailable(tempModel)) {
                return installVersion;
            }
        }
        return null;
    }

    @Override
    public void deleteInstallStatus(String appId) {
        // Removes the install directory of every stored version, using the same
        // recorded-or-default path rule as getInstallPath, and only then deletes the app's install
        // records.
        List<AppModel> appInfoList = AppInfoStorage.getInstance().getAllAppInfo(appId);
        if (appInfoList != null) {
            for (AppModel appModel : appInfoList) {
                String installPath = getInstallPath(appModel);
                if (!TextUtils.isEmpty(installPath)) {
                    FileUtils.delete(installPath);
                }
            }
        }
        AppStatusStorage.getInstance().deleteAppInstall(appId, null);

    }

    @Override
    public void deleteDownloadPackage(AppModel appInfo) {
        // Removes only the downloaded archive; install directories and records are left as they
        // are.
        FileUtils.delete(InternalUtils.getDownloadFile(appInfo));
    }

    /**
     * 获取安装好的路径：
     * 1、去数据库中获取版本号，如果有版本号，并且路径正确的返回路径。
     * 2、根据md5值来生成目录。
     */
    @Override
    public String getInstallPath(AppModel model) {
        if (model == null) {
            return null;
        }

        //通过数据库来获取的APP安装路径： 安装路径不包含：nebulaInstallApps 的返回 null
        String installPath = AppStatusStorage.getInstance().getInstalledPath(model.getAppId(), model.getAppVersion());
        // For a non-null model, a rejected or missing record does not end the lookup; it falls
        // through to the default path below.
        if (TextUtils.isEmpty(installPath) || !installPath.contains("nebulaInstallApps")) {
            installPath = null;
        }

        if (!TextUtils.isEmpty(installPath)) {
            if (NXResourceUtils.isDebugEnabled()) {
                RVLogger.d(TAG, "getInstalledPath from install DB: " + model.getAppId() + " " + model.getAppVersion() + " " + installPath);
            }
            return installPath;
        }

        // get install path by md5 field
        String appPath = InternalUtils.getDefaultInstallPath(model);
        if (NXResourceUtils.isDebugEnabled()) {
            RVLogger.d(TAG, "getInstalledPath from appInfo md5: " + model.getAppId() + " " + model.getAppVersion() + " " + appPath);
        }
        return appPath;
    }

}
