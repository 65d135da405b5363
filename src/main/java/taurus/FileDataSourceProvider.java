/*
 * Gives a file path to a VideoPlayer by wrapping it in a RandomAccessFileDataSource instead of
 * passing the path string.
 */
package taurus;

import android.content.Context;

public class FileDataSourceProvider extends DataSourceProvider<String> {

    private RandomAccessFileDataSource randomAccessSource;

    public FileDataSourceProvider(String path) {
        super(path);
    }

    @Override
    public void prepare(VideoPlayer player, Context context) {
        // Each prepare call makes a new data source and keeps it in the field, replacing any
        // earlier one.
        randomAccessSource = new RandomAccessFileDataSource(source);
        player.setDataSource(randomAccessSource);
    }

    @Override
    public String toString() {
        return source;
    }
}
