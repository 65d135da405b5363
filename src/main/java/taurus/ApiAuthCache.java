/*
 * Keeps per-bundle API authorization entries in memory in two independent tables, a general one
 * and a native one, each guarded by its own read-write lock. The four public get and put methods
 * only choose the table and its lock, then hand off to one shared query routine and one shared
 * merge routine, so both tables behave the same way. Lookups return new ApiAuthInfo objects built
 * from the cached entries. Merges overwrite validateResult on entries already cached under the
 * same name and append the rest. One process-wide instance is reached through getInstance.
 */
package taurus;

import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ApiAuthCache {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ApiAuthCache instance;
    private final List<String> registeredNames = new CopyOnWriteArrayList<>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Map<String, List<ApiAuthInfo>> authInfos = new HashMap<>();
    private final ReentrantReadWriteLock nativeLock = new ReentrantReadWriteLock();
    private final Map<String, List<ApiAuthInfo>> nativeAuthInfos = new HashMap<>();

    private ApiAuthCache() {

    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, stops two racing first callers from building two caches.
     */
    public static ApiAuthCache getInstance() {
        if (instance == null) {
            synchronized (ApiAuthCache.class) {
                if (instance == null) {
                    instance = new ApiAuthCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new ArrayList that holds the same element references, so later additions or
     * removals on either list do not affect the other. A null argument throws NullPointerException
     * from the ArrayList constructor.
     */
    public List<String> copyNames(List<String> name) {
        return new ArrayList<>(name);
    }

    public List<ApiAuthInfo> getAuthInfos(String bundleId, List<String> names) {
        return queryAuthInfos(bundleId, names, lock, authInfos);
    }

    public void putAuthInfos(String bundleId, List<ApiAuthInfo> infos) {
        mergeAuthInfos(bundleId, lock, authInfos, infos);
    }

    public List<ApiAuthInfo> getNativeAuthInfos(String bundleId, List<String> names) {
        return queryAuthInfos(bundleId, names, nativeLock, nativeAuthInfos);
    }

    public void putNativeAuthInfos(String bundleId, List<ApiAuthInfo> infos) {
        mergeAuthInfos(bundleId, nativeLock, nativeAuthInfos, infos);
    }

    /**
     * Collects entries cached for bundleId whose name equals any requested name. Results follow
     * the cached order, not the order of names, and the break adds each cached entry at most once.
     * Example: cached [a, b, c] with names [c, a, c] gives copies of [a, c]. Null or empty names
     * return an empty list without taking the lock, and an unknown bundleId also gives an empty
     * list.
     */
    private List<ApiAuthInfo> queryAuthInfos(String bundleId, List<String> names,
            ReentrantReadWriteLock lock, Map<String, List<ApiAuthInfo>> targetMap) {
        List<ApiAuthInfo> result = new ArrayList<>();
        if (names == null || names.isEmpty()) {
            return result;
        }
        lock.readLock().lock();
        List<ApiAuthInfo> infos = targetMap.get(bundleId);
        if (infos != null && !infos.isEmpty()) {
            for (ApiAuthInfo info : infos) {
                for (String name : names) {
                    // The requested name is on the left, so a null entry in names throws
                    // NullPointerException, while a cached entry with a null name simply never
                    // matches.
                    if (name.equals(info.name)) {
                        // Adds a new ApiAuthInfo built from the cached entry rather than the
                        // cached object itself.
                        result.add(new ApiAuthInfo(info));
                        break;
                    }
                }
            }
        }
        lock.readLock().unlock();
        return result;
    }

    /**
     * Under the write lock, an incoming entry whose name matches a cached one only overwrites that
     * entry's validateResult. Unmatched incoming entries are gathered in diff and appended after
     * the scan, so they are never compared with each other. Example: cached [a] with incoming [a',
     * b, b] gives [a carrying a''s validateResult, b, b]. Null or empty infos is ignored.
     */
    private void mergeAuthInfos(String bundleId, ReentrantReadWriteLock lock,
            Map<String, List<ApiAuthInfo>> targetMap, List<ApiAuthInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        lock.writeLock().lock();
        List<ApiAuthInfo> original = targetMap.get(bundleId);
        if (original != null) {
            List<ApiAuthInfo> diff = new ArrayList<>();
            for (ApiAuthInfo smallest : infos) {
                boolean find = false;
                for (ApiAuthInfo item : original) {
                    if (item.name.equals(smallest.name)) {
                        find = true;
                        // 更新
                        item.validateResult = smallest.validateResult;
                        break;
                    }
                }
                if (!find) {
                    diff.add(smallest);
                }
            }
            // Appending only after the scan keeps original unchanged while the inner loop iterates
            // over it.
            original.addAll(diff);
        } else {
            // The first entries for a bundle go into a new list, so later appends do not change
            // the caller's list.
            targetMap.put(bundleId, new ArrayList<>(infos));
        }
        lock.writeLock().unlock();
    }
}
