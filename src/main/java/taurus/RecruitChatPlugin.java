/*
 * Extends the config plugin with call handling and one type filter. For type D or type E
 * conversations, startCall chooses between a direct call and a dialog asking to exchange contact
 * details, depending on ConversationHelper2.isCampusOrAuthed. For a conversation with type() 1,
 * type D first fetches business-number info and then shows a menu with biz, voice and video
 * options; type E shows only voice and video. Other conversation types hand off to
 * createBizCallFromConversation. release is emptied, so this plugin keeps its context and config.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.models.AddAppContainer;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds.AltStringIds;

/**
 * Adds call handling for conversations that ConversationHelper2 marks as type D or type E.
 * Menu and settings behaviour comes from the config base class.
 */
public class RecruitChatPlugin extends AbsConfigChatPlugin implements ChatPlugin {
    public RecruitChatPlugin(Context context, Conversation conversation) {
        super(context, conversation);
    }

    @Override
    public void bindImageView(ImageView imageView) {

    }

    @Override
    public void bindInputPanel(InputPanelView inputPanelView) {

    }

    @Override
    public void bindGroupView(ViewGroup groupView) {

    }

    @Override
    public boolean canAddApp(AddAppContainer container) {
        return false;
    }

    /**
     * Type 3 is refused for type E conversations even when the config would allow it; every other
     * type defers to the config check.
     */
    @Override
    public boolean isEnabledForType(int conversationType) {
        switch (conversationType) {
            case 3:
                return super.isEnabledForType(3) && !ConversationHelper2.isTypeE(conversation);

            default:
                return super.isEnabledForType(conversationType);
        }
    }

    /**
     * Returns true for any type D or type E conversation, even when the context is not an Activity
     * and nothing is shown; false lets other handling apply.
     */
    @Override
    public boolean startCall() {
        boolean isTypeD = ConversationHelper2.isTypeD(conversation);
        if (!isTypeD && !ConversationHelper2.isTypeE(conversation)) {
            return false;
        }
        if (context instanceof Activity) {
            if (ConversationHelper2.isCampusOrAuthed(conversation)) {
                startPeerCall((Activity) context, isTypeD);
            } else {
                showRecruitDialog((Activity) context);
            }
        }
        return true;
    }

