/*
 * Plugin extension that keeps a RawConfig passed in through setRawConfig and resolves the
 * getApplications slot from it into a list of BundleApplication via SlotResolver. Each call reads
 * whatever rawConfig holds at that moment, which is null until setRawConfig runs, and isEmpty
 * answers true whatever the config holds.
 */
package taurus;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class BundleApplicationsExtension extends BundleExtensionPlugin implements RawConfigHolder, EmptyCheckable {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,description = "",value = "getApplications")
    public List<BundleApplication> getApplications() {
        return SlotResolver.resolve(rawConfig, "getApplications", this, "", BundleApplication.class);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
