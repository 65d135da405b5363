// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import java.io.InputStream;

/**
 * An HTTP answer given to the engine by the host's RequestPlugin.
 */
public interface IResponse {
    void close();

    InputStream getByteStream();

    long getContentLength();

    int getHttpCode();

    String getResult();

    boolean isSuccess();
}
