/*
 * Puts an ExpansionMultiTextView into a Robolectric activity on a fixed 360dp-wide xxhdpi screen
 * with native graphics, so that text measuring yields real line counts. It sets a short text, then
 * a long one, idles the main looper so the posted layout runs, and checks that the first row stays
 * on one line with the expand button visible.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ExpansionMultiTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ExpansionMultiTextViewTest {

    @Test
    public void newTextsShowOneLineEachWithTheExpandButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpansionMultiTextView view = new ExpansionMultiTextView(activity);
        activity.setContentView(view);
        // The first setText gives the view earlier content, so the assertions check that the
        // second call replaces it and not that a fresh view lays out correctly.
        view.setText(Collections.<CharSequence>singletonList("Clerk"));
        // The same view given a new text, longer than the screen is wide.
        String post = String.join(" ", Collections.nCopies(20, "Head of the Records Office"));
        view.setText(Arrays.<CharSequence>asList(post));
        // Layout and line measuring are posted to the main looper, so getLineCount would not
        // reflect the new text until this runs.
        ShadowLooper.idleMainLooper();

        TextView row = view.getTextViews().get(0);
        assertEquals(1, row.getLineCount());
        assertEquals(View.VISIBLE, view.findViewById(ResIds.id.expand).getVisibility());
    }
}
