package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.DingEvent;

public class DingEventHandler implements EventVisitor<DingEvent> {

    @Override
    public void visit(DingEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Ding: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
