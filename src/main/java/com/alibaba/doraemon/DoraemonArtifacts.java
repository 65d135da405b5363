/*
 * Builds the fetchers for artifact names that Doraemon serves without a registration.
 * Doraemon.getArtifact calls createBuiltIn under its fetcher-map lock, and only when nothing is
 * registered under the name. It then stores the returned fetcher, so each name's fetcher is made
 * once unless the host registers another. Most fetchers are Single, which builds its object on
 * first getArtifact and returns that same object afterwards. The THREAD and REQUEST fetchers build
 * a fresh object on every call.
 */
package com.alibaba.doraemon;

import android.content.Context;

import com.alibaba.doraemon.impl.cache.CacheImpl;
import com.alibaba.doraemon.impl.eventbus.EventButlerImpl;
import com.alibaba.doraemon.impl.health.HealthImpl;
import com.alibaba.doraemon.impl.health.MonitorImpl;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.impl.navigator.NavigatorImpl;
import com.alibaba.doraemon.impl.request.RequestImpl;
import com.alibaba.doraemon.impl.threadpool.ThreadImpl;

/**
 * The artifacts Doraemon has built in. Each is made once, from the application context, except
 * "THREAD" and "REQUEST", which are new on every request (their settings are per caller).
 */
final class DoraemonArtifacts {

    private DoraemonArtifacts() {
    }

    /** The fetcher of a built-in artifact, or null when the name is not built in. */
    static ArtifactFetcher createBuiltIn(String name) {
        // Each test calls equals on the constant, so a null name matches no branch and falls
        // through to the null at the end.
        if (Doraemon.ARTIFACT_IMAGE.equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new ImageMagicianImpl(context);
                }
            };
        }
        if (Doraemon.ARTIFACT_NAVIGATOR.equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new NavigatorImpl();
                }
            };
        }
        if (Doraemon.ARTIFACT_EVENTBUTLER.equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new EventButlerImpl(context);
                }
            };
        }
        if (Doraemon.ARTIFACT_LIFECYCLE.equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new LifecycleMonitorImpl(context);
                }
            };
        }
        // CACHE, HEALTH and MONITOR have no constant on Doraemon, so callers must pass these exact
        // strings.
        if ("CACHE".equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new CacheImpl();
                }
            };
        }
        if ("HEALTH".equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new HealthImpl();
                }
            };
        }
        if ("MONITOR".equals(name)) {
            return new Single() {
                @Override
                Object create(Context context) {
                    return new MonitorImpl();
                }
            };
        }
        if (Doraemon.ARTIFACT_THREAD.equals(name)) {
            // Each getArtifact returns a new ThreadImpl, so settings one caller makes are not seen
            // by another; init has nothing to keep.
            return new ArtifactFetcher() {
                @Override
                public void init(Context context) {
                }

                @Override
                public Object getArtifact() {
                    return new ThreadImpl();
                }
            };
        }
        if (Doraemon.ARTIFACT_REQUEST.equals(name)) {
            return new ArtifactFetcher() {
                @Override
                public void init(Context context) {
                }

                @Override
                public Object getArtifact() {
                    return new RequestImpl();
                }
            };
        }
        // Doraemon logs this null, stores nothing and returns null to its caller, so a later
        // request for the same name tries again.
        return null;
    }

    /** Makes its artifact on first use, from the context Doraemon was initialised with. */
    private abstract static class Single implements ArtifactFetcher {
        /**
         * This stays null when Doraemon.getArtifact ran before Doraemon.init, because Doraemon
         * skips init while it has no context. Such a fetcher is not marked as initialised, so init
         * still comes later.
         */
        private Context mContext;
        private Object mArtifact;

        abstract Object create(Context context);

        /**
         * Both methods lock the instance, since Doraemon calls getArtifact outside its map lock;
         * two threads on first use therefore build one artifact, not two.
         */
        @Override
        public synchronized void init(Context context) {
            mContext = context;
        }

        @Override
        public synchronized Object getArtifact() {
            if (mArtifact == null) {
                // This falls back to Doraemon's context when init has not run, which covers a
                // fetcher first used before Doraemon.init.
                Context context = mContext != null ? mContext : Doraemon.getContext();
                if (context == null) {
                    throw new IllegalStateException("Doraemon.init has not run");
                }
                // If create throws, mArtifact stays null and the next call builds again.
                mArtifact = create(context);
            }
            return mArtifact;
        }
    }
}
