/*
 * Process-wide singleton that maps string keys to VideoHandler objects, so components can hand a
 * handler to each other by key. register ignores empty keys and null handlers, get returns null
 * for an empty key, and the ConcurrentHashMap allows access from several threads.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.media.video.api.VideoHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoHandlerRegistry {
	private static VideoHandlerRegistry INSTANCE = new VideoHandlerRegistry();

	private VideoHandlerRegistry() {
	}

	public static VideoHandlerRegistry getInstance() {
		return INSTANCE;
	}

	// key : VideoHandler
	private Map<String, VideoHandler> handlers = new ConcurrentHashMap<>(2);

	/**
	 * A repeated key replaces the earlier handler.
	 */
	public void register(String handlerKey, VideoHandler videoHandler) {
		if (TextUtils.isEmpty(handlerKey) || videoHandler == null) {
			return;
		}

		handlers.put(handlerKey, videoHandler);
	}

	public VideoHandler get(String handlerKey) {
		if (TextUtils.isEmpty(handlerKey)) {
			return null;
		}

		return handlers.get(handlerKey);
	}

	public void unregister(String handlerKey) {
		if (TextUtils.isEmpty(handlerKey)) {
			return;
		}

		handlers.remove(handlerKey);
	}

	public void clear() {
		handlers.clear();
	}
}
