package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.ding.calaner.data.object.MergeEvent;

import java.util.List;

/**
 * Shows the events that one merged day-view card stands for, one row each by subject. Picking a
 * row hands it to that event's own day delegate, as a tap on its card would.
 */
public class MergeEventNavigator {

    private MergeEventNavigator() {
    }

    /** Nothing is shown without a live activity. onDismiss, if given, is told when the list closes. */
    public static void showMergedEvents(final Activity activity, MergeEvent mergeEvent, DialogInterface.OnDismissListener onDismiss) {
        if (!ActivityUtils.isActivityAlive(activity) || mergeEvent == null) {
            return;
        }
        final List<BaseCalendarEvent> events = mergeEvent.getEvents();
        String[] subjects = new String[events.size()];
        for (int i = 0; i < subjects.length; i++) {
            subjects[i] = events.get(i).getSubject();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(subjects, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        CalendarEvent.DayEventDelegate delegate = events.get(which).getDayEventDelegate();
                        if (delegate != null) {
                            delegate.prepare(activity);
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
