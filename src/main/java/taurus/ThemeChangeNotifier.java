/*
 * A process-wide singleton that listens for the dark theme change action on the local broadcast
 * manager and, on each such broadcast, posts its listeners to the main handler. The only listener
 * is added by register and calls ThemeManager2.refresh.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class ThemeChangeNotifier {

    private BroadcastReceiver darkThemeReceiver;
    private final List<Runnable> listeners = new ArrayList<>();
    private final Runnable themeRefresher = new Runnable() {
        @Override
        public void run() {
            ThemeManager2.refresh();
        }
    };

    private static final ThemeChangeNotifier INSTANCE = new ThemeChangeNotifier();

    private ThemeChangeNotifier() {
    }

    public static ThemeChangeNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * The first call creates the receiver and registers it with the application context; later
     * calls do nothing while the receiver exists. addListener rejects duplicates, so the refresher
     * is held once.
     */
    public void register() {
        if (darkThemeReceiver == null) {
            IntentFilter filter = new IntentFilter("com.workapp.action.darkthemechange");

            darkThemeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return ;
                    }
                    String action = intent.getAction();
                    if ("com.workapp.action.darkthemechange".equals(action)) {
                        notifyListeners();
                    }
                }
            };
            LocalBroadcastManager.getInstance(ResourceUtils.getApplicationContext()).registerReceiver(darkThemeReceiver, filter);

            // refresh the theme whenever a dark theme change is broadcast
            addListener(themeRefresher);
        }
    }

    /**
     * Each listener is posted as its own message and runs later on the main handler's thread, not
     * inside onReceive.
     */
    private void notifyListeners() {
        for (Runnable listener : listeners) {
            MainHandler.getHandler().post(listener);
        }
    }

    private void addListener(Runnable listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
