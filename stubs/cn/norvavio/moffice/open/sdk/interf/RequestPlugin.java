// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import java.io.IOException;

/**
 * The host's HTTP client, through which the engine makes its requests.
 */
public abstract class RequestPlugin {
    public abstract void asyncConnect(Request request, IRequestHandler handler);

    public abstract IResponse connect(Request request) throws IOException;
}
