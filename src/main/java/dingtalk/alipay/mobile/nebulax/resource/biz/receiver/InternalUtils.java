package dingtalk.alipay.mobile.nebulax.resource.biz.receiver;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.io.File;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

/**
 * Where plugin packages lie on disk: each version's archive is downloaded to
 * files/nebulax/download/{appId}_{version}.zip and unzipped into
 * files/nebulax/plugins/{appId}/{version}.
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
        if (pluginModel == null || pluginModel.getAppId() == null) {
            return false;
        }
        String[] files = new File(getInstallPath(pluginModel)).list();
        return files != null && files.length > 0;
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
}
