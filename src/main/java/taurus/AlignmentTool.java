/*
 * Declares the main-type alignment tool, which shows a list icon, opens AlignPropertyPanel and
 * reads its order from the "alignment" entry of params. ToolbarController fills params with
 * submitted properties that match these tags.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.AlignPropertyPanel;

public class AlignmentTool extends AbstractToolDescriptor {

    /**
     * Kept in this class's own field and returned by getIcon. ToolbarController skips any tool
     * whose icon is null, so this must be set.
     */
    private ToolbarIcon icon2;

    public AlignmentTool() {
        icon2 = new ToolbarIcon(DocResources.IconResources.icon_doc_list);
        setType(ToolbarType.TypeMain);
    }


    @Override
    public int getOrder() {
        return ValueUtils.getIntValue("alignment", params);
    }

    @Override
    public boolean isCustom() {
        return getOrder() == 1 ? true : false;
    }

    @Override
    public String[] getTags() {
        return new String[]{"hAlign","list","alignment"};
    }

    @Override
    public ToolbarIcon getIcon() {
        return icon2;
    }

    @Override
    public Class<AlignPropertyPanel> getViewClass() {
        return AlignPropertyPanel.class;
    }
}
