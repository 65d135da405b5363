/*
 * Pairs one event with one listener so a delivery can be queued and run later by calling execute.
 */
package taurus;

/**
 * One delivery: an event for one listener.
 */
class Task {
    private final EventListener2<Event2> listener;
    private final Event2 event;

    @SuppressWarnings("unchecked")
    Task(EventListener2<? extends Event2> listener, Event2 event) {
        this.listener = (EventListener2<Event2>) listener;
        this.event = event;
    }

    void execute() {
        listener.onMessage(event);
    }
}
