/*
 * Lazily creates one StatisticWrapperImpl and returns it as the artifact: built from init's
 * context if init runs first, otherwise from the application on the first getArtifact; later calls
 * reuse it.
 */
package taurus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.taurus.rimetimpl.StatisticWrapperImpl;

public class StatisticFetcher implements ArtifactFetcher {

    private StatisticWrapperImpl wrapper;

    @Override
    public Object getArtifact() {
        if (wrapper == null) {
            wrapper = new StatisticWrapperImpl(TaurusManager.getApplication());
        }
        return wrapper;
    }

    @Override
    public void init(Context context) {
        if (wrapper == null) {
            wrapper = new StatisticWrapperImpl(context);
        }
    }

}
