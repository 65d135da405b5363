/*
 * Deprecated singleton in front of a delegate RealmSdkBase held in sdk, forwarding channel
 * creation and release, API calls and the supported scheme and API lists. Each method catches any
 * Throwable and logs it. createChannel and invokeApi also report failures, and a null delegate, to
 * the callback as a JSON exception result, while the list getters fall back to the base class's
 * null. createChannel wraps the caller's callback in a weakly holding ChannelCallback recorded by
 * channel id, so releaseChannel can cut it off before telling the delegate.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class RealmBridge extends RealmSdkBase {

    private final static RealmBridge instance = new RealmBridge();

    public static RealmBridge getInstance() {
        return instance;
    }

    private RealmBridge() {
    }

    private RealmSdkBase sdk;

    /**
     * Channel id to wrapper. ConcurrentHashMap lets puts and removes happen from different threads
     * without extra locking.
     */
    private Map<String, ChannelCallback> channels = new ConcurrentHashMap<>(4);

    @Override
    public void createChannel(String channelId, JSONObject args, ResultCallback3 callback) {
        try {
            if (sdk != null) {
                Log.e("realm", "createChannel");
                ChannelCallback originalCallback = new ChannelCallback(channelId, callback);
                // A null or empty id is still forwarded but not recorded, so release cannot detach
                // it. A repeated id replaces the earlier wrapper, which keeps delivering results
                // because only its map entry is lost.
                if (!TextUtils.isEmpty(channelId)) {
                    channels.put(channelId, originalCallback);
                }
                // The delegate receives the wrapper, so every result passes through the weak
                // reference.
                sdk.createChannel(channelId, args, originalCallback);
            } else {
                notifyError(callback, "no sdk found");
            }
        } catch (Throwable e) {
            Log.e("realm", "createChannel exception: ", e);
            // The prefix differs from invokeApi, which passes the bare exception message.
            notifyError(callback, "exception: " + e.getMessage());
        }

    }

    @Override
    public void releaseChannel(String channelId, JSONObject args) {
        try {
            if (!TextUtils.isEmpty(channelId)) {
                // Clearing callbackRef sends later delegate results into the released branch of
                // onResult, where they are dropped even if the caller's callback is still alive.
                // Clearing channelId makes that log line show null.
                ChannelCallback callback = channels.remove(channelId);
                if (callback != null) {
                    callback.callbackRef = null;
                    callback.channelId = null;
                }
            }
            if (sdk != null) {
                Log.e("realm", "releaseChannel");
                // The local wrapper is detached before the delegate is told, and a null or empty
                // id is still forwarded.
                sdk.releaseChannel(channelId, args);
            }
        } catch (Throwable e) {
            Log.e("realm", "releaseChannel exception: ", e);
        }
    }

    @Override
    public void invokeApi(JSONObject args, ResultCallback3 callback) {
        try {
            if (sdk != null) {
                Log.e("realm", "invokeApi");
                sdk.invokeApi(args, callback);
            } else {
                notifyError(callback, "no sdk found");
            }
        } catch (Throwable e) {
            Log.e("realm", "invokeApi exception: ", e);
            notifyError(callback, e.getMessage());
        }
    }

    /**
     * Reports false with {"exception": message}. With a null message, org.json's put stores no
     * key, leaving the object empty.
     */
    private void notifyError(ResultCallback3 callback, String message) {
        if (callback != null) {
            JSONObject e = new JSONObject();
            try {
                e.put("exception", message);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callback.onResult(false, e);
        }
    }

    @Override
    public List<String> getSupportSchemes() {
        try {
            if (sdk != null) {
                return sdk.getSupportSchemes();
            }
        } catch (Throwable e) {
            Log.e("realm", "getSupportScheme exception: ", e);
        }
        // With no delegate, or one that threw, the RealmSdkBase default of null is returned.
        return super.getSupportSchemes();
    }

    @Override
    public List<String> getSupportedApis() {
        try {
            if (sdk != null) {
                return sdk.getSupportedApis();
            }
        } catch (Throwable e) {
            Log.e("realm", "getSupportScheme exception: ", e);
        }
        return super.getSupportedApis();
    }

    /**
     * Inner class, so each wrapper also holds a reference to the RealmBridge singleton.
     */
    final class ChannelCallback implements ResultCallback3 {

        WeakReference<ResultCallback3> callbackRef;

        String channelId;

        ChannelCallback(String channelId, ResultCallback3 callback) {
            // Held weakly so the bridge does not keep the caller's callback alive, and once it is
            // collected, results are logged and dropped.
            this.callbackRef = new WeakReference<>(callback);
            this.channelId = channelId;
        }

        @Override
        public void onResult(boolean success, JSONObject result) {
            if (callbackRef == null || callbackRef.get() == null) {
                Log.e("realm", channelId + " callback or App already released");
                return;
            }
            callbackRef.get().onResult(success, result);
        }

    }

}
