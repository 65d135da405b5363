package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The biz.util plugin of a light app page: the actions it answers. The app's plugin for this space
 * implements them; shareImage has a plain implementation here that hands the image url to the
 * system share sheet.
 */
public abstract class Util extends Plugin {
    protected static final String TAG = "Util";

    /** Two calls of the same action closer together than this are refused as too fast. */
    private static final long MIN_INVOKE_INTERVAL_MS = 500L;

    private final Map<String, Long> mLastInvokeTimes = new HashMap<>();

    @PluginAction(async = false)
    public abstract ActionResponse scan(ActionRequest request);

    /** Shares the image at args "image" (a url) through the system share sheet. */
    @PluginAction(async = false)
    public ActionResponse shareImage(ActionRequest request) {
        String image = request == null || request.args == null ? null : request.args.optString("image");
        if (TextUtils.isEmpty(image)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "image is empty"));
        }
        Context context = getContext();
        if (context == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is null"));
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, image);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public abstract ActionResponse previewVideo(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse open(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse openLink(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse uploadImage(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse vip(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse ut(ActionRequest request);

    @PluginAction(async = true)
    public abstract ActionResponse log(ActionRequest request);

    @PluginAction(async = true)
    public abstract ActionResponse chosen(ActionRequest request);

    @PluginAction(async = false)
    public abstract ActionResponse uploadAttachment(ActionRequest request);

    /**
     * True when the named action was not let through within the last MIN_INVOKE_INTERVAL_MS; a
     * call that is let through is recorded as the action's last one.
     */
    protected boolean isOutIntervalTime(String action) {
        long now = SystemClock.elapsedRealtime();
        synchronized (mLastInvokeTimes) {
            Long last = mLastInvokeTimes.get(action);
            if (last != null && now - last < MIN_INVOKE_INTERVAL_MS) {
                return false;
            }
            mLastInvokeTimes.put(action, now);
            return true;
        }
    }
}
