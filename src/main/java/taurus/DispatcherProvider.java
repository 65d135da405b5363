package taurus;

import com.kingsoft.support.stat.EventType;

/**
 * Hands StatManager its dispatcher: each event is stored (count events summed per day, the
 * others kept one by one) on the SDK's worker, and events to be sent at once, or of the SDK's
 * priority kinds, start a send of what is stored.
 */
public final class DispatcherProvider {

    private static final EventDispatcher2 DISPATCHER = new EventDispatcher2() {
        @Override
        public void dispatch(final Event3 event) {
            if (event == null) {
                return;
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (event.type == EventType.COUNT) {
                            EventCountDao.getInstance().save(event);
                        } else {
                            GeneralEventDao.getInstance().insert(event);
                        }
                    } catch (Exception e) {
                        StatLogger.logErrorWithException(e.getMessage(), e);
                        return;
                    }
                    if (event.sendTimely || EventSender.isPriorityEvent(event.name)) {
                        EventSender.sendEvents();
                    }
                }
            });
        }
    };

    private DispatcherProvider() {
    }

    public static EventDispatcher2 getDispatcher() {
        return DISPATCHER;
    }
}
