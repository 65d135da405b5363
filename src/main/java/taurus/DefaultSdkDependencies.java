/*
 * Bundles the default implementation of each SDK dependency. Every instance builds its own sink,
 * storage, executor and scheduler, while all BooleanCache objects share one static map.
 */
package taurus;

public class DefaultSdkDependencies implements SdkDependencies {
    private EventSink eventSink = new NoOpEventSink();
    private TaurusMarker storage = new DefaultStorage();
    private CacheStore cacheStore = new BooleanCache();
    private Executor2 executor = new DefaultExecutor();
    private Scheduler scheduler = new DefaultScheduler();

}
