/*
 * Keeps one process-wide in-memory cache of chat toolbars in front of the database store, keyed by
 * conversation id and tagged with the language each was loaded for. Reads check the LRU map first
 * and fall back to ToolbarStore on a worker from ActivityUtils.getThread. Saves and expiry updates
 * write the store first, and they touch memory only when the store reports at least one affected
 * row. A cached toolbar counts only when its language matches the requested one, so a language
 * switch forces a reload.
 */
package taurus;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

public class ToolbarCache {


    /**
     * Created lazily by getInstance with double-checked locking. It is volatile so other threads
     * cannot see a half-built instance.
     */
    private static volatile ToolbarCache instance;

    /**
     * 数据源
     */
    private ToolbarStore dataSource;

    /**
     * 内存缓存
     */
    private LruCache<String/*cid*/, CacheEntry> cache;

    private ToolbarCache() {
        dataSource = new ToolbarDbSource();
        // Android LruCache counts each entry as size 1 by default, so at most ten conversations
        // stay in memory before the least recently used one is evicted.
        cache = new LruCache<>(10);
    }

    public static ToolbarCache getInstance() {
        if (instance == null) {
            synchronized (ToolbarCache.class) {
                if (instance == null) {
                    instance = new ToolbarCache();
                }
            }
        }
        return instance;
    }


    /**
     * An empty cid or language, or a null toolbar, fails at once on the caller's thread. Otherwise
     * the store write and the callback happen on the worker. The toolbar enters the cache only
     * when the store returns a positive row count, so a rejected write leaves memory unchanged.
     */
    public void saveToolbar(final String cid, final String language, final ToolbarObject toolbar, final Callback<ToolbarObject> callback) {

        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(language) || toolbar == null) {
            if (callback != null) {
                CallbackUtils.onException(callback, null, "params error");
            }
            return;
        }
        final String tag = "ToolbarDBManager";
        ActivityUtils.getThread(tag).start(new Runnable() {
            @Override
            public void run() {
                int result = dataSource.saveToolbar(cid, language, toolbar);

                if (result > 0) {
                    CacheEntry cacheEntry = new CacheEntry(language, toolbar);
                    cache.put(cid, cacheEntry);
                    if (callback != null) {
                        CallbackUtils.onSuccess(callback, toolbar);
                    }
                } else {
                    if (callback != null) {
                        CallbackUtils.onException(callback, null, CommonUtils.getAppendString("save failed, result: ", result));
                    }
                }

            }
        });
    }

    /**
     * 从内存缓存中获取toolbar
     *
     * @param cid      会话id
     * @param language 语言
     * @return 内存缓存中的toolbar，如果不存在或者语言改变，则返回null
     */
    public ToolbarObject getToolbarFromCache(final String cid, final String language) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        // LruCache.get also marks the entry as most recently used.
        CacheEntry cacheEntry = cache.get(cid);
        if (cacheEntry == null) {
            return null;
        }
        /*
         * 内存中缓存的语言一直未改变代表没有被切换
         */
        if (!TextUtils.equals(cacheEntry.language, language)) {
            return null;
        }
        return cacheEntry.toolbar;
    }

    public void getToolbar(final String cid, final String language, final Callback<ToolbarObject> callback) {
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(cid)) {
            CallbackUtils.onException(callback, null, "cid is null");
            return;
        }

        if (TextUtils.isEmpty(language)) {
            CallbackUtils.onException(callback, null, "language is null");
            return;
        }

        //直接在内存中查询缓存数据
        CacheEntry cacheEntry = cache.get(cid);

        // A hit calls onSuccess synchronously on the caller's thread, so callers must cope with
        // delivery both on their own thread and on the worker.
        if (cacheEntry != null && TextUtils.equals(cacheEntry.language, language)) {
            //直接回调回去，不再切换到后台线程
            CallbackUtils.onSuccess(callback, cacheEntry.toolbar);
            return;
        }

        final String tag = "ToolbarDBManager";

        ActivityUtils.getThread(tag).start(new Runnable() {
            @Override
            public void run() {
                // A missing row arrives as onSuccess with null rather than onException, and the
                // presenter treats that null as its cue to fetch over RPC. The callback runs
                // before the cache is filled.
                ToolbarObject tempToolbarObject = dataSource.loadToolbar(cid, language);

                //回调数据库的结果
                CallbackUtils.onSuccess(callback, tempToolbarObject);

                if (tempToolbarObject != null) {
                    //数据库查询有结果的，写入内存对象中
                    CacheEntry newCacheEntry = new CacheEntry(language, tempToolbarObject);
                    cache.put(cid, newCacheEntry);
                }


            }
        });
    }

    /**
     * 更新缓存的过期时间和版本
     *
     * @param cid      会话cid
     * @param language 缓存数据所属语言
     * @param expire   过期时间
     * @param version  缓存版本
     */
    public void updateToolbarExpireAndVersion(final String cid, final String language, final long expire, final long version) {
        // A non-positive expire or version is ignored without any callback.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(language) || expire <= 0 || version <= 0) {
            return;
        }

        final String tag = "ToolbarDBManager";

        ActivityUtils.getThread(tag).start(new Runnable() {
            @Override
            public void run() {
                int result = dataSource.updateSelection(cid, language, expire, version);

                if (result > 0) {
                    //缓存数据库更新成功后，也更新一下缓存值
                    CacheEntry cacheEntry = cache.get(cid);

                    // Updates the cached object in place. It is the same ToolbarObject reference
                    // that was handed to earlier callers, so they see the new expiry and version
                    // too.
                    if (cacheEntry != null && cacheEntry.toolbar != null && TextUtils.equals(cacheEntry.language, language)) {
                        cacheEntry.toolbar.mCacheExpiredMs = expire;
                        cacheEntry.toolbar.mVersion = version;
                    } else {
                        // On a miss or a language mismatch, the row is reloaded from the store and
                        // cached. The reload may yield null, which the null check above tolerates
                        // on a later update.
                        ToolbarObject tempToolbarObject = dataSource.loadToolbar(cid, language);
                        cacheEntry = new CacheEntry(language, tempToolbarObject);
                        cache.put(cid, cacheEntry);
                    }

                }


            }
        });

    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Pairs a toolbar with the language it was fetched for; the cache map stores these entries by
     * cid.
     */
    class CacheEntry {

        /**
         * toolbar数据持有者
         */
        ToolbarObject toolbar;
        /**
         * 当前缓存语言
         */
        String language;

        CacheEntry(String language, ToolbarObject object) {
            this.language = language;
            toolbar = object;
        }

    }

}
