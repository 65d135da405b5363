/*
 * Declares the main-type announcement font tool, which opens AnnounceFontPropertyPanel and takes
 * its order from the "anounceformat" params entry.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.AnnounceFontPropertyPanel;

public class AnnounceFontTool extends AbstractToolDescriptor {

    public AnnounceFontTool() {
        icon = new ToolbarIcon(DocResources.IconResources.icon_doc_font);
        setType(ToolbarType.TypeMain);
    }


    @Override
    public int getOrder() {
        return ValueUtils.getIntValue("anounceformat", params);
    }

    @Override
    public boolean isCustom() {
        return getOrder() == 1 ? true : false;
    }

    /**
     * ToolbarController copies a submitted property into this tool's params when its key is one of
     * these eight. A change to "bold", for example, reaches this tool and re-renders its panel if
     * that panel is open.
     */
    @Override
    public String[] getTags() {
        return new String[]{"bold", "italic", "strikethrough",
                "underline", "heading", "color", "highlight", "anounceformat"};
    }

    @Override
    public ToolbarIcon getIcon() {
        return icon;
    }

    @Override
    public Class<AnnounceFontPropertyPanel> getViewClass() {
        return AnnounceFontPropertyPanel.class;
    }

}
