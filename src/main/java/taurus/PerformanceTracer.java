package taurus;

/**
 * The app monitor's trace collector of a page state tracker. PageStateTracker holds one and
 * records nothing into it yet.
 */
class PerformanceTracer {
}
