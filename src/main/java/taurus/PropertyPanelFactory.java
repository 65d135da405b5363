/*
 * Maps a toolbar tool descriptor to a newly built property panel. It tests the descriptor's class
 * in a fixed order and builds the panel for the first match with the given context. Nothing is
 * cached: each call returns a new panel, and a descriptor of no listed class gets null.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.AlignPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.AnnounceFontPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DateSelectPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DocFontPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DocInsertPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.DocInsertV2PropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.EmojiPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.FollowPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.InsertLinkPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetFontPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetFramePropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetInsertPropertyPanel;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.SheetOperatePanel;

/**
 * Builds the property panel a toolbar tool opens when it is selected; null for a tool without
 * one.
 */
public final class PropertyPanelFactory {

    private PropertyPanelFactory() {
    }

    /**
     * A null tool matches no instanceof test and falls through to null, as does any tool class not
     * tested here. Callers must handle null before showing a panel.
     */
    public static ToolRenderer createPanel(AbstractToolDescriptor tool, Context context) {
        // The first matching branch wins. If one tool class extends another, the subclass has to
        // be tested above its parent, or it gets the parent's panel.
        if (tool instanceof AlignmentTool) {
            return new AlignPropertyPanel(context);
        } else if (tool instanceof AnnounceFontTool) {
            return new AnnounceFontPropertyPanel(context);
        } else if (tool instanceof DateTool) {
            return new DateSelectPanel(context);
        } else if (tool instanceof DocFontTool) {
            return new DocFontPropertyPanel(context);
        } else if (tool instanceof DocInsertTool) {
            // DocInsertTool and DocInsertV2Tool have separate branches and separate panels. A V2
            // descriptor reaches its own panel only if it is not also a DocInsertTool.
            return new DocInsertPropertyPanel(context);
        } else if (tool instanceof DocInsertV2Tool) {
            return new DocInsertV2PropertyPanel(context);
        } else if (tool instanceof EmojiTool) {
            return new EmojiPropertyPanel(context);
        } else if (tool instanceof FollowTool) {
            return new FollowPropertyPanel(context);
        } else if (tool instanceof InsertLinkTool) {
            return new InsertLinkPropertyPanel(context);
        } else if (tool instanceof SheetFontTool) {
            return new SheetFontPropertyPanel(context);
        } else if (tool instanceof SheetFrameTool) {
            return new SheetFramePropertyPanel(context);
        } else if (tool instanceof SheetInsertTool) {
            return new SheetInsertPropertyPanel(context);
        } else if (tool instanceof SheetOperateTool) {
            return new SheetOperatePanel(context);
        }
        return null;
    }
}
