/*
 * Presents one Extension as a read-only RawConfig. getValue resolves a container id from the
 * stored source path, and four fixed keys expose the extension's id, payloads, constraints and
 * settingMap as strings. hasKey and getString accept exactly the same four keys, so a caller that
 * checks hasKey first gets that field's value, which may be null. The remaining getters return
 * null, or false for getBoolean, whatever the key.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;
import com.alibaba.taurus.android.bundle.model.Extension;

import java.util.List;

public class JsonPluginConfig implements RawConfig {

    private String sourcePath;
    private Extension extension;

    public JsonPluginConfig(String path,Extension extension) {
        this.sourcePath = path;
        this.extension = extension;
    }

    @Override
    public String getValue() {
        return ExtensionRegistry.resolveContainerId(sourcePath);
    }

    @Override
    public ConfigAction getAction() {
        return ConfigAction.OVERRIDE;
    }

    @Override
    public boolean hasKey(String s) {
        // equals is called on the argument, so a null key throws NullPointerException here and in
        // getString.
        return s.equals("taurus_json_plugin_get_plugin_id") ||
                s.equals("taurus_json_plugin_get_payloads") ||
                s.equals("taurus_json_plugin_get_constraints") ||
                s.equals("taurus_json_plugin_get_settings");
    }

    @Override
    public ConfigAction getActionFor(String s) {
        return null;
    }

    @Override
    public Boolean getBoolean(String s, ConditionEvaluator conditionEvaluator) {
        return false;
    }

    @Override
    public Integer getInteger(String s, ConditionEvaluator conditionEvaluator) {
        return null;
    }

    @Override
    public String getString(String s, ConditionEvaluator conditionEvaluator) {
        // Each key maps to one Extension field. Any other key yields null.
        if(s.equals("taurus_json_plugin_get_plugin_id")) return extension.id;
        if(s.equals("taurus_json_plugin_get_payloads")) return extension.payloads;
        if(s.equals("taurus_json_plugin_get_constraints")) return extension.constraints;
        if(s.equals("taurus_json_plugin_get_settings")) return extension.settingMap;
        return null;
    }

    @Override
    public List<String> getStringList(String s, ConditionEvaluator conditionEvaluator) {
        return null;
    }
}
