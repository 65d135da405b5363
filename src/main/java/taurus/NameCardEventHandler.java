package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.NameCardEvent;

public class NameCardEventHandler implements EventVisitor<NameCardEvent> {

    @Override
    public void visit(NameCardEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Name cards: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
