// Stand-in for the JSI JavaScript engine (a host engine): keeps engines by name and hands out
// contexts, but runs no script (see JSContext).
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSEngine {
    private static final Map<String, JSEngine> sEngines = new ConcurrentHashMap<>();

    private final String mName;
    private final List<JSContext> mContexts = new ArrayList<>();
    private boolean mDisposed;
    private boolean mEnableStats;

    private JSEngine(String name) {
        mName = name;
    }

    public static JSEngine getInstance(String name) {
        return name == null ? null : sEngines.get(name);
    }

    /** A new engine named by the args' "name". */
    public static JSEngine createInstance(Context context, Bundle args) {
        String name = args == null ? null : args.getString("name");
        JSEngine engine = new JSEngine(name == null ? "" : name);
        sEngines.put(engine.mName, engine);
        return engine;
    }

    public synchronized JSContext createContext(String title) {
        if (mDisposed) {
            return null;
        }
        JSContext context = new JSContext(this, title);
        mContexts.add(context);
        return context;
    }

    public synchronized void removeContext(JSContext context) {
        if (mContexts.remove(context)) {
            context.dispose();
        }
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    public void setEnableStats(boolean enable) {
        mEnableStats = enable;
    }

    /** Prints the engine's live contexts (its objects, as far as the stand-in has any). */
    public synchronized void printObjects() {
        System.out.println("JSEngine " + mName + ": " + mContexts.size() + " contexts, stats " + mEnableStats);
    }

    public synchronized void dispose() {
        for (JSContext context : mContexts) {
            context.dispose();
        }
        mContexts.clear();
        mDisposed = true;
        sEngines.remove(mName, this);
    }
}
