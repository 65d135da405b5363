package taurus;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

/**
 * One entry of the OA work-message filter: the micro app whose messages it shows, whether it is
 * the filter in use (active), and whether a message of its sender came in while another filter
 * was in use (selected).
 */
public class OaFilterItem {

    private MicroAPPObject appObject;
    private boolean selected;
    private boolean active;

    public MicroAPPObject getAppObject() {
        return appObject;
    }

    public void setAppObject(MicroAPPObject appObject) {
        this.appObject = appObject;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
