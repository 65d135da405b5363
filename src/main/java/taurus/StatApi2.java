/*
 * Declares the statistics operations callers use, from configuration and event tracking to
 * activity lifecycle hooks, implemented by the StatManager singleton.
 */
package taurus;

/**
 * Statistics API implemented by {@link StatManager}.
 */
public interface StatApi2 {

    /**
     * 加载相关配置.
     */
    void loadConfig();

    void endPage(String page);

    void trackEvent(StatEvent statEvent);

    void initWithConfig(StatConfig stateConfig);

    void flushCache();

    void onResume(String activityName);

    void reportStart();

    void onPause(String activityName);
}
