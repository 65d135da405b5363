package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.CommonEvent;

public class CommonEventHandler implements EventVisitor<CommonEvent> {

    @Override
    public void visit(CommonEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Chat settings, tag filter and markdown links: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
