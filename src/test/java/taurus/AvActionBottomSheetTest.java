/*
 * Shows a sheet built twice from one builder on a FragmentActivity, idling the main looper after
 * each show. It then checks that the second build is the same instance, still showing, with its
 * title set and the second listener wired to the confirm button.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.taurus.R;
import com.alibaba.taurus.avmeeting.impl.ui.widget.bottomsheet.AvActionBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's action sheet: a second tap that shows it again while it is up keeps the one sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvActionBottomSheetTest {

    @Test
    public void showingTheSheetAgainWhileItIsUpKeepsTheOneSheetAndItsNewListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AvActionBottomSheet.SheetBuilder builder = new AvActionBottomSheet.SheetBuilder()
                .setActivity(activity).setTag("mute_all").setTitle("Mute all");
        List<String> confirmed = new ArrayList<>();
        AvActionBottomSheet first = builder.build();
        first.showSheet((view, tag, index) -> confirmed.add("first"));
        // Idling the main looper runs the queued show, so the first sheet is up before the second
        // build happens.
        shadowOf(Looper.getMainLooper()).idle();

        AvActionBottomSheet second = builder.build();
        second.showSheet((view, tag, index) -> confirmed.add(tag + " " + index));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(first, second);
        assertTrue(second.getDialog().isShowing());
        assertEquals("Mute all", ((TextView) second.getView().findViewById(R.id.tv_title)).getText().toString());
        second.getView().findViewById(R.id.tv_confirm).performClick();
        // Only the second listener fired, with the builder's tag and index 0; the first listener
        // would have added "first".
        assertEquals("[mute_all 0]", confirmed.toString());
    }
}
