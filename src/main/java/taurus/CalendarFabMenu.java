package taurus;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The floating buttons of the schedule tab inside their root view: "create" (the listener's
 * onStart) and "back to today" (onStop). The today button shows today's day of the month and is
 * offered only while another day is selected.
 */
public class CalendarFabMenu {

    private final View rootView;
    private View createButton;
    private TextView todayButton;
    private StartStopCallback listener;

    public CalendarFabMenu(View rootView) {
        this.rootView = rootView;
    }

    public void setListener(StartStopCallback listener) {
        this.listener = listener;
    }

    /** Looks the two buttons up in the root and hands their clicks to the listener. */
    public void bindButtons() {
        createButton = rootView.findViewById(R.id.iv_schedule_create);
        todayButton = (TextView) rootView.findViewById(R.id.tv_schedule_today);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
        updateTodayIcon(System.currentTimeMillis());
    }

    public void setRootVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCreateVisible(boolean visible) {
        if (createButton != null) {
            createButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** selectedTime is the selected day: the today button hides when it is today. */
    public void updateTodayIcon(long selectedTime) {
        if (todayButton == null) {
            return;
        }
        long now = System.currentTimeMillis();
        todayButton.setText(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        todayButton.setVisibility(CalendarDateUtil.isSameDay(selectedTime, now) ? View.GONE : View.VISIBLE);
    }
}
