/*
 * Pairs a content model with a visibility flag that starts true.
 */
package taurus;

import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;

public class DingContentHolder {
    public boolean visible = true;
    public DingContentModel model;
}
