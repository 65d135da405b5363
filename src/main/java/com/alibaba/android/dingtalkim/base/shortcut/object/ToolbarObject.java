package com.alibaba.android.dingtalkim.base.shortcut.object;

import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarItemModel;
import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat's toolbar: its buttons, the version they are of, and until when a stored copy may be
 * used without asking the server.
 */
public class ToolbarObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ToolbarItemObject> mItems;
    public long mVersion;
    /** Time (ms) after which the stored toolbar is fetched again. */
    public long mCacheExpiredMs;
    /** Set when the server answers degraded: only the stored toolbar's expiry and version are renewed. */
    public boolean isDegrade;

    /** Null for a null model; the expiry is the model's cache time from now. */
    public static ToolbarObject fromIdl(ToolbarModel model) {
        if (model == null) {
            return null;
        }
        ToolbarObject object = new ToolbarObject();
        object.mVersion = model.version != null ? model.version : 0L;
        long cacheMs = model.cacheTimeMs != null ? model.cacheTimeMs : 0L;
        object.mCacheExpiredMs = System.currentTimeMillis() + cacheMs;
        object.isDegrade = model.degrade != null && model.degrade;
        object.mItems = new ArrayList<>();
        if (model.items != null) {
            for (ToolbarItemModel itemModel : model.items) {
                ToolbarItemObject item = ToolbarItemObject.fromIdl(itemModel);
                if (item != null) {
                    object.mItems.add(item);
                }
            }
        }
        return object;
    }
}
