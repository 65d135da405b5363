// Stand-in for the EMAS high-availability SDK (crash, log and performance reporting): keeps the plugins, host, user and
// config it is given and notes the start in the log; it reports nothing to any server.
package taurus;

import android.util.Log;

import com.alibaba.ha.adapter.Plugin;

import java.util.EnumSet;
import java.util.Set;

public class EmasAdapter {

    private static final EmasAdapter INSTANCE = new EmasAdapter();

    private final Set<Plugin> plugins = EnumSet.noneOf(Plugin.class);
    private String host;
    private boolean debug;
    private EmasConfig config;
    private boolean started;

    public static EmasAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void addPlugin(Plugin plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    public synchronized void removePlugin(Plugin plugin) {
        plugins.remove(plugin);
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void start(EmasConfig config) {
        this.config = config;
        this.started = true;
        if (debug) {
            Log.d("EmasAdapter", "started for " + (config == null ? null : config.appKey) + " with " + plugins + " at " + host);
        }
    }

    public synchronized void setUserNick(String userNick) {
        if (config != null) {
            config.userNick = userNick;
        }
    }
}
