/*
 * Plugin contract that loads OneBox view data for a chat page and delivers it through a Callback.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.wukong.Callback;

public interface OneBoxPlugin extends PluginInterface {
    void loadOneBoxData(ChatPageContext chatPageContext, Callback<OneBoxView.OneBoxData> callback);
}
