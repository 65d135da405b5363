/*
 * Holds one media source of type S and feeds it to a VideoPlayer when prepare is called.
 */
package taurus;

import android.content.Context;

public abstract class DataSourceProvider<S> {

    final protected S source;

    public DataSourceProvider(S source) {
        this.source = source;
    }

    public abstract void prepare(VideoPlayer player, Context context) throws Exception;
}
