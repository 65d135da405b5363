/*
 * Handles a tap on the header's create-chat entry. It checks the create-group permission, then
 * uses a remote config flag to open either the create-chat screen or the contact chooser. When
 * creation is refused, it shows the guard's message as a toast.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.feature.createchat.CreateChatActivity;

public class CreateChatMenuItem implements HeaderMenuItem.OnMenuClickListener {

    @Override
    public void onMenuClick(final Context c, HeaderMenuItem menuItem) {

        // The guard's result decides the whole branch; when it is negative nothing is launched.
        UserPermissionResult result = ImConversationGuard.INSTANCE.getCreateGroupPermission();
        if (result.getResult()) {

            boolean useNewChatSelectPage = true;
            try {
                ConfigService configService = TaurusSdk.getService(ConfigService.class);
                if (configService != null) {
                    // The flag defaults to "true", and Boolean.parseBoolean turns anything but a
                    // case-insensitive "true" into false. A missing service or an exception leaves
                    // the new page selected.
                    String create_group_entry = configService.getString("app_config", "im_f2fgroup_entry", "true");
                    useNewChatSelectPage = Boolean.parseBoolean(create_group_entry);
                }
            } catch (Exception e) {
                TaurusLogger.error("_IM_GD_", "CreateChatPlugin", "配置失败：" + e.getMessage());
            }

            if (useNewChatSelectPage) {
                final Intent intent = new Intent(c, CreateChatActivity.class);
                c.startActivity(intent);
            } else {
                ContactChooseRequest contactChooseRequest = null;
                // This branch casts the context to Activity, so the click must come from an
                // Activity context.
                ContactInterface.getInterfaceImpl().navToChoosePage((Activity) c,
                        contactChooseRequest);
            }

        } else {
            ToastUtil.showToast(c, result.getMsg());
        }
    }
}
