/*
 * Holds one process-wide store of personal cloud settings keyed by group and key. Reads first
 * check a local map of values written but not yet confirmed, then fall back to SettingsService.
 * Writes put the value in that map, send it to SettingsService, and remove it again on success or
 * error. On success the registered listeners are called synchronously under the object lock.
 * Listeners are held by weak reference, and adding or removing one during a notification edits a
 * copy that replaces the live list once the outermost notification returns.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理云端个人设置的值
 * <ol>
 * <li>从本地缓存或设置服务获取值</li>
 * <li>提供修改值的接口</li>
 * <li>支持值更新后通知变更</li>
 * </ol>
 */
public class CloudSettingStore {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built store.
     */
    private static volatile CloudSettingStore instance;
    /**
     * Live list walked by notifyListeners; entries whose listener was collected stay here as empty
     * references until removeListener prunes them.
     */
    private final ArrayList<WeakReference<SettingChangeListener>> listeners = new ArrayList<>();
    /**
     * Copy of listeners made on the first add or remove during a notification; null while no
     * change is pending.
     */
    private ArrayList<WeakReference<SettingChangeListener>> pendingListeners;
    private boolean initialized = false;
    /**
     * Values written locally and awaiting a SettingsService reply, keyed by buildKey.
     */
    private Map<String, String> values = new ConcurrentHashMap<>();

    public static CloudSettingStore getInstance() {
        if (instance == null) {
            synchronized (CloudSettingStore.class) {
                if (instance == null) {
                    instance = new CloudSettingStore();
                }
            }
        }

        return instance;
    }

    private CloudSettingStore() {
    }

    /**
     * 获取个人设置的值
     *
     * @param group 渠道
     * @param key   设置KEY
     * @return 设置值
     */
    public String getValue(final String group, final String key) {
        // A pending local write wins over the service's value, so a read right after setValue sees
        // the new value before the server replies.
        final String settingKey = buildKey(group, key);
        if (values.containsKey(settingKey)) {
            return values.get(settingKey);
        }

        CloudSetting setting = SettingsService.getInstance().getSetting(group, key);
        if (setting != null) {
            return setting.getValue();
        } else {
            return null;
        }
    }

    /**
     * 编辑个人设置项
     *
     * @param group 渠道
     * @param key   设置KEY
     * @param value 设置值
     * @param scope 作用域
     */
    public void setValue(final String group, final String key, final String value, final CloudSetting.EffectScopeType scope) {
        updateValue(group, key, value, scope, false);
    }

    /**
     * 编辑个人设置项
     *
     * @param group    渠道
     * @param key      设置KEY
     * @param value    设置值
     * @param scope    作用域
     * @param isUevent 透传给设置服务的标志
     */
    public void updateValue(final String group, final String key, final String value,
                            final CloudSetting.EffectScopeType scope, final boolean isUevent) {
        if (group == null || key == null) {
            return;
        }

        final String settingKey = buildKey(group, key);
        // null is stored as "" because ConcurrentHashMap rejects null values, so a pending clear
        // reads back as "".
        values.put(settingKey, value == null ? "" : value);

        SettingsService.getInstance().updateString(group, key, value, scope, isUevent, new Callback<CloudSetting>() {
            @Override
            public void onSuccess(CloudSetting setting) {
                // The pending entry is dropped on both success and error; after that, getValue
                // reads from SettingsService again.
                values.remove(settingKey);
                if (setting != null) {
                    // The old value is passed as "", so listeners are called unless the confirmed
                    // value is also "" or null; the change source is 1.
                    notifyListeners(group, key, "", setting.getValue(), 1);
                }
            }

            @Override
            public void onException(String s, String s1) {
                values.remove(settingKey);
            }

            @Override
            public void onProgress(CloudSetting setting, int i) {

            }
        });
    }

    @Deprecated
    public int getDefaultStatus(final String group, final String key) {
        return 2;
    }

    @Deprecated
    public void applyLegacyValues(final String[] groups, final String[] keys) {
    }

    /******************* 设置项变更监听 *********************/

    private String buildKey(String group, String key) {
        // For example, group "user_settings" and key "silence_mode" give
        // "user_settings_silence_mode".
        return group + "_" + key;
    }

    /**
     * 添加设置项的变化监听器
     *
     * @param listener 待添加的监听器
     */
    public synchronized void addListener(final SettingChangeListener listener) {
        if (listener == null) {
            return;
        }

        // While notifyListeners is iterating, the live list is left untouched; the addition goes
        // to pendingListeners, which is seeded with a copy of the current list so existing entries
        // are kept.
        if (notifyDepth > 0) {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>(listeners);
            }
            pendingListeners.add(new WeakReference<>(listener));
        } else {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * 移除设置项的变化监听器
     *
     * @param listener 待移除的监听器
     */
    public synchronized void removeListener(final SettingChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (notifyDepth > 0) {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>(listeners);
            }
        }
        // During a notification the removal edits the pending copy; otherwise it edits the live
        // list directly.
        final ArrayList<WeakReference<SettingChangeListener>> ls = notifyDepth > 0 ? pendingListeners : listeners;

        // Walks backwards so that removing index i does not shift entries still to be visited; it
        // also drops references whose listener was collected.
        for (int i = ls.size() - 1; i >= 0; --i) {
            SettingChangeListener l = ls.get(i).get();
            if (l == null || listener == l) {
                ls.remove(i);
            }
        }
    }

    /**
     * Swaps the pending copy into the live list; notifyListeners calls this only once the nesting
     * count is back to zero.
     */
    private synchronized void flushPendingListeners() {
        if (pendingListeners != null) {
            listeners.clear();
            listeners.addAll(pendingListeners);
            pendingListeners = null;
        }
    }

    /**
     * Number of notifyListeners calls currently on the stack; it goes above one when a listener's
     * callback leads to another notification, because the monitor lock is reentrant.
     */
    private int notifyDepth = 0;

    /**
     * 设置值变化时，通知监听器
     * 两个值同时为空或相等时不回调
     *
     * @param group        设置项渠道
     * @param key          设置项KEY
     * @param oldValue     设置项旧值
     * @param newValue     设置项新值
     * @param changeSource 值变化来源
     */
    private synchronized void notifyListeners(final String group, final String key, final String oldValue,
                                              final String newValue, final int changeSource) {
        // Skips when both values are null or equal: "" to "" returns early, while "" to "1"
        // notifies.
        if ((oldValue == null && newValue == null) || (oldValue != null && oldValue.equals(newValue))) {
            return;
        }

        notifyDepth++;
        // The size can't change during this loop, because add and remove divert to
        // pendingListeners while notifyDepth is above zero.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() != null) {
                listeners.get(i).get().onSettingChanged(group, key, oldValue, newValue, changeSource);
            }
        }
        notifyDepth--;
        if (notifyDepth == 0) {
            flushPendingListeners();
        }
    }

    /**
     * Called on the thread that delivers the SettingsService success callback, while the store's
     * lock is held.
     */
    public interface SettingChangeListener {

        /**
         * 如果设置项有变化会同步回调该接口
         *
         * @param group        设置项渠道
         * @param key          设置项KEY
         * @param oldValue     设置项旧值
         * @param newValue     设置项新值
         * @param changeSource 值变化来源
         */
        void onSettingChanged(final String group, final String key, final String oldValue,
                              final String newValue, final int changeSource);

    }
}
