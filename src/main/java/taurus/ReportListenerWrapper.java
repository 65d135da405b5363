package taurus;

import com.alibaba.android.ark.AIMUtListener;

import java.util.HashMap;

/**
 * Hands the IM engine's user-tracking reports on to the app's tracker, one report a kpi.
 */
public class ReportListenerWrapper implements AIMUtListener {

    @Override
    public void OnUtReport(String eventName, HashMap<String, String> args) {
        TraceFacade.reportInfo(eventName, args);
    }
}
