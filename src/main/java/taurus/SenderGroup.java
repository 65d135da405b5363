/*
 * One display group in a merged card: the shared text and the senders whose messages produced it.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class SenderGroup {
    // 分组的内容
    public CharSequence text;
    // 分组的成员, message相同的
    public List<SenderInfo> senders;

    public SenderGroup(CharSequence text) {
        this.text = text;
    }

    public void addSender(SenderInfo sender) {
        // Null senders are ignored, and the list is created on the first add, so senders stays
        // null for a group that never received one.
        if (sender == null) {
            return;
        }
        if (senders == null) {
            senders = new ArrayList<SenderInfo>();
        }
        senders.add(sender);
    }
}
