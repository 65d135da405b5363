package taurus;

import java.io.IOException;

/**
 * Receives the outcome of an asynchronous request (OkHttp 3's Callback, over the oxn and oyl
 * wrappers): a failure that gave no response, or the response itself.
 */
public interface oxo {

    void onFailure(oxn call, IOException e);

    void onResponse(oxn call, oyl response) throws IOException;
}
