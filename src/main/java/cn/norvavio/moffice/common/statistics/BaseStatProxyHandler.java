package cn.norvavio.moffice.common.statistics;

import java.util.Map;

/**
 * The host's own statistics receiver. The host names its subclass in the open bundle
 * (WPS_LITE_STAT_PROXY_CLASS); {@link KStatAgent} then hands it the events the host wants to see.
 */
public abstract class BaseStatProxyHandler {

    /** A document was opened. */
    public abstract void openFile(Map<String, String> params);

    /** A function of the viewer was used. */
    public abstract void event(Map<String, String> params);

    /** The user asked to edit or update. */
    public abstract void edit(Map<String, String> params);
}
