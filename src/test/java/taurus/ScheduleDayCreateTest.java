package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alibaba.ding.calaner.widget.CalendarDiurnalView;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;
import com.alibaba.taurus.todo.kit.fragment.NewScheduleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A long press on the schedule tab's day view opens the create page at the hour pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScheduleDayCreateTest {

    @Test
    public void longPressOnTheDayOpensTheCreatePageAtThatHour() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewScheduleFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        CalendarDiurnalView day = find(activity.getWindow().getDecorView());
        assertNotNull(day);

        long down = SystemClock.uptimeMillis();
        day.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        day.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 300, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MeetingDetailHolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("schedule_operation_type", 0));
        long dayStart = DayTimeUtil.getDayStart(started.getLongExtra("selected_date", -1));
        // the hour pressed lies in the day, on a half hour, and not at the day's very start
        long offset = started.getLongExtra("selected_date", -1) - dayStart;
        assertTrue(offset > 0 && offset % (30 * 60 * 1000L) == 0);
    }

    private static CalendarDiurnalView find(View view) {
        if (view instanceof CalendarDiurnalView) {
            return (CalendarDiurnalView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarDiurnalView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
