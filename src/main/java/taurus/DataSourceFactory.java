/*
 * Lazily creates and caches one AbsDataSource per name, built by no-argument reflection from a
 * class registered under that name beforehand. Callers share the single instance from getInstance,
 * which the nested holder creates on first use. registerDataSource only records the current uid
 * and does not use uiContext.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上下文无关的数据访问工厂类
 * AbsDataSource无需共同操作的上下文环境时使用
 *
 */
public class DataSourceFactory {
    public HashMap<String, Class<?>> dataSourceHandlerMap = new HashMap<>();
    private final ConcurrentHashMap<String, AbsDataSource> mDSCache = new ConcurrentHashMap<>();

    private String mCurrentUid;

    public static DataSourceFactory getInstance() {
        return SingletonHolder.instance;
    }

    public void registerDatasourceHandler(String key, Class each) {
        dataSourceHandlerMap.put(key, each);
    }

    public void registerDataSource(String uid, Context uiContext) {
        if (TextUtils.equals(mCurrentUid, uid)) {
            return;
        }
        synchronized (mDSCache) {
            mCurrentUid = uid;
        }
    }

    /**
     * 获取指定的数据访问对象 AbsDataSource
     *
     * @param name
     *            数据库名称
     * @return 数据访问对象，未注册或创建失败时为null
     */
    public AbsDataSource getDataSource(String name) {
        // The fast path reads the concurrent cache without locking; on a miss the cache is read
        // again under the lock, and since put happens only there, no two instances are stored for
        // one name.
        AbsDataSource source = mDSCache.get(name);
        if (source == null) {
            synchronized (mDSCache) {
                Class<?> clz = dataSourceHandlerMap.get(name);
                if (clz == null) {
                    // An unregistered name logs and returns null; a failing constructor is printed
                    // and also yields null, and nothing is cached, so the next call tries again.
                    Log.e("DataSourceFactory", "Configuration Error in sDataSourceHandlerMap");
                } else {
                    try {
                        source = mDSCache.get(name);
                        if (source == null) {
                            source = (AbsDataSource) clz.newInstance();
                            mDSCache.put(name, source);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return source;
    }

    static class SingletonHolder {
        static DataSourceFactory instance = new DataSourceFactory();

        private SingletonHolder() { }
    }
}
