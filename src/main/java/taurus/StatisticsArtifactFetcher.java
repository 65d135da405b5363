/*
 * Lazily creates one PerformanceStatisticWrapper that shares the monitor's config. init builds it
 * from the given context, and getArtifact uses TaurusManager.getApplication() if init has not run;
 * neither replaces an existing wrapper.
 */
package taurus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class StatisticsArtifactFetcher implements ArtifactFetcher {

    private PerformanceStatisticWrapper wrapper;
    private PerformanceConfig config;

    public StatisticsArtifactFetcher(PerformanceConfig config) {
        this.config = config;
    }

    @Override
    public Object getArtifact() {
        if (wrapper == null) {
            wrapper = new PerformanceStatisticWrapper(TaurusManager.getApplication(), config);
        }
        return wrapper;
    }

    @Override
    public void init(Context context) {
        if (wrapper == null) {
            wrapper = new PerformanceStatisticWrapper(context, config);
        }
    }
}
