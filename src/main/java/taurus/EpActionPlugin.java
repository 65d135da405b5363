package taurus;

import com.alibaba.android.dingtalk.extension.action.EpAction;
import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin;

import java.util.List;

/**
 * A plugin that adds its own rows to the account security screen: one settings row is built for
 * each action it lists.
 */
public abstract class EpActionPlugin extends OpenPlugin {

    public abstract List<EpAction> getEpActions();
}
