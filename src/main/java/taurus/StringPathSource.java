/*
 * Passes a path or URL string straight to the player's setDataSource(String), with no
 * MediaDataSource wrapper.
 */
package taurus;

import android.content.Context;

public class StringPathSource extends DataSourceProvider<String> {

    public StringPathSource(String path) {
        super(path);
    }

    @Override
    public void prepare(VideoPlayer player, Context context) throws Exception {
        player.setDataSource(source);
    }

    @Override
    public String toString() {
        return source;
    }
}
