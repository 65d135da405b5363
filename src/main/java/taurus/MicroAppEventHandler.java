package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.MicroAppEvent;

public class MicroAppEventHandler implements EventVisitor<MicroAppEvent> {

    @Override
    public void visit(MicroAppEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Micro apps: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
