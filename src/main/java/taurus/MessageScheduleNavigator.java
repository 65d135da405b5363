/*
 * Opens the detail screen for a MessageScheduleBean. One entry point takes an Activity and the
 * other takes any Context.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.taurus.todo.bean.todo.MessageScheduleBean;

public interface MessageScheduleNavigator {

    void openFromActivity(MessageScheduleBean messageScheduleBean, Activity activity);

    void openFromContext(MessageScheduleBean messageScheduleBean, Context context);
}
