/*
 * Maps each plugin instance's @Customized biz code to that instance within one plugin type, and
 * registering another instance with the same code replaces the first. The annotation is read from
 * the concrete class only, and a missing or empty bizCode throws IllegalArgumentException before
 * anything is stored.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PluginTypeRegistry {

    private Map<String, PluginInterface> plugins = new ConcurrentHashMap<>();

    void register(PluginInterface plugin) {
        String bizCode = resolveBizCode(plugin.getClass());

        plugins.put(bizCode, plugin);
    }

    PluginInterface getPlugin(String bizCode) {
        return plugins.get(bizCode);
    }

    private String resolveBizCode(Class<?> cls) {
        Customized ann = cls.getAnnotation(Customized.class);
        if (ann == null || TextUtils.isEmpty(ann.bizCode())) {
            throw new IllegalArgumentException("not customized bizCode");
        }
        return ann.bizCode();
    }
}
