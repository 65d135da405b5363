package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Counts the pictures a chat screen loads: each loaded url once per screen, with its message, in
 * the IM trace.
 */
public class ImageLoadTracker {

    private static final Map<Activity, ImageLoadTracker> TRACKERS = new WeakHashMap<>();

    private final Set<String> trackedUrls = new HashSet<>();

    private ImageLoadTracker() {
    }

    /** The tracker of the screen; one per activity. */
    public static synchronized ImageLoadTracker of(Activity activity) {
        ImageLoadTracker tracker = TRACKERS.get(activity);
        if (tracker == null) {
            tracker = new ImageLoadTracker();
            TRACKERS.put(activity, tracker);
        }
        return tracker;
    }

    public synchronized void track(String url, Message message) {
        if (url == null || !trackedUrls.add(url)) {
            return;
        }
        long mid = message == null ? 0L : message.messageId();
        TraceUtil.recordTrace("im", "ImageLoadTracker", StringUtils3.concat("image load #", String.valueOf(trackedUrls.size()),
                " mid=", String.valueOf(mid), " url=", url));
    }
}
