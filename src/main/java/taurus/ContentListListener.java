/*
 * Callback that receives an iterator over chain nodes whenever their content list changes.
 */
package taurus;

import java.util.ListIterator;

interface ContentListListener {

    /**
     * 更新了节点内容
     */
    void onContentListChanged(ListIterator<ChainNode> rawIterator);
}
