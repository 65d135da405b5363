/*
 * Combines join-group, QR-scan join and invite markdown system messages into System-displayed
 * boxes of combine type 1212 with display count 1000. Like its base class, it does not take part
 * in upward merging when earlier history loads.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class NotificationCombineStrategy extends CompositeCombineStrategy {

    public NotificationCombineStrategy(){

        super(1212);
        addHandler(new JoinGroupSystemMsgCombinePlugin());
        addHandler(new ScanQrGroupSystemMsgCombinePlugin());
        addHandler(new InviteGroupMarkdownMsgCombinePlugin());
    }

    @Override
    protected CombineBox newBox(List<Message> items) {
        CombineBox box = new CombineBox(1000, items, 1212);
        box.setDisplayType(MsgDisplayType.System);
        return box;
    }
}
