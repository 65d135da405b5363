/*
 * Implemented by ToolbarController, which copies changed properties into each tool whose tags name
 * them.
 */
package taurus;

import java.util.HashMap;

/**
 * 监听各工具栏属性更新，需要同步给有上下文联系的其他工具
 *
 */
public interface PropertyUpdateListener {

    void onPropertiesChanged(HashMap<String, Object> changedProperties);
}
