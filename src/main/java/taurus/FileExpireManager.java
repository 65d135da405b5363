/*
 * Fetches a conversation's media-lifecycle scene context, parsed from JSON into a
 * FileExpireObject, and keeps a per-conversation expiry cutoff in a static LRU cache.
 * fetchFileExpireObject sends the request through SceneContextManager asynchronously with the
 * default filter and writes the cutoff into the cache on success. loadFileExpireObject sends the
 * same request synchronously and returns the object without touching the cache. getExpiredAt reads
 * the cache first and runs the synchronous load, with the non-updating filter, only on a miss. The
 * instance is a lazily created singleton, while the cache, filters and parser are static and
 * shared by every caller.
 */
package taurus;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalkim.context.SceneContextType;
import com.alibaba.android.dingtalkim.context.model.SceneContextObjectWrapper;
import com.alibaba.android.dingtalkim.fileexpire.FileExpireObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

public class FileExpireManager {

    /**
     * Holds up to 200 conversation ids. A stored 0 means the object was null or not in gray; it
     * still counts as a hit, so that conversation is not reloaded.
     */
    private static LruCache<String, Long> expiredAtCache = new LruCache<>(200);

    /**
     * Combines ExpireStrategy and LanguageStrategy. Used by the asynchronous fetch, and by
     * loadFileExpireObject when it is passed a null filter.
     */
    private static CompositeStrategy defaultFilter = new CompositeStrategy(new UpdateStrategy[]{new ExpireStrategy(), new LanguageStrategy()});

    /**
     * Used only by the cache-miss load in getExpiredAt.
     */
    private static CompositeStrategy expiredFilter = new CompositeStrategy(new UpdateStrategy[]{NonStrategy.getInstance()});

    /**
     * Both fetch paths share this parser, which maps the raw context string to a FileExpireObject
     * through JsonUtils.
     */
    private static SceneContextParser<FileExpireObject> fileExpireParser = new SceneContextParser<FileExpireObject>() {
        @Override
        public FileExpireObject parse(String contextData) {
            return toFileExpireObject(contextData);
        }

        public FileExpireObject toFileExpireObject(String contextData) {
            return JsonUtils.fromJson(contextData, FileExpireObject.class);
        }
    };

    private FileExpireManager() {
    }


    public static FileExpireManager getInstance() {
        return FileExpireManager.SingletonHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees the instance is created exactly once, even across threads.
     */
    static class SingletonHolder {
        private static final FileExpireManager instance = new FileExpireManager();

        private SingletonHolder() {
        }
    }

    public void fetchFileExpireObject(final String cid, final Callback<FileExpireObject> callback) {
        // When the feature is off, callers get a successful null result rather than an error, and
        // the cache is left unchanged.
        if (!ImGrayConfig.isFileExpiredEnabled()) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        // An empty or null cid is reported as error code 400 without sending a request.
        if (TextUtils.isEmpty(cid)) {
            CallbackUtils.onException(callback, "400", "getFileExpireObject cid is empty");
            return;
        }

        SceneContextRequest request = new SceneContextRequest();
        request.setSceneType(SceneContextType.MEDIA_MESSAGE_LIFE_CYCLE);
        request.setCid(cid);
        request.setFilter(defaultFilter);
        request.setParser(fileExpireParser);
        SceneContextManager.getInstance().fetch(request,
                new DataCallback3<SceneContextObjectWrapper<FileExpireObject>>() {
                    @Override
                    public void onException(String code, String reason) {
                        CallbackUtils.onException(callback, code, reason);
                    }

                    @Override
                    public void onSuccess(SceneContextObjectWrapper<FileExpireObject> sceneContextObjectWrapper) {
                        // A null wrapper is passed on as a null success and nothing is cached, so
                        // getExpiredAt will still load synchronously later.
                        if (sceneContextObjectWrapper == null) {
                            CallbackUtils.onSuccess(callback, null);
                            return;
                        }
                        FileExpireObject data = sceneContextObjectWrapper.contextData;
                        long expiredAt = FileExpireHelper.getExpiredAtIfInGray(data);
                        // Caching even a 0 result means a later getExpiredAt for this cid is
                        // answered from memory; it also overwrites any earlier value.
                        expiredAtCache.put(cid, expiredAt);
                        CallbackUtils.onSuccess(callback, data);
                    }
                });
    }

    /**
     * Delivers 0 when the feature is off, the object is null, or it is not in gray. Errors pass
     * through unchanged.
     */
    public void fetchExpiredAt(String cid, final Callback<Long> callback) {
        fetchFileExpireObject(cid, new Callback<FileExpireObject>() {
            @Override
            public void onProgress(FileExpireObject fileExpireObject, int i) {
            }

            @Override
            public void onSuccess(FileExpireObject expireObject) {
                CallbackUtils.onSuccess(callback, FileExpireHelper.getExpiredAtIfInGray(expireObject));
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    /**
     * Unlike fetchFileExpireObject, this checks neither the feature switch nor an empty cid, does
     * not write the cache, and returns on the calling thread.
     */
    public FileExpireObject loadFileExpireObject(String cid, CompositeStrategy filter) {
        SceneContextRequest request = new SceneContextRequest();
        request.setSceneType(SceneContextType.MEDIA_MESSAGE_LIFE_CYCLE);
        request.setCid(cid);
        request.setParser(fileExpireParser);
        request.setFilter(filter != null ? filter : defaultFilter);

        SceneContextObjectWrapper object = SceneContextManager.getInstance().fetchSync(request);
        if (object == null) {
            return null;
        }
        // The wrapper is used as a raw type, so contextData has to be cast.
        return (FileExpireObject) object.contextData;
    }

    public long getExpiredAt(String cid) {
        if (cid == null) {
            return 0;
        }
        // The -1 default marks a cache miss; a cached 0 is a real hit and skips the load.
        long expiredAt = NumberUtils.parseLongOrDefault(expiredAtCache.get(cid), -1);
        if (expiredAt < 0) {
            FileExpireObject object = loadFileExpireObject(cid, expiredFilter);
            expiredAt = FileExpireHelper.getExpiredAtIfInGray(object);
            // getExpiredAtIfInGray returns 0 or the server value, so only a negative server value
            // goes uncached and is reloaded on every call.
            if (expiredAt >= 0) {
                expiredAtCache.put(cid, expiredAt);
            }
        }
        return expiredAt;
    }

}
