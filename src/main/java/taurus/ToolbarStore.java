/*
 * Declares local storage of a toolbar per conversation id and module, plus updating a selected
 * plugin item.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;

interface ToolbarStore {
    int updateSelection(String cid, String module, long pluginId, long itemId);

    int saveToolbar(String cid, String module, ToolbarObject toolbar);

    ToolbarObject loadToolbar(String cid, String module);
}
