/*
 * Declares how one kind of chat message is recognised, described and displayed: subclasses decide
 * canHandle and supply the type name, description, display type and config, content, menu items,
 * view model and detail model. Edit, copy and hide default to false, the extra view to null, the
 * span size to 0, and reset does nothing unless a subclass overrides it.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Message;

import java.util.List;

public abstract class MessageDisplayHandler {

    public abstract boolean canHandle(Message message);

    public abstract String getTypeName();

    public abstract String getDescription(Message message);

    public abstract MsgDisplayType getDisplayType(Message message);

    public abstract Object getContent(Message message);

    public boolean isEditable(Message message) {
        return false;
    }

    public boolean isCopyable(Message message) {
        return false;
    }

    public boolean isHidden(Message message) {
        return false;
    }

    public abstract DisplayConfig getDisplayConfig(MsgDisplayType displayType);

    public abstract List<MenuItem2> buildDisplayItems(Message message, List<MenuItem2> supitems);

    public abstract MessageViewModel createViewModel(Message message);

    public void reset() {

    }

    public MessageExtraView getExtraView(Message message) {
        return null;
    }

    public int getSpanSize(Message message) {
        return 0;
    }

    public abstract ChatDetailModel buildDetailModel(Message message);
}
