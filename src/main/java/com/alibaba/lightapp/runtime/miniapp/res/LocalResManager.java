package com.alibaba.lightapp.runtime.miniapp.res;

import android.content.Context;
import android.net.Uri;

import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import taurus.TaurusManager;

/**
 * The files the mini-app runtime keeps for its pages, in the cache folder "miniapp_res": each gets
 * a local id, and a page reaches it by its file address.
 */
public class LocalResManager {

    /** What a kept file holds; it names the file's extension. */
    public enum FileType {
        IMAGE("image"),
        FILE("file");

        final String extension;

        FileType(String extension) {
            this.extension = extension;
        }
    }

    private static final LocalResManager sInstance = new LocalResManager();

    public static LocalResManager getInstance() {
        return sInstance;
    }

    /**
     * Copies the stream into a new temp file (extension given, else the type's) and closes the
     * stream; null when the file can't be written.
     */
    public LocalResModel saveTempFile(InputStream in, String extension, FileType type) {
        File dir = getDir();
        if (in == null || dir == null) {
            return null;
        }
        String localId = UUID.randomUUID().toString().replace("-", "");
        String ext = extension != null ? extension : type.extension;
        File file = new File(dir, localId + "." + ext);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(out);
            close(in);
        }
        LocalResModel model = new LocalResModel();
        model.localId = localId;
        model.path = file.getAbsolutePath();
        model.fileType = type.name();
        return model;
    }

    /** The address a page opens the kept file by. */
    public String localResModelToUrl(LocalResModel model) {
        return model == null || model.path == null ? null : Uri.fromFile(new File(model.path)).toString();
    }

    private File getDir() {
        Context context = TaurusManager.getApplication();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "miniapp_res");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
    }
}
