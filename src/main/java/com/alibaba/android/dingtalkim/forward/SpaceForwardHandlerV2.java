/*
 * Forwards a space file entry into chat conversations and picks how each send is done through a
 * SpaceDentrySender. The constructor keeps the source message and entry and asks the realm
 * interface, asynchronously, whether the entry is a realm space; that answer later shapes
 * getRealContext. Both entry points feed share2SingleConversationWithAppend, then
 * share2SingleConversationInner, which builds a sender for the target and either sends directly or
 * goes through sendWebSpaceMessage. For encrypted entries, org ids of entry and target are
 * compared: a match sends the entry as is, a mismatch opens a decrypt dialog. The sender field is
 * replaced per target and read later by async callbacks and dialog buttons.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.AppContext2;
import taurus.BasePreviewHolder;
import taurus.ConversationUtils2;
import taurus.DataCallback2;
import taurus.ForwardDataCenter;
import taurus.ForwardPreviewFactory;
import taurus.ForwardSuccessToast;
import taurus.ForwardUtils;
import taurus.ImGrayConfig;
import taurus.MessageUtils2;
import taurus.ResourceIds;
import taurus.ResultCallback2;
import taurus.SpaceDentrySender;
import taurus.StringUtils3;
import taurus.TraceUtil;

public class SpaceForwardHandlerV2 extends BaseForwardHandler {
    private static final String TAG = "SpaceForwardHandlerV2";
    /**
     * Set only by setAsFromChatMessage; it switches getShareType from 2 to 1.
     */
    private boolean mIsFromChatMessage = false;
    /**
     * Starts false and is filled by the async realm check, so a getRealContext call made before
     * the callback arrives sees false.
     */
    private boolean mIsRealmSpace = false;
    /**
     * Rebuilt for every target in share2SingleConversationInner; the profile callback and decrypt
     * dialog read the field when they fire, so they use the sender built most recently.
     */
    private SpaceDentrySender mSpaceDentrySender;
    /**
     * When true, sends to any conversation other than the open one go through sendWebSpaceMessage
     * even if the copy feature switch is off.
     */
    private boolean mNeedSpaceCopy;
    private String          mDingTextContent;
    private Message mSrcMessage;
    /**
     * True makes a single-conversation share show the forward dialog first; false sends at once
     * with no append info.
     */
    private boolean         mNeedShowConfirmDialog;
    /**
     * The reference is final but sendWebSpaceMessage may rewrite its spaceType. A null entry skips
     * the realm check and makes isSupportMultiple return false.
     */
    private final SpaceDo mMsgEntity;
    private int             mChoosePictureOrientation;

    public SpaceForwardHandlerV2(boolean needSpaceCopy, Message srcMessage, String dingTextContent, boolean needConfirmDialog,
                                 final SpaceDo spaceDo, int choosePictureOrientation) {
        mNeedSpaceCopy = needSpaceCopy;
        mSrcMessage = srcMessage;
        mDingTextContent = dingTextContent;
        mNeedShowConfirmDialog = needConfirmDialog;
        mMsgEntity = spaceDo;
        mChoosePictureOrientation = choosePictureOrientation;
        if (mMsgEntity != null) {
            // The result arrives later through the callback; failures leave mIsRealmSpace false.
            RealmInterface.getInterfaceImpl().isRealmSpace(mMsgEntity, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    updateRealmSpace(data);
                }

                @Override
                public void onProgress(Boolean data, int progress) {
                    updateRealmSpace(data, progress);
                }

                @Override
                public void onException(String code, String reason) {

                }
                public void updateRealmSpace(Boolean data) {
                    // A null result keeps the previous value.
                    if (data != null) {
                        mIsRealmSpace = data.booleanValue();
                    }
                }

                // Progress updates are ignored.
                void updateRealmSpace(Boolean data, int progress) {}
            });
        }
    }

    public void setAsFromChatMessage() {
        mIsFromChatMessage = true;
    }

    @Override
    public boolean isSupportMultiple() {
        // Multiple targets are allowed only for a non-special source with an entry whose isEncrypt
        // is 0; an entry with isEncrypt 1 is limited to one target.
        if (!MessageUtils2.isSpecialMessage(mSrcMessage) && mMsgEntity != null && mMsgEntity.isEncrypt == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation, final int index) {
        if (activity instanceof DingtalkBaseActivity) {
            // Only the last target gets showDefaultToast true: with mSize 3, indexes 0 and 1 pass
            // false and index 2 passes true. All targets share mAppendInfo.
            share2SingleConversationWithAppend((DingtalkBaseActivity)activity, conversation, mAppendInfo, index >= (mSize - 1));
        }
    }

    @Override
    protected void share2SingleConversationImpl(final Activity activity, final DingtalkConversation conversation, String title) {
        if (activity instanceof DingtalkBaseActivity) {
            if (mNeedShowConfirmDialog) {
                ForwardUtils.showForwardDialog(activity, ForwardUtils.singleRecipientList(conversation), new ForwardUtils.ForwardCallback(){

                    @Override
                    public void onSend(ForwardAppendInfo appendInfo) {
                        // Statistics count only a confirmed send, not a cancel.
                        if (mMsgForwardStatistics != null) {
                            mMsgForwardStatistics.forwardMsgStatistics();
                        }
                        // Uses the append info typed in the dialog and true so the success
                        // snackbar can appear.
                        share2SingleConversationWithAppend((DingtalkBaseActivity) activity, conversation.mConversation, appendInfo, true);
                    }

                    @Override
                    public void onCancel() { }

                    @Override
                    public void onTipReady(TextView tip) {
                        fillForwardTip(tip);
                    }

                    @Override
                    public void onInputReady(EditText input) {
                        resetAppendHint(input);
                    }

                    @Override
                    public BasePreviewHolder createCustomView() {
                        return getForwardPreviewObject(activity);
                    }
                });
            } else {
                share2SingleConversationWithAppend((DingtalkBaseActivity) activity, conversation.mConversation, null, true);
            }
        }
    }

    public void share2SingleConversationWithAppend(final DingtalkBaseActivity activity, final Conversation conversation,
                                                   final ForwardAppendInfo appendInfo, final boolean showDefaultToast) {
        // Returns silently on a null activity, null conversation or empty conversation id, so no
        // statistics, loading dialog or sender are created.
        if (activity == null || conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            return;
        }
        share2SingleConversationInner(activity, conversation, appendInfo, showDefaultToast);
    }

    private void share2SingleConversationInner(final DingtalkBaseActivity activity, final Conversation conversation,
                                               final ForwardAppendInfo appendInfo, final boolean showDefaultToast) {
        // A fresh sender bound to this target replaces the previous one in the field.
        mSpaceDentrySender = new SpaceDentrySender(conversation, mSrcMessage, mMsgEntity, mDingTextContent, mChoosePictureOrientation);
        // With this gray switch on, copying is turned off on the sender; when the toast is wanted
        // and a first forward conversation exists, success shows a snackbar counting mSize and
        // records the target cid.
        if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
            mSpaceDentrySender.copyFile = false;
            if (showDefaultToast && mFirstForwardConversation != null) {
                mSpaceDentrySender.setSuccessCallback(new ResultCallback2<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ForwardSuccessToast.showSnackBar(activity, true, mFirstForwardConversation, mSize);
                        if (conversation != null) {
                            ForwardDataCenter.getInstance().recordCid(conversation.conversationId());
                        }
                    }
                });
            }
        }
        String cid = conversation.conversationId();
        if (this.mMsgForwardStatistics != null) {
            this.mMsgForwardStatistics.clickSpaceStatistic(conversation);
        }
        // A target that is the conversation currently open, with a non-special source, is sent
        // directly without copy or encryption checks.
        if (cid != null && cid.equals(ConversationUtils2.getCurrentCid())&&(!MessageUtils2.isSpecialMessage(mSrcMessage))) {
            mSpaceDentrySender.sendToConversation(activity, appendInfo);
        } else {
            // Otherwise the copy path is taken if the handler asked for it or the feature switch
            // is on; with both off the sender sends directly.
            if (mNeedSpaceCopy || FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_cspace_copy_file_when_send")) {
                sendWebSpaceMessage(activity, conversation, appendInfo);
            } else {
                mSpaceDentrySender.sendToConversation(activity, appendInfo);
            }
        }
    }

    private void sendWebSpaceMessage(final DingtalkBaseActivity activity, final Conversation conversation, final ForwardAppendInfo appendInfo) {
        // The loading dialog is dismissed by the decrypt dialog or by the profile callbacks below.
        activity.showLoadingDialog();

        // For an entry with isEncrypt 1, spaceType comes from the source message content type;
        // with no source message it is 203 when fileType is an image per SpaceInterface, else 502.
        if (this.mSrcMessage != null && mMsgEntity != null && mMsgEntity.isEncrypt == 1 && mSrcMessage.messageContent() != null) {
            mMsgEntity.spaceType = mSrcMessage.messageContent().type();
        } else if (mSrcMessage == null && mMsgEntity != null && mMsgEntity.isEncrypt == 1) {
            if (SpaceInterface.getInterfaceImpl().isImageFile(mMsgEntity.fileType)) {
                mMsgEntity.spaceType = 203;
            } else {
                mMsgEntity.spaceType = 502;
            }
        }

        TraceUtil.recordTrace("im", TAG, "sendWebSpaceMessage");

        if (isEncryptedMessage(mMsgEntity)) {
            if (mSrcMessage != null) {
                Conversation srcConversation = mSrcMessage.conversation();
                // A source conversation of type 2 plus a type accepted by
                // isGroupPermitForwardMessage sends the entry as is, skipping the org checks.
                if (srcConversation != null && srcConversation.type() == 2
                        && isGroupPermitForwardMessage(mMsgEntity)) {
                    mSpaceDentrySender.sendSpaceDo(activity, mMsgEntity, appendInfo);
                    return;
                }
            }

            // The result is true only when the gray switch is on and the target type is 1. Type 1
            // without the switch looks up the user profile; the switch with type 1, or type 2,
            // compares org ids locally.
            boolean needOptChatDecrypt = ImGrayConfig.isSingleChatDecryptOptEnabled();
            if (needOptChatDecrypt && conversation.type() == 1) {
                needOptChatDecrypt = true;
            } else {
                needOptChatDecrypt = false;
            }
            if (!needOptChatDecrypt && conversation.type() == 1) {
                // The peer user id is taken from the target conversation id.
                long convUserId = ConversationUtils2.getUidFromCid(conversation.conversationId());
                TraceUtil.recordTrace("im", TAG, StringUtils3.join("sendWebSpaceMessage chat getUserProfileExtension uid=", String.valueOf(convUserId)));
                ContactInterface.getInterfaceImpl().getUserProfileExtension(convUserId, 0L, new DataCallback2<UserProfileExtensionObject>() {

                    @Override
                    public void onDataReceived(UserProfileExtensionObject interGroup) {
                        handleUserProfile(interGroup);
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        // On failure only the loading dialog is dismissed, if the activity still
                        // lives; nothing is sent.
                        if (!activity.isDestroyed()) {
                            activity.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onProgress(UserProfileExtensionObject data, int progress) {
                    }

                    void handleUserProfile(UserProfileExtensionObject interGroup) {
                        if (!activity.isDestroyed()) {
                            activity.dismissLoadingDialog();
                            // The entry goes as is only if its org is one of the peer's orgs;
                            // otherwise the user is asked to decrypt.
                            final boolean isNeedDecode = !isInUserOrgEmployee(interGroup, mMsgEntity);
                            TraceUtil.recordTrace("im", TAG, StringUtils3.join("sendWebSpaceMessage onDataReceived isNeedDecode=", String.valueOf(isNeedDecode)));
                            if (isNeedDecode) {
                                showDecryptDialog(activity, conversation, mMsgEntity, appendInfo);
                            } else {
                                mSpaceDentrySender.sendSpaceDo(activity, mMsgEntity, appendInfo);
                            }
                        }
                    }
                });
            } else if (needOptChatDecrypt || conversation.type() == 2) {
                // Org of the target conversation, compared as text with the entry's org.
                String orgId = String.valueOf(ConversationUtils2.getOrgId(conversation));
                String spaceDoOrgId = "0";
                // The entry's orgId wins unless it is empty or "0", in which case the source
                // conversation's org is used. Example: entry "0", source org 100, target org 100
                // sends as is; target org 200 opens the decrypt dialog.
                if (mMsgEntity != null && !TextUtils.isEmpty(mMsgEntity.orgId) && !"0".equals(mMsgEntity.orgId)) {
                    spaceDoOrgId = mMsgEntity.orgId;
                }
                if ("0".equals(spaceDoOrgId) && mSrcMessage != null) {
                    spaceDoOrgId = String.valueOf(ConversationUtils2.getOrgId(mSrcMessage.conversation()));
                }
                TraceUtil.recordTrace("im", TAG, StringUtils3.join("sendWebSpaceMessage group spaceDoOrgId=", spaceDoOrgId, ", orgId=", orgId));
                if (!spaceDoOrgId.equals(orgId)) {
                    showDecryptDialog(activity, conversation, mMsgEntity, appendInfo);
                } else {
                    mSpaceDentrySender.sendSpaceDo(activity, mMsgEntity, appendInfo);
                }
            }
        } else {
            mSpaceDentrySender.sendSpaceDo(activity, mMsgEntity, appendInfo);
        }
    }

    private boolean isEncryptedMessage(SpaceDo spaceDo) {
        // Needs a special source or isEncrypt 1, and a type of 502, 203, 205 or 206. Without
        // source content the type defaults to 502, so an entry with isEncrypt 1 and no message
        // counts as encrypted.
        if (MessageUtils2.isSpecialMessage(mSrcMessage)||spaceDo.isEncrypt == 1){
            int msgType = 502;
            if (mSrcMessage != null && mSrcMessage.messageContent() != null) {
                msgType = mSrcMessage.messageContent().type();
            }
            if (msgType == 502 || msgType == 203 ||
                    msgType == 205 || msgType == 206) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the entry's org id matches the org of any employee record in the peer's profile; a
     * null profile, null entry or no employees gives false.
     */
    private boolean isInUserOrgEmployee(UserProfileExtensionObject interGroup, SpaceDo spaceDo) {
        if (interGroup == null || spaceDo == null) {
            return false;
        }

        String spaceDoOrgId = spaceDo.orgId;
        // Only "0" is swapped for the source conversation's org; an empty orgId stays empty and
        // never matches below.
        if (mSrcMessage != null && !TextUtils.isEmpty(spaceDoOrgId) && "0".equals(spaceDoOrgId)) {
            spaceDoOrgId = String.valueOf(ConversationUtils2.getOrgId(mSrcMessage.conversation()));
        }
        TraceUtil.recordTrace("im", TAG, StringUtils3.join("isInUserOrgEmployee spaceDoOrgId=", spaceDoOrgId, ", spaceId=", spaceDo.spaceId, ", fileId=", spaceDo.fileId));

        List<OrgEmployeeExtensionObject> employees = interGroup.orgEmployees;
        if (employees != null && employees.size() > 0) {
            TraceUtil.recordTrace("im", TAG, StringUtils3.join("employees size=", String.valueOf(employees.size())));
            for (OrgEmployeeExtensionObject employee : employees) {
                // Compared as strings, so an entry orgId of "100" matches employee org 100.
                String orgId = Long.toString(employee.orgId);
                if (!TextUtils.isEmpty(spaceDoOrgId) && spaceDoOrgId.equals(orgId)) {
                    return true;
                }
            }

            TraceUtil.recordTrace("im", TAG, "not in user orgs");
        }
        return false;
    }

    private void showDecryptDialog(final DingtalkBaseActivity activity, final Conversation conversation,
                                    final SpaceDo spaceDo, final ForwardAppendInfo appendInfo) {
        // The loading dialog is closed before the dialog opens.
        if (!activity.isDestroyed()) {
            activity.dismissLoadingDialog();
        }
        int negativeButtonText = ResourceIds.AltStringIds.cancel;

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        // With the setting on (default true) the positive button sends with decryption; with it
        // off only an info message and an acknowledge button appear, and nothing is sent.
        if (RealmInterface.getInterfaceImpl().getSettingConfigBoolean("encryption_file_transfer", true)) {
            builder.setPositiveButton(ResourceIds.AltStringIds.dt_im_forward_encrypt_file_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSpaceDentrySender.sendWithDecrypt(activity, conversation, spaceDo, appendInfo);
                }
            });

            builder.setMessage(ResourceIds.AltStringIds.dt_cspace_decrypt_before_forward_tip);

        } else {
            builder.setMessage(ResourceIds.AltStringIds.dt_file_descrpt_dialog_tips);
            negativeButtonText = ResourceIds.AltStringIds.dt_common_i_know;
        }
        // A null listener just closes the dialog without sending.
        builder.setNegativeButton(negativeButtonText, null);

        builder.show();
    }

    private boolean isGroupPermitForwardMessage(SpaceDo spaceDo) {
        // Same gate as isEncryptedMessage, but type 203 is left out here, so such entries still go
        // through the org checks.
        if (!MessageUtils2.isSpecialMessage(mSrcMessage)&&spaceDo.isEncrypt != 1) {
            return false;
        }

        int msgType = 502;
        if (mSrcMessage != null && mSrcMessage.messageContent() != null) {
            msgType = mSrcMessage.messageContent().type();
        }

        if (msgType == 502 || msgType == 205 || msgType == 206) {
            return true;
        }

        return false;
    }

    @Override
    public String getForwardTipInfo() {
        // Stays on the file tip when there is no source message or content.
        int tipStringId = ResourceIds.AltStringIds.lst_msg_tip_file;
        if (mSrcMessage != null && mSrcMessage.messageContent() != null) {
            switch (mSrcMessage.messageContent().type()) {
                // The message content type picks the tip string; any type not listed uses the file
                // tip.
                case 205:
                    tipStringId = ResourceIds.AltStringIds.lst_msg_tip_video;
                    break;
                case 204:
                    tipStringId = ResourceIds.AltStringIds.lst_msg_tip_voice;
                    break;
                case 206:
                    tipStringId = ResourceIds.AltStringIds.dt_im_lst_msg_tip_common_video;
                    break;
                case 203:
                    tipStringId = ResourceIds.AltStringIds.lst_msg_tip_pic;
                    break;
                default:
                    tipStringId = ResourceIds.AltStringIds.lst_msg_tip_file;
                    break;
            }
        }
        // The id is resolved to text through the app tracker.
        return AppContext2.getInstance().getTracker().getString(tipStringId);
    }

    @Override
    public int getShareType() {
        if (mIsFromChatMessage) {
            return 1;
        }
        return 2;
    }

    @Override
    public RealmContext getRealContext() {
        RealmContext context = super.getRealContext();
        // A source message's conversation takes precedence; realmDataType 1 is set only with no
        // message and a realm result already received as true.
        if (mSrcMessage != null) {
            context.conversation = mSrcMessage.conversation();
        } else if (mIsRealmSpace) {
            // 没有消息实体，又是realmspace消息
            context.realmDataType = 1;
        }
        return context;
    }

    @Override
    protected BasePreviewHolder getForwardPreviewObject(Activity activity) {
        // The preview in the confirm dialog is built from the source message, which may be null
        // for an entry forwarded without one.
        return ForwardPreviewFactory.create(activity, mSrcMessage);
    }
}
