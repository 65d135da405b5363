package taurus;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * addCalendarEvent: opens the phone calendar's new event with the page's title, description,
 * place and times (milliseconds) filled in.
 */
public class CalendarApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("addCalendarEvent");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!"addCalendarEvent".equals(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        JSONObject params = request.getParams();
        if (activity == null || params == null || TextUtils.isEmpty(params.getString("title"))) {
            callback.onFail("2");
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, params.getString("title"))
                .putExtra(CalendarContract.Events.DESCRIPTION, params.getString("description"))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, params.getString("location"));
        if (params.containsKey("startTime")) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, params.getLongValue("startTime"));
        }
        if (params.containsKey("endTime")) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, params.getLongValue("endTime"));
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onFail("3");
            return true;
        }
        activity.startActivity(intent);
        callback.onSuccess(new JSONObject());
        return true;
    }
}
