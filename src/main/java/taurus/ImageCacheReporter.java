package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Records how chat pictures are loaded (which picture a bubble asked for, and whether a file's
 * thumbnail was found in the cache) in the IM trace.
 */
public class ImageCacheReporter {

    private static final String TAG = "ImageCacheReporter";

    /** A bubble of the message starts loading url; requestId names the load when there is one. */
    public static void report(Message message, String url, String requestId) {
        long mid = message == null ? 0L : message.messageId();
        TraceUtil.recordTrace("im", TAG, StringUtils3.concat("load mid=", String.valueOf(mid), " url=", url, " request=", requestId));
    }

    /** Whether the cached thumbnail of the message's file was found (original or thumbnail size). */
    public static void report(Message message, boolean cacheHit, boolean original) {
        long mid = message == null ? 0L : message.messageId();
        TraceUtil.recordTrace("im", TAG, StringUtils3.concat("file cache mid=", String.valueOf(mid), " hit=", String.valueOf(cacheHit), " original=", String.valueOf(original)));
    }
}
