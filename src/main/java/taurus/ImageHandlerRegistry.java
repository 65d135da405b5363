/*
 * Process-wide singleton that maps string ids to ImageHandler instances in a ConcurrentHashMap.
 * Null or empty ids are ignored on every call, and get returns null for them.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.media.image.api.ImageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageHandlerRegistry {
    private static ImageHandlerRegistry INSTANCE = new ImageHandlerRegistry();
    private Map<String, ImageHandler> handlers = new ConcurrentHashMap<>(2);

    private ImageHandlerRegistry() {
    }

    public static ImageHandlerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A null handler is ignored, and registering an existing id replaces the earlier handler.
     */
    public void register(String id, ImageHandler imageHandler) {
        if (TextUtils.isEmpty(id) || imageHandler == null) {
            return;
        }
        handlers.put(id, imageHandler);
    }

    public ImageHandler get(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return handlers.get(id);
    }

    public void unregister(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        handlers.remove(id);
    }

    public void clear() {
        handlers.clear();
    }

}