    /**
     * Only a positive peer id other than the current user gets a call menu. Calling yourself shows
     * a toast, and a non-positive id does nothing. The title is the make-call string, a space and
     * the peer's nick, or empty when no profile is found.
     */
    private void startPeerCall(final Activity activity, final boolean isTypeD) {
        if (conversation.type() == 1) {
            final long peerId = conversation.getPeerId();
            if (peerId > 0 && peerId != AppContext2.getInstance().getAppDelegate().getCurrentUid()) {
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfile(peerId);
                final String title = profile == null ? ("") : StringUtils3.concat(new String[]{activity.getResources().getString(AltStringIds.dt_conf_callselect_btn_make_call), " ", profile.nick});
                // Both outcomes of the lookup show the menu; a failure passes null info, which
                // makes the biz option fall back to the open-biz-call dialog.
                if (isTypeD) {
                    final String corpId = conversation.extension("im_campus_resume_hr_corp_id");
                    TelConfInterface.getInterfaceImpl().getBizNumberInfo(corpId, new DataCallback2<TelBizNumInfo>() {

                        @Override
                        public void onException(String s, String s1) {
                            showCallMenu(activity, title, peerId, isTypeD, corpId, null);
                        }

                        @Override
                        public void onProgress(TelBizNumInfo telBizNumInfo, int i) {
                        }

                        @Override
                        public void onDataReceived(TelBizNumInfo info) {
                            onBizNumberInfo(info);
                        }

                        public void onBizNumberInfo(TelBizNumInfo info) {
                            showCallMenu(activity, title, peerId, isTypeD, corpId, info);
                        }
                    });
                } else {
                    showCallMenu(activity, title, peerId, isTypeD, null, null);
                }

            } else if (peerId == AppContext2.getInstance().getAppDelegate().getCurrentUid()) {
                ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(AltStringIds.and_conf_txt_call_myself_prompt));
            }
        } else {
            // Non-single conversations pass the corp id from the conversation extension and the
            // fixed value 10101 to createBizCallFromConversation.
            final String corpId = conversation.extension("im_campus_resume_hr_corp_id");
            TelConfInterface.getInterfaceImpl().createBizCallFromConversation((Activity) context, conversation, corpId, 10101);
        }
    }

    /**
     * Menu order is biz call (type D only), then voice, then video.
     */
    private void showCallMenu(final Activity activity, final String title, final long peerId, final boolean isTypeD, final String corpId, final TelBizNumInfo info) {
        final ActionMenuDialog dialog = new ActionMenuDialog(activity).setTitle(title);
        dialog.setCancelText(activity.getResources().getString(AltStringIds.cancel));
        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
            }
        });

        final List<ActionMenuDialog.MenuWrapper> menus = new ArrayList<>();
        if (isTypeD) {
            final ActionMenuDialog.MenuWrapper bizMenu = new ActionMenuDialog.MenuWrapper(AltStringIds
                    .icon_bizcall_fill, AltStringIds.dt_conference_bizcall_name);
            bizMenu.setTip(activity.getResources().getString(AltStringIds
                    .dt_conference_bizcall_employee_free));
            bizMenu.setTipVisible(true);
            bizMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT);
            bizMenu.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Valid number info starts the biz call directly. Otherwise a non-empty corp
                    // id leads to a dialog that offers to open the enable-biz-call page, and an
                    // empty corp id does nothing.
                    if (info != null && info.mBeValid) {
                        TelConfInterface.getInterfaceImpl().createBizCall(activity, peerId, info);
                    } else {
                        if (!TextUtils.isEmpty(corpId)) {
                            String url = "https://tms.dingtalk.com/markets/dingtalk/distinguish_business_call?corpId=" + corpId;
                            showBizCallDialog(activity, url);
                        }
                    }
                }

            });
            menus.add(bizMenu);
        }

        final ActionMenuDialog.MenuWrapper voiceMenu = new ActionMenuDialog.MenuWrapper(AltStringIds.icon_voicephone_fill, AltStringIds.dt_conference_start_btntitle_voip);
        voiceMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT);
        voiceMenu.setClickListener(new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Voice and video calls both target a one-element list holding the peer, and the
                // conversation id goes along in the bundle.
                List<Long> list = new ArrayList<>(1);
                list.add(peerId);
                Bundle paramsBundle = new Bundle();
                paramsBundle.putString("conversation_id", conversation.conversationId());
                TelConfInterface.getInterfaceImpl().createAVoIPCall(activity, list, paramsBundle);
            }
        });
        final ActionMenuDialog.MenuWrapper videoMenu = new ActionMenuDialog.MenuWrapper(AltStringIds.icon_conf_video_fill, AltStringIds.dt_conference_start_btntitle_video);
        videoMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT);
        videoMenu.setClickListener(new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<Long> list = new ArrayList<>(1);
                list.add(peerId);
                Bundle paramsBundle = new Bundle();
                paramsBundle.putString("conversation_id", conversation.conversationId());
                TelConfInterface.getInterfaceImpl().createAVideoCall(activity, list, paramsBundle);
            }
        });
        menus.add(voiceMenu);
        menus.add(videoMenu);
        dialog.setMenus(menus);
        dialog.show();
    }

    /**
     * Shown when the conversation is neither campus nor authorised. Confirming sends an
     * exchange-contact request with the corp id and peer id, and the callback ignores every
     * outcome, so the user gets no result feedback from here.
     */
    private void showRecruitDialog(final Activity activity) {
        final DDAlertDialog.Builder dialogBuilder = new DDAlertDialog.Builder(activity);
        dialogBuilder.setTitle(AltStringIds.dt_im_recruitment_tele_dialog_title);
        dialogBuilder.setMessage(AltStringIds.dt_im_recruitment_tele_dialog_message);
        dialogBuilder.setNegativeButton(AltStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(AltStringIds.dt_im_recruitment_tele_dialog_btn_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String corpId = conversation.extension("im_campus_resume_hr_corp_id");
                long mPeerId = conversation.getPeerId();

                DataCallback2<Void> callback = UserTracker.wrapCallback(new DataCallback2<Void>() {
                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(Void data, int progress) {
                    }

                    @Override
                    public void onDataReceived(Void data) {
                        onVoidReceived(data);
                    }

                    public void onVoidReceived(Void data) {
                    }
                }, DataCallback2.class, activity);

                ResumeAuthImpl.getInstance().applyExchangeContactWay2(corpId, mPeerId, callback);
            }
        });
        dialogBuilder.show();
    }

    /**
     * An empty url does nothing. Confirming passes the url under the "url" key to open it in the
     * common web view.
     */
    private void showBizCallDialog(final Activity activity, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final DDAlertDialog.Builder dialogBuilder = new DDAlertDialog.Builder(activity);
        dialogBuilder.setTitle(AltStringIds.dt_conference_bizcall_open_title);
        dialogBuilder.setMessage(AltStringIds.dt_conference_bizcall_open_content);
        dialogBuilder.setNegativeButton(AltStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(AltStringIds.dt_conference_bizcall_open_confirm_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, bundle);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Empty override, so unlike the base class this keeps context and pluginConfig after release.
     */
    @Override
    public void release() {
    }
}
