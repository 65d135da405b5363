package com.alibaba.doraemon.impl.image;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.request.CacheClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A cache client over the image artifact's disk cache: a body downloaded through it is what the
 * image loader later shows for the same key, and an image already loaded needs no download.
 */
public class ImageCache implements CacheClient {

    @Override
    public InputStream get(String key) {
        ImageMagician magician = Doraemon.getArtifact(Doraemon.ARTIFACT_IMAGE);
        return magician != null ? magician.getImageCache(key) : null;
    }

    @Override
    public void put(String key, InputStream data) throws IOException {
        ImageMagician magician = Doraemon.getArtifact(Doraemon.ARTIFACT_IMAGE);
        if (magician == null || key == null || data == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = data.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        magician.fillImage2Cache(null, out.toByteArray(), key);
    }
}
