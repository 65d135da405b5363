package taurus;

/**
 * The mini-widget engine's callback for the result of one widget event; the light-app runtime
 * hands it to the widget plugin with the event.
 */
public interface EngineCallback {
}
