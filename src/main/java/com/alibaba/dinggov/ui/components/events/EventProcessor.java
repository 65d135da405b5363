/*
 * Routes ItemData events through a chain of dispatchers and an ordered set of handlers, and can
 * itself be registered as a handler in another processor. dispatchEvent gives the parent the first
 * chance, then falls back to handleEvent, which asks each registered handler in turn and stops at
 * the first that returns true.
 */
package com.alibaba.dinggov.ui.components.events;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import taurus.ItemData;

public class EventProcessor implements IEventDispatcher, IEventHandler, Serializable {
    /**
     * Keeps registration order and ignores a handler added twice; every access locks on this set.
     */
    private final Set<IEventHandler> eventHandlers = new LinkedHashSet<>();
    private IEventDispatcher mParentDispatcher;

    public void registerEventHandler(IEventHandler dh) {
        synchronized (this.eventHandlers) {
            this.eventHandlers.add(dh);
        }
    }

    public void unregisterEventHandler(IEventHandler dh) {
        synchronized (this.eventHandlers) {
            this.eventHandlers.remove(dh);
        }
    }

    /**
     * The parent, if set, sees the event first. The local handlers run only when the parent leaves
     * the event unhandled.
     */
    public boolean dispatchEvent(ItemData theEvent) {
        // When the parents are processors like this one, the root's handlers run first, then each
        // level down to this one.
        if ((mParentDispatcher != null) && mParentDispatcher.dispatchEvent(theEvent)) {
            return true;
        }
        return handleEvent(theEvent);
    }

    public void setDispatchParent(IEventDispatcher parent) {
        mParentDispatcher = parent;
    }

    public boolean handleEvent(ItemData event) {
        synchronized (this.eventHandlers) {
            Iterator<IEventHandler> it = this.eventHandlers.iterator();
            while (it.hasNext()) {
                if ((it.next()).handleEvent(event)) {
                    return true;
                }
            }
        }

        return false;
    }
}
