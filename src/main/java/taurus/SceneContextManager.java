/*
 * Keeps one scene context per scene type and conversation id in memory and hands it out through
 * callbacks. The scene context service is asked only when no copy is held or the request's update
 * strategy rejects the held one. fetchSync wraps fetch with a latch for callers that must block.
 * The cache holds raw objects, and the request's parser runs again on every delivery.
 */
package taurus;

import com.alibaba.android.dingtalkim.context.idl.SceneContextIService;
import com.alibaba.android.dingtalkim.context.idl.SceneContextRequestModel;
import com.alibaba.android.dingtalkim.context.idl.SceneContextRequestObject;
import com.alibaba.android.dingtalkim.context.idl.SceneContextResponseModel;
import com.alibaba.android.dingtalkim.context.model.SceneContextObject;
import com.alibaba.android.dingtalkim.context.model.SceneContextObjectWrapper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads scene contexts (per-conversation settings the server hands out) and keeps the last copy of
 * each. A cached copy is used until the request's strategy says it needs an update; then the
 * scene context service is asked again.
 */
public class SceneContextManager {

    /** How long fetchSync waits for the service. */
    private static final long SYNC_TIMEOUT_MS = 3000;

    /**
     * Keyed by keyOf. Entries are only added or replaced, never removed, and the concurrent map
     * lets callback writes and caller reads go on without extra locking.
     */
    private final Map<String, SceneContextObject> cache = new ConcurrentHashMap<>();

    private SceneContextManager() {
    }

    public static SceneContextManager getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final SceneContextManager instance = new SceneContextManager();

        private SingletonHolder() {
        }
    }

    /**
     * Hands the scene context to callback: from the cache when it is still fresh, else from the
     * service. A scene the service knows nothing of arrives as null.
     */
    public <T> void fetch(final SceneContextRequest request, final Callback<SceneContextObjectWrapper<T>> callback) {
        // Every later step dereferences the scene type and the cid, so a request missing either
        // fails at once with code 400.
        if (request == null || request.getSceneType() == null || request.getCid() == null) {
            CallbackUtils.onException(callback, "400", "scene context request is empty");
            return;
        }
        SceneContextObject cached = cache.get(keyOf(request));
        // A null strategy counts as stale, so a request without one always goes to the service.
        if (cached != null && !needUpdate(request, cached)) {
            CallbackUtils.onSuccess(callback, SceneContextManager.<T>wrap(request, cached));
            return;
        }
        SceneContextRequestObject requestObject = new SceneContextRequestObject();
        requestObject.sceneId = request.getCid();
        requestObject.sceneType = request.getSceneType();
        List<SceneContextRequestObject> requests = new ArrayList<>();
        requests.add(requestObject);
        List<SceneContextRequestModel> idlRequests = SceneContextRequestObject.toIdls(requests);
        SceneContextIService service = ServiceFactory.get(SceneContextIService.class);
        service.getContextData(idlRequests, new ServiceCallback<List<SceneContextResponseModel>>() {
            @Override
            public void onSuccess(List<SceneContextResponseModel> result) {
                SceneContextObject found = null;
                for (SceneContextObject object : SceneContextObject.fromIdls(result)) {
                    // Scene types are compared by identity, since they are enum constants, and
                    // cids by equals. The first matching object wins, and any others in the batch
                    // are ignored.
                    if (request.getSceneType() == object.sceneType && request.getCid().equals(object.sceneId)) {
                        found = object;
                        break;
                    }
                }
                // No match is answered as a success with null, and any older cached copy is left
                // in place.
                if (found == null) {
                    CallbackUtils.onSuccess(callback, null);
                    return;
                }
                cache.put(keyOf(request), found);
                CallbackUtils.onSuccess(callback, SceneContextManager.<T>wrap(request, found));
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    /**
     * Blocks the calling thread (up to 3 s) and returns the scene context, or null on failure or
     * timeout.
     */
    public <T> SceneContextObjectWrapper<T> fetchSync(SceneContextRequest request) {
        final List<SceneContextObjectWrapper<T>> holder = new ArrayList<>(1);
        final CountDownLatch latch = new CountDownLatch(1);
        fetch(request, new DataCallback3<SceneContextObjectWrapper<T>>() {
            @Override
            public void onSuccess(SceneContextObjectWrapper<T> result) {
                synchronized (holder) {
                    holder.add(result);
                }
                latch.countDown();
            }

            @Override
            public void onException(String code, String reason) {
                // A failure only logs and releases the latch, which leaves holder empty, so the
                // method returns null.
                Logger3.log("SceneContextManager", "fetchSync failed, code:" + code + ", reason:" + reason);
                latch.countDown();
            }
        });
        try {
            // The wait result is ignored; on timeout holder is read as it is, and a result that
            // arrives later goes into a list nobody reads.
            latch.await(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then falls through to return whatever
            // has arrived so far.
            Thread.currentThread().interrupt();
        }
        // Locked because the callback may add to holder on another thread; a success that carries
        // null also comes back as null.
        synchronized (holder) {
            return holder.isEmpty() ? null : holder.get(0);
        }
    }

    private static boolean needUpdate(SceneContextRequest request, SceneContextObject cached) {
        UpdateStrategy filter = request.getFilter();
        return filter == null || filter.needUpdate(cached);
    }

    @SuppressWarnings("unchecked")
    private static <T> SceneContextObjectWrapper<T> wrap(SceneContextRequest request, SceneContextObject object) {
        SceneContextParser<?> parser = request.getParser();
        // With no parser, the wrapper's data is null. The cast is unchecked, so a parser of the
        // wrong type fails only where the caller uses the data.
        T data = parser != null ? (T) parser.parse(object.data) : null;
        return new SceneContextObjectWrapper<>(object, data);
    }

    private static String keyOf(SceneContextRequest request) {
        // The scene type's enum name and the cid joined by '#', so the same cid under two scene
        // types gets two cache entries.
        return request.getSceneType().name() + "#" + request.getCid();
    }
}
