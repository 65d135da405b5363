/*
 * Process-wide holder that passes a staff-selection result to the latest registered handler.
 * register wraps the handler under a time-based key that becomes currentKey, and post sends an
 * EVENT_SELECT_FINISH event with the data to that wrapper. clear drops the map and the singleton.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.todo.kit.event.TodoEvent;
import com.alibaba.taurus.todo.kit.event.TodoStaffHandler;

import java.util.HashMap;

/**
 * @Desc 选择人页面的回调通知
 */
public class StaffSelectEventBus {
    private static StaffSelectEventBus   instance;

    private HashMap<String, TodoStaffHandler> handlers;

    private String currentKey;

    private StaffSelectEventBus() {
        if (handlers == null) {
            handlers = new HashMap<>(4);
        }
    }

    public void register(final TodoStaffHandler handler) {
        // Each register replaces currentKey, so only the newest handler receives posts; two
        // registers in the same millisecond share one key, and the second overwrites the first.
        currentKey = "TodoEvent#" + System.currentTimeMillis();
        handlers.put(currentKey, new TodoStaffHandler<Object>() {
            @Override
            public boolean handleEvent(TodoEvent<Object> event) {
                return handleSelectEvent(handler, event);
            }
        });
    }

    private boolean handleSelectEvent(TodoStaffHandler handler,TodoEvent event) {
        if (TextUtils.equals(event.name, "EVENT_SELECT_FINISH")) {
            // The wrapper removes the entry under currentKey before the wrapped handler runs, so a
            // second post finds no handler.
            removeHandler(currentKey);
        }
        return handler.handleEvent(event);
    }

    public <T> void post(T data) {
        TodoStaffHandler handler = handlers.get(currentKey);
        if (handler != null) {
            TodoEvent<T> event = new TodoEvent("EVENT_SELECT_FINISH");
            event.data = data;
            handler.handleEvent(event);
        }
    }

    private void removeHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public void clear() {
        if (handlers != null) {
            handlers.clear();
            handlers = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    public static StaffSelectEventBus getInstance() {
        // Created lazily on first use, with no locking.
        if (instance == null) {
            instance = new StaffSelectEventBus();
        }
        return instance;
    }

}
