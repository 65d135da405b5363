/*
 * Abstract toolbar service. filterMessages, loadToolbarConfig and loadToolbarList deliver their
 * results through a DataCallback2 instead of a return value, while reportEvent and updateSettings
 * return nothing. loadToolbarConfig also takes a panel id plus the container width and height.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.shortcut.object.EventChannelObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentReqObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentResObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarConfigDetailObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarConfigObject;

import java.util.List;
import java.util.Map;

public abstract class ToolbarApi {

    public abstract void filterMessages(MsgFilterContentReqObject req, DataCallback2<MsgFilterContentResObject> callback);

    public abstract void loadToolbarConfig(long panelId, int containerWidth, int containerHeight, DataCallback2<ToolbarConfigDetailObject> callback);

    public abstract void loadToolbarList(DataCallback2<List<ToolbarConfigObject>> callback);

    public abstract void reportEvent(String functionName, EventChannelObject event);

    /**
     * The properties are string key-value pairs applied under the given settings type string.
     */
    public abstract void updateSettings(String type, Map<String, String> properties);
}
