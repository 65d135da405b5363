/*
 * Adds a sent chat message to a do-later list, or asks the user to turn that feature on. handle
 * validates the message, then checks feature switch 105. When it is on, addToDoLater sends the id
 * to the notification service and its callback reacts to the result; when it is off,
 * showSwitchOffDialog offers to open settings. The first successful add shows an image dialog
 * instead of a toast, tracked by the "shortcut_do_later_guide" preference. Every successful add
 * also inserts the message into the MessageShortcutAdapter under key 105.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog;
import com.alibaba.android.dingtalkim.base.shortcut.ShortcutConstant;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collections;

public class DoLaterHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        // A null, unsent or non-positive-id message only logs. The click statistic below is
        // uploaded on every call, whichever branch runs.
        if (message == null || message.status() != Message.MessageStatus.SENT || message.messageId() <= 0) {
            Logger3.log(null, "MenuDoLaterHandler add fail");
        } else if (FeatureSwitch.getInstance().isEnabled(105L)) {
            addToDoLater(context, message);
        } else {
            showSwitchOffDialog(context);
        }
        UserTracker.statistics().uploadClickPropsWithSpmD(null, "chat_msg_later_click", null, "a2o5v.12290095");
    }

    private void addToDoLater(final Context context, final Message message) {
        // The service takes the id as a string, so id 42 is passed as "42".
        String msgId = String.valueOf(message.messageId());
        ServiceHub.getInstance().getNotificationService().addDoLater(msgId, new DataCallback2<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                onDoLaterAdded(aBoolean);
            }

            public void onDoLaterAdded(Boolean isAdded) {
                boolean added = NumberUtils.isTrue(isAdded);
                // 首次添加时弹出图片弹窗
                if (added && PreferenceStore.getBoolean("shortcut_do_later_guide", true)) {
                    showAddedDialog(context);
                    PreferenceStore.putBoolean("shortcut_do_later_guide", false);
                    ShortcutRegistry.getAdapter(MessageShortcutAdapter.class)
                            .insert2(105L,
                                    Collections.singletonList(message));
                } else {
                    String showStr = ResourceUtils.getString(added ?
                            ResourceIds.AltStringIds.im_dolater_added_tip :
                            ResourceIds.AltStringIds.dt_save_failed);
                    if (added) {
                        DtToastTool.showSuccess(showStr, 0);
                        ShortcutRegistry.getAdapter(MessageShortcutAdapter.class)
                                .insert2(105L,
                                        Collections.singletonList(message));
                    } else {
                        DtToastTool.showFail(showStr, 0);
                    }
                }
            }

            @Override
            public void onException(String s, String s2) {
                // Service errors show the second error string as a toast.
                ToastHelper2.showToast(context, s2);
            }

            @Override
            public void onProgress(Boolean aBoolean, int i) {

            }
        });
    }

    /**
     * Confirming opens the do-later settings entry with id 0L and then dismisses; declining only
     * dismisses. Nothing here re-adds the message after the feature is enabled.
     */
    private void showSwitchOffDialog(final Context context) {
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setTitle(ResourceIds.AltStringIds.im_dolater_switchoff_alert_title);
        builder.setMessage(ResourceIds.AltStringIds.im_dolater_switchoff_alert_message);
        builder.setPositiveButton(ResourceIds.AltStringIds.dt_do_later_feature_open_immediately, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnnouncementEditor.openSettings(context, 0L, ShortcutConstant.SettingEntry.DO_LATER);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(ResourceIds.AltStringIds.dt_common_set_not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showAddedDialog(Context context) {
        AdsDialog dialog = new AdsDialog(context);
        // The configured brand picks the image: "global" selects the lite image string, and any
        // other value, including null, selects the default image.
        String brand = SmartGroupConfig.getConfig(ResourceIds.AltStringIds.do_later_dialog_img_config);
        dialog.setImageUrl("global".equals(brand) ? ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_later_added_alert_image_lite)
                : ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_later_added_alert_image));
        dialog.setTitle(ResourceUtils.getString(ResourceIds.AltStringIds.im_dolater_added_tip));
        dialog.setMessage(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_later_added_alert_message));
        dialog.setButtonText(ResourceUtils.getString(ResourceIds.AltStringIds.dt_common_i_know));
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }
}
