/*
 * Combines robot markdown system messages through a single plugin into boxes of combine type 1212
 * with display count 1000, shown as CombinedSystemMarkdown, and does not extend them when earlier
 * history loads.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class MarkdownSystemCombineStrategy extends CompositeCombineStrategy {

    public MarkdownSystemCombineStrategy(){
        super(1212);
        addHandler(new RobotMarkdownMsgCombinePlugin());
    }

    @Override
    protected CombineBox newBox(List<Message> items) {
        CombineBox box = new CombineBox(1000, items, 1212);
        box.setDisplayType(MsgDisplayType.CombinedSystemMarkdown);
        return box;
    }
}
