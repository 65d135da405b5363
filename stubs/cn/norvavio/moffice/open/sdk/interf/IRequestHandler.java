// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import java.io.IOException;

/**
 * Progress of an asynchronous request made through a RequestPlugin.
 */
public interface IRequestHandler {
    void startRequest(Request request);

    void requestFinish(Request request, IResponse response);

    void requestError(Request request, IOException error);
}
