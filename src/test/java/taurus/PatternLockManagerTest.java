/*
 * Exercises the pattern-lock manager, its session and the presenter that drives pattern setup and
 * verification, all through the one manager returned by getInstance. setUp initialises that
 * manager with the test application and then clears its session, so every test starts with no
 * saved pattern and no failure count. Outcomes are read from hasGesture, from the session's
 * failure count, and from the strings a recording view collects in the order the presenter calls
 * it.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.obravex.patternlock.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternLockManagerTest {

    private Context app;
    private PatternLockManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = PatternLockManager.getInstance();
        // init comes before clearSession, so the clear acts on a manager already bound to this
        // test's application.
        manager.init(app, false);
        manager.clearSession();
    }

    @Test
    public void savedPatternIsCheckedCountedAndCleared() {
        Session session = manager.getSession();
        session.savePattern("1235");
        // Verification is enabled only after a pattern exists, the order the presenter tests below
        // also use.
        manager.setVerifyEnabled(true);
        assertTrue(manager.hasGesture());

        // Two wrong entries raise the failure count to 2. The right entry then resets it to 0, as
        // the next assertions check.
        assertFalse(session.checkPattern("1478"));
        assertFalse(session.checkPattern("1478"));
        assertEquals(2, session.getFailedTimes());
        assertTrue(session.checkPattern("1235"));
        assertEquals(0, session.getFailedTimes());

        manager.clearSession();
        assertFalse(manager.hasGesture());
        // The session fetched before clearing no longer matches the old pattern, so a caller
        // holding that reference sees the clear too.
        assertFalse(session.checkPattern("1235"));
        // Clearing drops the pattern and count only; verification stays switched on.
        assertTrue(manager.isVerifyEnabled());
    }

    @Test
    public void fifthWrongInputLocksAndClearsTheSession() {
        manager.getSession().savePattern("1235");
        manager.setVerifyEnabled(true);
        RecordingView view = new RecordingView();
        PatternPresenter presenter = new PatternPresenter(app, true, 0);
        // With verification on, state 2 makes the presenter check input against the saved pattern,
        // and wrong input counts as a failure.
        presenter.setState(2);
        presenter.start(view);

        // Four wrong inputs leave the pattern in place. The first error names 4 tries and the
        // fourth names 1, so the count in the message goes down with each failure.
        for (int i = 0; i < 4; i++) {
            presenter.onInput("9876");
        }
        assertEquals(app.getString(R.string.patternlock_validate_fail_times, 4), view.events.get(0));
        assertEquals(app.getString(R.string.patternlock_validate_fail_times, 1), view.events.get(3));
        assertTrue(manager.hasGesture());

        // The fifth wrong input reports a lock instead of an error, and it drops the saved
        // pattern.
        presenter.onInput("9876");
        assertEquals("locked", view.events.get(4));
        assertFalse(manager.hasGesture());
    }

    @Test
    public void setupNeedsTwoMatchingEntriesOfFourDigits() {
        manager.setVerifyEnabled(false);
        RecordingView view = new RecordingView();
        PatternPresenter presenter = new PatternPresenter(app, true, 0);
        // Verification off forces setup whatever state is asked for.
        presenter.setState(2);
        presenter.start(view);

        // Each input adds one event. "123" gives too_short (0), "1235" is a first entry (1),
        // "1236" mismatches it (2), the next "1236" starts over (3), and the last "1236" confirms
        // it (4).
        presenter.onInput("123");
        presenter.onInput("1235");
        presenter.onInput("1236");
        // The mismatch restarts setup, so this is a first entry again.
        presenter.onInput("1236");
        assertFalse(manager.hasGesture());
        presenter.onInput("1236");

        assertEquals(app.getString(R.string.patternlock_set_too_short), view.events.get(0));
        assertEquals(app.getString(R.string.patternlock_set_not_match), view.events.get(2));
        assertEquals("success", view.events.get(4));
        assertTrue(manager.getSession().checkPattern("1236"));
    }

    /**
     * Records every callback as a string in call order. Hints are prefixed so they cannot match an
     * error message, while success and lock become fixed words.
     */
    private static class RecordingView implements PresenterView {
        final List<String> events = new ArrayList<>();

        @Override public void onSuccess() { events.add("success"); }
        @Override public void onError(String msg) { events.add(msg); }
        @Override public void onHint(String msg) { events.add("hint:" + msg); }
        @Override public void onLocked() { events.add("locked"); }
    }
}
