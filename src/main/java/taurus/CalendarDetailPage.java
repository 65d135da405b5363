/*
 * Container for the calendar detail page that holds its raw configuration and resolves the
 * detail_page_operation slot into a list built from CalendarSortMenu. The config is read from
 * ConfigManager2 when the object is created and stays null if no manager instance exists.
 * setRawConfig can replace it before getOperations resolves the slot.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer(value = "calendar_detail_page")
public class CalendarDetailPage implements RawConfigHolder {

    private RawConfig config = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("calendar_detail_page");


    @Override
    public void setRawConfig(RawConfig config) {
        this.config = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.config;
    }

    @Slot(value = "detail_page_operation", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List getOperations() {
        return SlotResolver.resolve(config, "detail_page_operation", this, "", CalendarSortMenu.class);
    }
}
