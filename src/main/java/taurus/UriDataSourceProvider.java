/*
 * Gives a Uri to the player, which resolves it through the Context passed to prepare; toString
 * returns the Uri's string form.
 */
package taurus;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public class UriDataSourceProvider extends DataSourceProvider<Uri> {

    public UriDataSourceProvider(Uri uri) {
        super(uri);
    }

    @Override
    public void prepare(VideoPlayer player, Context context) throws IOException {
        player.setDataSource(context, source);
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
