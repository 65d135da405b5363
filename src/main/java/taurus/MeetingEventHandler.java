package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.MeetingEvent;

public class MeetingEventHandler implements EventVisitor<MeetingEvent> {

    @Override
    public void visit(MeetingEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Meetings: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
