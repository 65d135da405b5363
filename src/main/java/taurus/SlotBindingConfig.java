/*
 * Wraps another RawConfig and adds slot bindings on top of it. Value, action and scalar lookups
 * pass straight through to the wrapped config, while slot lookups check the binding list first. A
 * slot named by any binding counts as present and reports OVERRIDE; otherwise the wrapped config
 * decides. getStringList appends one entry for each binding whose container and slot both match,
 * in the form container$slot$extensionId.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;
import com.alibaba.taurus.android.bundle.model.ExtensionBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlotBindingConfig implements RawConfig {
    private String containerId;
    private List<ExtensionBinding> extensionBindings;
    private RawConfig originRawConfig;

    public SlotBindingConfig(String containerId,List<ExtensionBinding> extensionBindings,RawConfig rawConfig) {
        this.containerId = containerId;
        // A null binding list becomes an empty one, so the loops below need no null check.
        if (extensionBindings == null){
            this.extensionBindings = Collections.emptyList();
        }else{
            this.extensionBindings = extensionBindings;
        }
        originRawConfig = rawConfig;
    }

    @Override
    public String getValue() {
        return originRawConfig.getValue();
    }

    @Override
    public ConfigAction getAction() {
        return originRawConfig.getAction();
    }

    @Override
    public boolean hasKey(String slotId) {
        for (ExtensionBinding binding : extensionBindings) {
            // containerId is not checked here. A binding for any container makes the slot count as
            // present.
            if (!TextUtils.isEmpty(binding.getSlotId()) && binding.getSlotId().equals(slotId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ConfigAction getActionFor(String slotId) {
        for (ExtensionBinding binding : extensionBindings) {
            if (!TextUtils.isEmpty(binding.getSlotId()) && binding.getSlotId().equals(slotId)) {
                return ConfigAction.OVERRIDE;
            }
        }
        // Slots with no binding fall back to whatever action the wrapped config gives for that
        // slot.
        return originRawConfig.getActionFor(slotId);
    }

    @Override
    public Boolean getBoolean(String key, ConditionEvaluator conditionEvaluator) {
        return originRawConfig.getBoolean(key,conditionEvaluator);
    }

    @Override
    public Integer getInteger(String key, ConditionEvaluator conditionEvaluator) {
        return originRawConfig.getInteger(key,conditionEvaluator);
    }

    @Override
    public String getString(String key, ConditionEvaluator conditionEvaluator) {
        return originRawConfig.getString(key,conditionEvaluator);
    }

    @Override
    public List<String> getStringList(String key, ConditionEvaluator conditionEvaluator) {
        List<String> strings = originRawConfig.getStringList(key,conditionEvaluator);
        // A null result from the wrapped config starts a fresh empty list.
        if(strings == null){
            strings = new ArrayList<>();
        }
        List<ExtensionBinding> extensions = new ArrayList<>();
        for (ExtensionBinding binding : extensionBindings) {
            // Unlike hasKey, both the container and the slot must match before a binding
            // contributes.
            if(binding.getContainerId() != null && binding.getContainerId().equals(containerId)
                    && binding.getSlotId() != null && binding.getSlotId().equals(key)){
                extensions.add(binding);
            }
        }

        if(!extensions.isEmpty()) {
            for (ExtensionBinding extension :extensions){
                // For example, containerId "home", key "top" and extension id "ext1" add
                // "home$top$ext1" after any entries from the wrapped config.
                strings.add(containerId + "$" + key + "$" + extension.extension.id);
            }
        }

        return strings;
    }
}
