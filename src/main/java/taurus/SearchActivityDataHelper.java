package taurus;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventHandler;

/**
 * The event plumbing of a search page: one EventProcessor that the page's components dispatch
 * their events to, with the page's own handler registered on it from init until destroy.
 */
public class SearchActivityDataHelper {

    private final IEventHandler eventHandler;
    private EventProcessor eventProcessor;

    public SearchActivityDataHelper(Activity activity, IEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** Creates the processor and registers the page's handler on it. */
    public void init() {
        eventProcessor = new EventProcessor();
        if (eventHandler != null) {
            eventProcessor.registerEventHandler(eventHandler);
        }
    }

    /** The processor made by init; null before. */
    public EventProcessor getEventProcessor() {
        return eventProcessor;
    }

    /** Takes the page's handler off the processor, so no event reaches the closed page. */
    public void destroy() {
        if (eventProcessor != null && eventHandler != null) {
            eventProcessor.unregisterEventHandler(eventHandler);
        }
    }
}
