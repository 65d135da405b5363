package taurus;

import android.content.Context;

import com.alibaba.doraemon.impl.request.RequestImpl;

/**
 * Fetcher of the "ENCRYPT_ARTIFACT" request, the request type that encrypted media downloads ask
 * Doraemon for: like "REQUEST", a new request each time.
 */
public class ArtifactFetcher implements com.alibaba.doraemon.ArtifactFetcher {

    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return new RequestImpl();
    }
}
