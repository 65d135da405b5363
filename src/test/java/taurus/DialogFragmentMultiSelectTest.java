/*
 * Shows a three-option dialog whose title and option texts come from argument keys, taps its
 * second option, and checks that only that option's listener ran and that the dialog was
 * dismissed, so no fragment remains under its tag.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.dialog.DialogFragmentMultiSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogFragmentMultiSelectTest {

    @Test
    public void theTappedOptionDoesItsWorkAndClosesTheDialog() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("title", "Save the draft?");
        args.putString("option1", "Save");
        args.putString("option2", "Discard");
        args.putString("option3", "Cancel");
        DialogFragmentMultiSelect dialog = new DialogFragmentMultiSelect();
        dialog.setArguments(args);
        List<String> chosen = new ArrayList<>();
        dialog.setOption1ClickListener(v -> chosen.add("save"));
        dialog.setOption2ClickListener(v -> chosen.add("discard"));
        // The tag passed to show is the one the last assertion looks the fragment up by. Idling
        // the main looper lets the pending fragment transaction commit, so getView returns the
        // inflated view.
        dialog.show(page.getSupportFragmentManager(), "draft");
        ShadowLooper.idleMainLooper();

        TextView discard = dialog.getView().findViewById(LoadingResources.id.tv_dialog_multi_select_option2);
        assertEquals("Discard", discard.getText().toString());
        // Option3 has no listener, and this click must add only "discard". Idling again runs the
        // dismissal before the fragment lookup.
        discard.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[discard]", chosen.toString());
        assertNull("the dialog is closed", page.getSupportFragmentManager().findFragmentByTag("draft"));
    }
}
