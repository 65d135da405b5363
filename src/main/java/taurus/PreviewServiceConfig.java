/*
 * Holds the raw configuration for "preview" and resolves its "preview_services" slot into a list
 * of FilePreviewHandler objects. The first config comes from ConfigManager2 when the object is
 * built, and stays null if there is no manager. setRawConfig replaces it, and each
 * getPreviewServices call resolves against whichever config is current.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("preview")
public class PreviewServiceConfig implements RawConfigHolder {

    private RawConfig rawConfig = null == ConfigManager2.getInstance() ? null : ConfigManager2.getInstance().getRawConfig("preview");


    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(value = "preview_services", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List<FilePreviewHandler> getPreviewServices() {
        return SlotResolver.resolveList(this.rawConfig, "preview_services", this, "", FilePreviewHandler.class);
    }

}
