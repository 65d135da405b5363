package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.MemberEvent;

public class MemberEventHandler implements EventVisitor<MemberEvent> {

    @Override
    public void visit(MemberEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Group members: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
