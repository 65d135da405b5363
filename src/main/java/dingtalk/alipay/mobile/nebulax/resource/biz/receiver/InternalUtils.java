package dingtalk.alipay.mobile.nebulax.resource.biz.receiver;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.io.File;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import taurus.Md5Util;

/**
 * Where plugin packages lie on disk: each version's archive is downloaded to
 * files/nebulax/download/{appId}_{version}.zip and unzipped into
 * files/nebulax/plugins/{appId}/{version}. App packages are downloaded the same way and unzipped
 * into files/nebulax/nebulaInstallApps/{appId}/{md5 of appId_version}.
 */
public class InternalUtils {

    private InternalUtils() {
    }

    private static File getRootDir() {
        return new File(NXResourceUtils.getContext().getFilesDir(), "nebulax");
    }

    /** The directory the plugin's package is unzipped into. */
    public static String getInstallPath(PluginModel pluginModel) {
        File dir = new File(new File(new File(getRootDir(), "plugins"), pluginModel.getAppId()),
                String.valueOf(pluginModel.getVersion()));
        return dir.getAbsolutePath();
    }

    /** The file the plugin's package archive is downloaded to. */
    public static File getDownloadFile(PluginModel pluginModel) {
        return new File(new File(getRootDir(), "download"),
                pluginModel.getAppId() + "_" + pluginModel.getVersion() + ".zip");
    }

    /** Whether the plugin's install directory holds files. */
    public static boolean isInstalled(PluginModel pluginModel) {
        return pluginModel != null && pluginModel.getAppId() != null && isInstalledPath(getInstallPath(pluginModel));
    }

    /** Whether the plugin is installed or its archive is downloaded and not empty. */
    public static boolean isDownloaded(PluginModel pluginModel) {
        if (isInstalled(pluginModel)) {
            return true;
        }
        if (pluginModel == null || pluginModel.getAppId() == null) {
            return false;
        }
        File file = getDownloadFile(pluginModel);
        return file.isFile() && file.length() > 0;
    }

    /** The directory the app's package is unzipped into unless the install records name another. */
    public static String getDefaultInstallPath(AppModel appModel) {
        File dir = new File(new File(new File(getRootDir(), "nebulaInstallApps"), appModel.getAppId()),
                Md5Util.md5(appModel.getAppId() + "_" + appModel.getAppVersion()));
        return dir.getAbsolutePath();
    }

    /** The file the app's package archive is downloaded to. */
    public static File getDownloadFile(AppModel appModel) {
        return new File(new File(getRootDir(), "download"),
                appModel.getAppId() + "_" + appModel.getAppVersion() + ".zip");
    }

    /** Whether the directory exists and holds files. */
    public static boolean isInstalledPath(String installPath) {
        if (installPath == null || installPath.length() == 0) {
            return false;
        }
        String[] files = new File(installPath).list();
        return files != null && files.length > 0;
    }

    /** Whether the app's default install directory holds files. */
    public static boolean installPathExists(AppModel appModel) {
        return appModel != null && appModel.getAppId() != null && isInstalledPath(getDefaultInstallPath(appModel));
    }

    /** Whether the app is installed or its archive is downloaded and not empty. */
    public static boolean isPackageDownloaded(AppModel appModel) {
        if (installPathExists(appModel)) {
            return true;
        }
        if (appModel == null || appModel.getAppId() == null) {
            return false;
        }
        File file = getDownloadFile(appModel);
        return file.isFile() && file.length() > 0;
    }
}
