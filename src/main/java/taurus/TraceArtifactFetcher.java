/*
 * Supplies a PerformanceLogTrace. getArtifact creates one lazily and then reuses it, while every
 * init call runs PerformanceLogTrace.init and replaces the current tracer.
 */
package taurus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class TraceArtifactFetcher implements ArtifactFetcher {

    private PerformanceLogTrace tracer;

    @Override
    public Object getArtifact() {
        if (tracer == null) {
            PerformanceLogTrace.init();
            tracer = new PerformanceLogTrace();
        }
        return tracer;
    }

    @Override
    public void init(Context context) {
        PerformanceLogTrace.init();

        tracer = new PerformanceLogTrace();
    }
}
