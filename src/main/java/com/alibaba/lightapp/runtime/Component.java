package com.alibaba.lightapp.runtime;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A part of a light app page (plugins are components). It lives in the page's context between
 * onCreate and onDestroy. A {@link DelegateModel} is a page-side model (e.g. the navigation bar)
 * that components bind to while they are alive.
 */
public abstract class Component {

    private Context mContext;

    /** Called by the page that owns this component, before onCreate. */
    public void attachContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void onCreate() {
        // Lifecycle hook; subclasses set themselves up here.
    }

    public void onDestroy() {
        // Lifecycle hook; subclasses release what they hold here.
    }

    public static abstract class DelegateModel {
        private final Set<Component> mComponents = Collections.synchronizedSet(new LinkedHashSet<Component>());

        public void bindComponent(Component component) {
            if (component != null) {
                mComponents.add(component);
            }
        }

        public void unbindComponent(Component component) {
            mComponents.remove(component);
        }

        protected Set<Component> getBoundComponents() {
            return mComponents;
        }
    }
}
