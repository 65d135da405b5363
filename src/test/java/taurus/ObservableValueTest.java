/*
 * Covers ObservableValue's delivery rules. Changes set from any thread reach observers later, on
 * the main looper and in order. Equal values are skipped unless forced, and a stored null reads
 * back as the default given second to the constructor. A removed observer, and a lifecycle-bound
 * one whose activity is destroyed, hears nothing more. Recorder logs each value and whether it
 * arrived on the main looper, and idleMain runs the queued main-looper work, so deliveries happen
 * only at chosen points.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableValueTest {

    private static class Recorder extends ObservableValue.ValueObserver<String> {
        final List<String> values = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();

        @Override
        public void onChange(String value) {
            values.add(value);
            // Records true only when onChange runs on the main thread's looper.
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    private static class LifecycleRecorder extends Recorder {
        @Override
        protected boolean needsLifecycle() {
            // The last test binds this observer to an activity and expects it to go once that
            // activity is destroyed.
            return true;
        }
    }

    private static void idleMain() {
        // Runs every task queued on the main looper; without this call, deliveries posted by
        // setValue stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void observersHearEachChangeOnTheMainThread() throws Exception {
        ObservableValue<String> state = new ObservableValue<>("idle", "none");
        Recorder recorder = new Recorder();
        state.addObserver(recorder);

        // Set from a background thread: delivered later, on the main thread, in order.
        Thread worker = new Thread(() -> {
            state.setValue("loading");
            state.setValue("done");
        });
        worker.start();
        // The timed join keeps a stuck worker from hanging the test.
        worker.join(TimeUnit.SECONDS.toMillis(5));
        assertEquals("done", state.getValue());
        // The value is already "done", yet nothing is delivered until the main looper is idled.
        assertTrue(recorder.values.isEmpty());

        idleMain();
        assertEquals(Arrays.asList("loading", "done"), recorder.values);
        assertEquals(Arrays.asList(true, true), recorder.onMain);
    }

    @Test
    public void equalValuesAreIgnoredUnlessForced() {
        ObservableValue<String> state = new ObservableValue<>("a", "none");
        Recorder recorder = new Recorder();
        state.addObserver(recorder);

        // "a" equals the current value, so the call returns false and sends no notification.
        assertFalse(state.updateValue("a"));
        // Forced: the call returns false because the value is unchanged, yet observers still hear
        // "a", the first entry asserted below.
        assertFalse(state.applyValue("a", true));
        // null differs from "a", so the call returns true; getValue then answers the default
        // "none", while observers receive null itself.
        assertTrue(state.updateValue(null));
        assertEquals("none", state.getValue());
        // A second null equals the stored null, so it returns false and nothing is delivered.
        assertFalse(state.updateValue(null));
        idleMain();
        assertEquals(Arrays.asList("a", null), recorder.values);

        state.removeObserver(recorder);
        state.setValue("b");
        idleMain();
        // After removal "b" is not delivered, so the list stays at the two earlier values.
        assertEquals(2, recorder.values.size());
    }

    @Test
    public void lifecycleObserverIsRemovedWhenItsActivityIsDestroyed() {
        ObservableValue<String> state = new ObservableValue<>("a", "none");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        LifecycleRecorder recorder = new LifecycleRecorder();
        recorder.bind(screen.get(), RuntimeEnvironment.getApplication());
        state.addObserver(recorder);
        // Idled after adding, so any work the lifecycle binding posted runs before the first
        // change.
        idleMain();

        state.setValue("b");
        idleMain();
        assertEquals(Arrays.asList("b"), recorder.values);

        // The activity is destroyed and the looper idled before "c" is set; the assertion then
        // shows the observer no longer hears changes.
        screen.pause().stop().destroy();
        idleMain();
        state.setValue("c");
        idleMain();
        assertEquals(Arrays.asList("b"), recorder.values);
    }
}
