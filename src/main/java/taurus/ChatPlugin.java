/*
 * Contract for a per-conversation chat plugin: it takes a config, reports whether it applies to a
 * conversation type or id, supplies menu entries and a settings action, binds views, can start a
 * call, and is released when done.
 */
package taurus;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.models.AddAppContainer;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

import java.util.List;

public interface ChatPlugin {
    void setPluginConfig(CryptoKeyHolder content);

    boolean openMenuSetting();

    boolean isEnabledForType(int conversationType);

    boolean isEnabledForId(long appId);

    boolean canAddApp(AddAppContainer container);

    List<ChatAppEntry> getMenuItems(Activity activity);

    void bindImageView(ImageView imageView);

    void bindInputPanel(InputPanelView inputPanelView);

    void bindGroupView(ViewGroup groupView);

    boolean startCall();

    void release();
}
