package com.alibaba.taurus.traceroute;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.taurus.traceroute.activity.DiagnosticHistoryActivity;
import com.alibaba.taurus.traceroute.activity.NetworkDiagnosticActivity;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.regex.Pattern;

import server.Records;

/**
 * Network diagnosis and its history: signed in, the user opens the diagnosis from the
 * common settings; the history page has no records yet, and its "network diagnosis" probes the
 * hosts the tenant's configuration names (the server stand-in on this machine), one card a host
 * with its packets and times, then the report.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class NetworkDiagnosisTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theDiagnosisProbesTheConfiguredHostsAndReports() throws Exception {
        Records records = new Records();
        records.config("tenant", "tenant_config", "initiative_ndr_domain_list", "[\"http://127.0.0.1:8080/\",\"http://127.0.0.1:8081/\"]");
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        Tappable.tap(Tappable.check("Network diagnosis", common.findViewById(R.id.btn_diagnosis), null));
        Activity history = AgreedStart.openNextStarted();
        assertTrue(history instanceof DiagnosticHistoryActivity);
        AgreedStart.waitUntil(() -> history.findViewById(R.id.empty_view).isShown());
        // The history with no records says so in words.
        Tappable.check("the empty history", history.findViewById(R.id.empty_view), history.getString(R.string.default_empty_tips));

        // The header's text item at the right ("Network check") ends inside the screen with the
        // item's padding, not on its edge with its last letter cut.
        TextView check = (TextView) ((ViewGroup) history.findViewById(R.id.right_item)).getChildAt(0);
        int[] at = new int[2];
        check.getLocationInWindow(at);
        int room = history.getWindow().getDecorView().getWidth() - at[0] - check.getWidth();
        assertTrue(check.getText() + " ends " + room + " px from the edge", room >= history.getResources().getDimensionPixelSize(R.dimen.taurus_header_widget_common_margin));
        Tappable.tap(Tappable.check("Network check", history.findViewById(R.id.right_item), null));
        Activity diagnosis = AgreedStart.openNextStarted();
        assertTrue(diagnosis instanceof NetworkDiagnosticActivity);

        // The progress and then the result lie on the page, inside the window.
        String cards = checkUntilTheReport(diagnosis);
        assertTrue(cards, cards.contains("Server 1") && cards.contains("Server 2"));
        assertTrue(cards, Pattern.compile("Sent \\d+, success rate 100%").matcher(cards).find());
        assertTrue(cards, Pattern.compile("Average time: \\d+\\.\\d ms").matcher(cards).find());
        Tappable.check("the result", diagnosis.findViewById(R.id.device_info_content2), diagnosis.getString(R.string.diagnosis_report_result_high));

        // The retry control reads its word and a finger on it checks again.
        Tappable.tap(Tappable.check("Retry", diagnosis.findViewById(R.id.retry_trace), diagnosis.getString(R.string.dt_empty_view_retry)));
        assertFalse(screen(diagnosis).contains(diagnosis.getString(R.string.diagnosis_report_result_high)));
        cards = checkUntilTheReport(diagnosis);
        assertTrue(cards, cards.contains("Server 1") && cards.contains("Server 2"));
        Tappable.check("the result", diagnosis.findViewById(R.id.device_info_content2), diagnosis.getString(R.string.diagnosis_report_result_high));
    }

    /** Lets the check run to its report; the screen while it showed both hosts' cards, each in the window. */
    private static String checkUntilTheReport(Activity diagnosis) throws Exception {
        String cards = "";
        String report = diagnosis.getString(R.string.diagnosis_report_result);
        for (int second = 0; second < 40 && !screen(diagnosis).contains(report); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
            if (screen(diagnosis).contains("Server 2")) {
                cards = screen(diagnosis);
                ViewGroup list = diagnosis.findViewById(R.id.state_list);
                Tappable.check("the progress", diagnosis.findViewById(R.id.progress_do_point), null);
                Tappable.check("the last card", list.getChildAt(list.getChildCount() - 1), null);
            }
        }
        return cards;
    }

    private static String screen(Activity activity) {
        return AgreedStart.texts(activity.getWindow().getDecorView());
    }
}
