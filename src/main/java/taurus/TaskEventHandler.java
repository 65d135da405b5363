package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.TaskEvent;

public class TaskEventHandler implements EventVisitor<TaskEvent> {

    @Override
    public void visit(TaskEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Tasks: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
