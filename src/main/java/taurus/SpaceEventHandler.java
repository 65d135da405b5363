package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.SpaceEvent;

public class SpaceEventHandler implements EventVisitor<SpaceEvent> {

    @Override
    public void visit(SpaceEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Space files: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
