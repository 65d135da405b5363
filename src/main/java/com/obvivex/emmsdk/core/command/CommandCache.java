package com.obvivex.emmsdk.core.command;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.push.PushCommandManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The commands pulled from the server in this process. A command is handed on to the push
 * command manager once; pulling the same command JSON again does not run it a second time.
 */
public class CommandCache {

    private static final String TAG = "CommandCache";
    private static volatile CommandCache instance;

    private final Context context;
    private final Set<String> commands = new LinkedHashSet<String>();

    private CommandCache(Context context) {
        this.context = context;
    }

    public static CommandCache getInstance(Context context) {
        if (instance == null) {
            synchronized (CommandCache.class) {
                if (instance == null) {
                    instance = new CommandCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Queues command and hands it to the push command manager, unless it was queued before.
     */
    public void put(String command) {
        synchronized (commands) {
            if (!commands.add(command)) {
                NsLog.d(TAG, "command already queued, skipped");
                return;
            }
        }
        PushCommandManager.getInstance(context).processPushJson(command);
    }
}
