/*
 * Carries a playback address to VideoPlayer2.setDataSource: a URL string with a getter and setter,
 * and a Uri that only has a getter.
 */
package taurus;

import android.net.Uri;

public class DataSource5 {
    private Uri uri;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getUri(){
        return this.uri;
    }
}
