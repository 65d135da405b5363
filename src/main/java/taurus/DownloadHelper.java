package taurus;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures the image loader has fetched (or local picture files) as files: into a given
 * directory, or into the gallery's picture directory when none is given.
 */
public class DownloadHelper {

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the picture of the url as fileName (a name from the url when empty) in dirPath, or in
     * the gallery when dirPath is null. The callback hears the saved file's path, or an exception
     * when the picture is not loaded or can't be written; it is called on the main thread.
     */
    public void saveImage(final String url, final String dirPath, final String fileName, final Callback<String> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String path;
                String error = null;
                String saved = null;
                try {
                    saved = save(url, dirPath, fileName);
                    if (saved == null) {
                        error = "picture not loaded";
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                path = saved;
                final String reason = error;
                ThreadPool.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (path != null) {
                            callback.onSuccess(path);
                        } else {
                            callback.onException("save_failed", reason);
                        }
                    }
                });
            }
        });
    }

    private String save(String url, String dirPath, String fileName) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream in = open(url);
        if (in == null) {
            return null;
        }
        String name = TextUtils.isEmpty(fileName) ? defaultName(url) : fileName;
        File target;
        if (dirPath != null) {
            target = dirPath.endsWith(File.separator) ? new File(dirPath + name) : new File(dirPath, name);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            target = new File(dir, name);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            in.close();
            throw new IOException("cannot create " + parent);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        if (dirPath == null) {
            AppContext2.getInstance().getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        }
        return target.getPath();
    }

    /** The loaded picture: the image loader's cache, else a local file; null when neither has it. */
    private static InputStream open(String url) throws IOException {
        ImageMagician magician = Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            InputStream cached = magician.getImageCache(url);
            if (cached != null) {
                return cached;
            }
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        File file = new File(path);
        return file.isFile() ? new FileInputStream(file) : null;
    }

    private static String defaultName(String url) {
        String extension = FileTypeUtils.getExtension(url);
        return "IMG_" + System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? ".jpg" : extension);
    }
}
