package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.ConversationEvent;

public class ConversationEventHandler implements EventVisitor<ConversationEvent> {

    @Override
    public void visit(ConversationEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Group settings pages: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
