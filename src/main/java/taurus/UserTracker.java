package taurus;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * Short ways to Doraemon's artifacts: the statistics tracker (click and count events), the event
 * butler (callbacks that die with their activity) and the page navigator.
 */
public class UserTracker {
    private static final String TAG = "UserTracker";

    /**
     * Set once by the application; asked before each navigation whether the user is signed in.
     */
    private static volatile Authenticator loginProcesser;

    /**
     * The statistics tracker registered as the "STATISTICS" artifact.
     */
    public static Statistics getStatistics() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    public static Statistics getInstance() {
        return getStatistics();
    }

    public static Statistics getTracker() {
        return getStatistics();
    }

    public static Statistics statistics() {
        return getStatistics();
    }

    public static Statistics get() {
        return getStatistics();
    }

    /**
     * The event butler registered as the "EVENTBUTLER" artifact.
     */
    public static EventButler getEventButler() {
        return (EventButler) Doraemon.getArtifact("EVENTBUTLER");
    }

    public static EventButler getCallbackFactory() {
        return getEventButler();
    }

    public static EventButler getCallbackWrapper() {
        return getEventButler();
    }

    public static EventButler getCallbackManager() {
        return getEventButler();
    }

    public static EventButler getCallbackHelper() {
        return getEventButler();
    }

    public static EventButler callbackManager() {
        return getEventButler();
    }

    /**
     * A proxy of callback, as iface, that stops passing calls on once owner (an activity or
     * fragment) is gone.
     */
    public static <T> T wrapCallback(T callback, Class<? super T> iface, Object owner) {
        return getEventButler().newCallback(callback, iface, owner);
    }

    public static <T> T wrap(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T bindToActivity(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T proxy(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T bindLifecycle(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T bindCallback(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T track(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T newCallback(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    public static <T> T createCallback(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }

    /**
     * A navigator starting from context.
     */
    public static Builder from(Context context) {
        return new Builder(context);
    }

    public static Builder navigator(Context context) {
        return from(context);
    }

    public static Builder getNavigator(Context context) {
        return from(context);
    }

    public static Builder navigate(Context context) {
        return from(context);
    }

    public static Builder getRouter(Context context) {
        return from(context);
    }

    public static Builder navigatorFrom(Context context) {
        return from(context);
    }

    public static Builder with(Context context) {
        return from(context);
    }

    public static Builder getOrCreate(Context context) {
        return from(context);
    }

    /**
     * Opens pages by URL from one context through the "NAVIGATOR" artifact. When a login
     * processer is set and reports no signed-in user, it is asked to sign in first.
     */
    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void setLoginProcesser(Authenticator authenticator) {
            loginProcesser = authenticator;
        }

        public void to(String url) {
            to(url, null);
        }

        public void to(String url, IntentRewriter rewriter) {
            Authenticator authenticator = loginProcesser;
            if (authenticator != null && !authenticator.isLogin()) {
                Log.i(TAG, "not signed in before opening " + url);
                authenticator.login(context);
            }
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            if (navigator == null) {
                Log.w(TAG, "no navigator for " + url);
                return;
            }
            navigator.from(context).to(url, rewriter);
        }
    }
}
