package taurus;

import com.alibaba.wukong.Callback;

import java.io.File;

/**
 * Exports a picture the image loader holds (or a local picture file) to a file: into dirPath, or
 * into the app's cache directory "image_export" when dirPath is null. The callback hears the
 * file's path, or an exception when the picture is not loaded or can't be written, on the main
 * thread.
 */
public class ImageCacheExporter {

    private static final ImageCacheExporter INSTANCE = new ImageCacheExporter();

    public static ImageCacheExporter getInstance() {
        return INSTANCE;
    }

    public void fetch(String url, String dirPath, String fileName, Callback<String> callback) {
        String dir = dirPath != null ? dirPath
                : new File(AppContext2.getInstance().getApplication().getCacheDir(), "image_export").getPath();
        DownloadHelper.getInstance().saveImage(url, dir, fileName, callback);
    }
}
