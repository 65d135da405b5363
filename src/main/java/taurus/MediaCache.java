package taurus;

import com.alibaba.doraemon.impl.request.CacheClientManager;
import com.alibaba.doraemon.request.CacheClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * The cache a downloaded media file (video, audio, file) is kept in: the request artifact's file
 * cache, so a media body downloaded once is read from disk the next time.
 */
public class MediaCache implements CacheClient {

    @Override
    public InputStream get(String key) {
        return CacheClientManager.getInstance().getDefaultCacheClient().get(key);
    }

    @Override
    public void put(String key, InputStream data) throws IOException {
        CacheClientManager.getInstance().getDefaultCacheClient().put(key, data);
    }
}
