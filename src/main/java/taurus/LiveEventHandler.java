package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.LiveEvent;

public class LiveEventHandler implements EventVisitor<LiveEvent> {

    @Override
    public void visit(LiveEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Live: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
