package taurus;

import java.util.List;

/**
 * Hands the photo browser the plugins it adds to its container (see BaseBrowserFragment).
 */
public interface PluginProvider2 {

    List<PicViewPlugin> getPlugins();
}
