/*
 * ToolbarController passes each submitted property map here, including {send=true} on reset.
 */
package taurus;

import java.util.HashMap;

/**
 * 某个工具栏属性更新
 *
 */
public interface PropertySubmitListener {
    void onPropertiesSubmitted(HashMap<String, Object> properties);
}
