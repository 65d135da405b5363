package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.todo.bean.todo.MessageScheduleBean;

public class MessageScheduleNavigatorImpl implements MessageScheduleNavigator {
    @Override
    public void openFromActivity(MessageScheduleBean messageScheduleBean, Activity activity) {
        Router.getInstance().build("/todo/meeting/detail")
                .withString("MESSAGE_SCHEDULE", JSON.toJSONString(messageScheduleBean))
                .withInt("schedule_operation_type", 8)
                .navigation(activity);
    }

    @Override
    public void openFromContext(MessageScheduleBean messageScheduleBean, Context context){
        // Must keep the same route and extras as openFromActivity, or the two entry points open
        // the screen differently.
        Router.getInstance().build("/todo/meeting/detail")
                .withString("MESSAGE_SCHEDULE", JSON.toJSONString(messageScheduleBean))
                .withInt("schedule_operation_type", 8)
                .navigation(context);
    }
}
