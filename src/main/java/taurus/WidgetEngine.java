package taurus;

/**
 * The mini-widget engine that renders a widget and raises its events; the light-app runtime hands
 * it to the widget plugin with each event.
 */
public interface WidgetEngine {
}
