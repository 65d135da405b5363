package taurus;

/**
 * Event sink that handles nothing; DefaultSdkDependencies uses it as the default sink.
 */
public class NoOpEventSink implements EventSink {
}
