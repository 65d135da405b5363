// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk;

import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;
import cn.norvavio.moffice.open.sdk.interf.RequestPlugin;

import java.io.File;

/**
 * What the host hands a WPSView: the document, its HTTP client and how the module's code is had.
 */
public abstract class BaseAdapter {
    public abstract File getContentFile();

    public abstract RequestPlugin getRequestPlugin();

    public abstract IDexLoadPlugin getDexLoadPlugin();

    /** True when the module's code must be loaded before the document opens. */
    public abstract boolean needDownloadDex();

    /** True when the code of all modules is loaded, not only this one's. */
    public abstract boolean needDownloadTotalDex();
}
