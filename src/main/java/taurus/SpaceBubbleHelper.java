/*
 * Renders and opens chat bubbles for space-file messages. It fills the icon, name, size and
 * expired views, loads authenticated preview images and builds the operation bar, whose preview,
 * online-edit and save actions lead either to the space detail screen or to an online-edit
 * request. Tapping a bubble goes from createOpenFileClickListener through openMessageFile and
 * openFileWithDefaults to openSpaceFile, which ends in fetchDentryAndConfirm for unsafe files or
 * navToSpaceDetail otherwise. bindSpaceBubble runs four private binders in a fixed order, and each
 * one skips itself when its views are null. Three static fields hold shared state: jsonCache keyed
 * by "spaceId:fileId", fileNameCache keyed by raw file name, and lastOpenTime, which throttles the
 * unsafe-file dialog.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.MsgItemOperationsView;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.space.SpaceFileBizTypeEnum;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.dingtalk.cspacebase.constants.EnumCSpaceSourceOperate;
import com.alibaba.dingtalk.cspacebase.space.RemindOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceBubbleHelper {

    /**
     * Time of the last unsafe-file dialog, read from ActivityUtils.currentTime().
     * showUnsafeFileDialog ignores calls that arrive less than 1000 units after it, so a quick
     * double tap opens at most one dialog.
     */
    private static long lastOpenTime;

    /**
     * Chooses the watermark by locale, in order: Chinese first, then Japanese, then English for
     * everything else. Inside Chinese, only a locale whose full toString equals Locale.TAIWAN's
     * ("zh_TW") gets the traditional image. A locale with a script or variant suffix, such as
     * "zh_TW_#Hant", does not match and falls through to the simplified one.
     */
    public static int getWatermarkResId() {
        if (ActivityUtils.isChinese()) {
            if (Locale.getDefault().toString().equals(Locale.TAIWAN.toString())) {
                return R.drawable.cspace_watermark_zh_tw;
            }
            return R.drawable.cspace_watermark_zh_cn;
        }
        // Reached only when the Chinese check fails, so a locale can never get both Chinese and
        // Japanese resources.
        if (ActivityUtils.isJapanese()) {
            return R.drawable.cspace_watermark_jp;
        }
        return R.drawable.cspace_watermark_en;
    }

    /**
     * Builds the JSON passed into the image auth headers and memoizes it per file. Example:
     * spaceId "123" and fileId "abc" give the key "123:abc" and the JSON
     * {"fileId":"abc","spaceId":123}. A null field still yields a key, because String.valueOf
     * turns it into "null". Returns null for a null model or when JSON building throws.
     */
    public static String buildSpaceInfoJson(SpaceDo fileModel) {
        if (fileModel == null) return null;

        String key = StringUtils3.concat(String.valueOf(fileModel.spaceId), ":", String.valueOf(fileModel.fileId));
        String cachedString = jsonCache.get(key);
        // An empty cached value counts as a miss, just like a missing entry. On JSONException
        // nothing is stored, so the next call for the same key tries again.
        if (TextUtils.isEmpty(cachedString)) {
            try {
                JSONObject object = new JSONObject();
                // An empty fileId is left out rather than written as an empty string.
                if (!TextUtils.isEmpty(fileModel.fileId)) {
                    object.put("fileId", fileModel.fileId);
                }

                // Only a positive parsed id is written, and as a number rather than the original
                // string. A zero or negative result leaves "spaceId" out of the JSON entirely.
                long spaceId = NumberUtils.toLong(fileModel.spaceId);
                if (spaceId > 0) {
                    object.put("spaceId", spaceId);
                }

                // Cached even when both fields were skipped, in which case the stored value is
                // "{}".
                cachedString = object.toString();
                jsonCache.put(key, cachedString);
            } catch (JSONException e) {
                e.printStackTrace();
                cachedString = null;
            }
        }

        return cachedString;
    }

    /**
     * Empties only the JSON memo. fileNameCache has no matching clear and keeps its entries.
     */
    public static void clearJsonCache() {
        jsonCache.clear();
    }

    /**
     * Sends the open-click statistic with four raw ids taken from the model. Any of them may be
     * null; no null filtering is done.
     */
    private static void reportOpenClick(SpaceDo spaceDo) {
        if (spaceDo == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("spaceId", spaceDo.spaceId);
        params.put("fileId", spaceDo.fileId);
        params.put("cid", spaceDo.cid);
        params.put("orgId", spaceDo.orgId);

        UserTracker.getStatistics().ctrlClicked("cspace_chat_msg_open_click", params);
    }

    /**
     * The listener records click tracking and the "OpenFile" reply action before opening. Those
     * records are therefore written even when openMessageFile returns early because of a null
     * activity or config.
     */
    public static View.OnClickListener createOpenFileClickListener(final Activity activity, final Message message, final DisplayConfig displayConfig, final long spaceId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackInfoUtil.trackMessageClick(activity, message);
                ReplyTracker.trackAction(message, "OpenFile");
                openMessageFile(activity, message, displayConfig, spaceId);
            }
        };
    }

    /**
     * Null activity or config aborts before any side effect. After that the message is used
     * directly, so callers must pass a non-null one.
     */
    public static void openMessageFile(Activity activity, Message message, DisplayConfig displayConfig, long spaceId) {
        if (activity == null || displayConfig == null) return;

        // Notifies the combinable-message filter of the click before the read state is changed.
        CombineMsgFilter.clickCombinable(message);

        // Marks the message as read only if it is unread and was sent by someone other than the
        // current user. The rebuilt display model is then pushed into the config, so the bubble
        // refreshes before the file screen opens. The user's own messages are never marked here.
        if (!message.iHaveRead() && AppContext2.getInstance().getAppDelegate().getCurrentUid() != message.senderId()) {
            message.read();
            // 通知UI更新
            displayConfig.updateMessage(ChatMessageBuilder2.getInstance().build(message, spaceId));
        }

        openFileWithDefaults(activity, message);
    }

    /**
     * Uses the message's own conversation and no biz type, so the safe video preview flag is never
     * set on this path.
     */
    public static void openFileWithDefaults(Activity activity, Message message) {
        openSpaceFile(activity, message, message == null ? null : message.conversation(), null);
    }

    /**
     * Validates the attachment, fills a Bundle with conversation context, reports the click, and
     * then picks one outcome: the unsafe-file dialog, an expiry toast, or navigation to the detail
     * screen. When no SpaceDo or no conversation is found it returns silently.
     */
    public static void openSpaceFile(Activity activity, Message message, Conversation conversation,
                                     SpaceFileBizTypeEnum bizType) {
        if (activity == null) {
            return;
        }

        // Only messages whose third-party extra is a SpaceDo go on. Any other kind of attachment
        // is ignored without feedback.
        Object extObject = MessageExtras.getThirdPartyDo(message);
        if (!(extObject instanceof SpaceDo)) {
            return;
        }

        // An explicitly passed conversation takes priority over the message's own.
        Conversation conv = conversation != null ? conversation : message.conversation();
        if (conv == null) {
            return;
        }

        SpaceDo fileModel = (SpaceDo)extObject;
        long spaceId = ConversationUtils2.getSpaceId(conv);
        // These keys are read by the space detail screen through the params extras set in
        // navToSpaceDetail.
        Bundle bundle = new Bundle();
        bundle.putString("space_transfer_src", ConversationTags.toChatTag(conv));
        bundle.putLong("space_conversation_owner_id", conv.getOwnerId());
        bundle.putLong("intent_key_conversation_tag", conv.tag());
        UserProfileExtensionObject admin = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        // "is_space_admin" is written only when a profile is available. It is true when the
        // conversation owner id equals the current user's uid.
        if (admin != null) {
            bundle.putBoolean("is_space_admin", conv.getOwnerId() == admin.uid);
        }

        // The read-only and watermark values are copied as raw strings and may be null when the
        // extension lacks them.
        if (conv.extension() != null) {
            bundle.putString("doc_readonly", conv.extension().get("doc_readonly"));
            bundle.putString("watermark", conv.extension().get("watermark"));
        }

        // The safe preview type requires both the gray switch and the FORWARD_VIDEO_PREVIEW biz
        // type. Neither openFileWithDefaults nor any other caller shown here passes that type.
        if (ImGrayConfig.isSafeVideoPreviewEnabled() && (SpaceFileBizTypeEnum.FORWARD_VIDEO_PREVIEW == bizType)) {
            bundle.putString("space_preview_type", "safe");
        }

        // Runs after the base keys are written. Any key it writes with the same name therefore
        // replaces the earlier value, since Bundle puts overwrite.
        ConversationRestrictions.INSTANCE.applyMessageRestrictions(conv, message, bundle);

        String cid = conv.conversationId();
        // Fills a missing cid directly on the shared SpaceDo. Later users of the same model object
        // see the change, including reportOpenClick just below.
        if (TextUtils.isEmpty(fileModel.cid)) {
            fileModel.cid = cid;
        }

        // privateTag 1 is the case that bindFileIcon shows with the mail icon, and it gets its own
        // extra statistic.
        if (fileModel.privateTag == 1) {
            UserTracker.getStatistics().ctrlClicked("chat_mail_read_click");
        }
        reportOpenClick(fileModel);
        // Unsafe files never navigate; the dentry is fetched and the warning dialog is shown
        // instead. The click report above runs first, so unsafe opens are still counted.
        if (SpaceFileStatus.isUnsafe(fileModel)) {
            fetchDentryAndConfirm(activity, fileModel);
            return;
        }

        MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
        // picStatus 7 is the value bindExpiredState labels as expired. It blocks opening with a
        // toast, except for the two space-picture display types, which still navigate.
        if (fileModel.picStatus == 7
                && (type != MsgDisplayType.FromSpacePicture && type != MsgDisplayType.ToSpacePicture)) {
            ActivityUtils.showToast(FileExpireHelper.getExpireTipResId(message));
            return;
        }
        navToSpaceDetail(activity, conv, message, fileModel, spaceId, bundle);
    }

    /**
     * Packs the model, the ids and the Bundle into open params. The message id becomes the parent
     * id and the conversation id becomes the title.
     */
    private static void navToSpaceDetail(Activity activity, Conversation conv, Message message, SpaceDo fileModel, long spaceId, Bundle bundle) {
        SpaceOpenParams param = new SpaceOpenParams();
        param.setSpace(fileModel);
        param.setSpaceId(spaceId);
        param.setParentId(message.messageId());
        param.setTitle(conv.conversationId());
        param.setExtras(bundle);
        param.setSourceParam(SourceOperateResolver.buildSourceParam(conv, EnumCSpaceSourceOperate.PREVIEW));

        // For limited-access conversations, a path list holding the download and open action names
        // is attached to the params.
        if (ConversationUtils2.isLimitedFileAccess(conv)) {
            List<String> paths = new ArrayList<>();
            paths.add("action_file_download");
            paths.add("action_file_open");
            param.setPaths(paths);
        }

        SpaceInterface.getInterfaceImpl().nav2SpaceDetail(activity, param);
    }

    private static boolean isBubbleThumbnailEnabled() {
        return FeatureSwitch.getInstance().isFeatureOpen("f_cspace_file_bubble_show_thumbnail");
    }

    /**
     * Needs the feature switch, a non-null message and a conversation that is not restricted. Any
     * failing check returns false.
     */
    public static boolean shouldShowThumbnail(Message message) {
        if (!isBubbleThumbnailEnabled()) {
            return false;
        }

        return message != null && !ConversationUtils2.isRestrictedConversation(message.conversation());
    }

    public static boolean isGroupSpaceOptimizeEnabled() {
        // Reads the remote boolean and defaults to false when the key is unset.
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("cspace", "group_space_optimize_enable_android", false);
    }

    /**
     *  判断是否开启上传进度 能力
     */
    public static boolean isUploadProgressEnabled(Message message) {
        // Even with the switch on, only the two outgoing display types, ToSpace and
        // ToEncryptedFile, report true. Incoming or other bubbles return false.
        if (!FeatureSwitch.getInstance().isFeatureOpen("f_space_message_upload_progress_enable")) {
            return false;
        }
        MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
        return type == MsgDisplayType.ToSpace || type == MsgDisplayType.ToEncryptedFile;
    }

    public static void bindEncryptTips(Message message, ImageView imageEncrypt, TextView nameTextView,
                                       TextView sizeView) {
        if (message == null || message.messageContent() == null) {
            return;
        }
        if (nameTextView != null) {
            // resId stays 0 for content types other than 205 and 206. In that case the name view
            // keeps whatever text it already had.
            int resId = 0;
            int type = message.messageContent().type();
            if (type == 205) {
                resId = R.string.dt_message_vedio_encrypt_bubble_tips;
            } else if (type == 206) {
                resId = R.string.dt_message_normal_vedio_encrypt_bubble_tips;
            }
            if (resId > 0) {
                nameTextView.setText(AppContext2.getInstance().getApplication().getString(resId));
            }
        }

        if (sizeView != null) {
            // The size appears only for sent messages whose content really is EncryptContent, and
            // the instanceof check guards the cast. Every other case clears the text, so a reused
            // view does not show a stale size.
            if ((message.status() == Message.MessageStatus.SENT)
                && message.messageContent() instanceof MessageContent.EncryptContent) {
                sizeView.setSingleLine(true);
                sizeView.setMaxLines(1);
                sizeView.setText(ActivityUtils.formatFileSize(((MessageContent.EncryptContent) message.messageContent()).size()));
            } else {
                sizeView.setText("");
            }
        }
    }

    public static void openEncryptedFile(Activity activity, Message message) {
        // A null message gives a null conversation, which the method below rejects after recording
        // a trace.
        openEncryptedFileInConversation(activity, message, message == null ? null : message.conversation());
    }

    public static void openEncryptedFileInConversation(Activity activity, Message message, Conversation conversation) {
        // All three must be present. The trace label here differs from this class's name and is
        // kept as the existing log tag.
        if (message == null || conversation == null || message.messageContent() == null) {
            TraceUtil.recordTrace("im", "UserSpaceViewHolderHelper", "message is not DingtalkMessage");
            return;
        }

        SpaceDo fileModel = MessageUtils2.getSpaceDo(message);
        if (fileModel == null) {
            TraceUtil.recordTrace("im", "UserSpaceViewHolderHelper", "spaceDo is null");
            return;
        }

        // The guard may take over the open, for example by showing its own UI. When it returns
        // true nothing else happens.
        if (EncryptFileGuard.getInstance().intercept(fileModel)) {
            return;
        }

        long spaceId = ConversationUtils2.getSpaceId(conversation);
        Bundle bundle = new Bundle();
        bundle.putString("space_transfer_src", ConversationTags.toChatTag(conversation));
        bundle.putLong("space_conversation_owner_id", conversation.getOwnerId());
        Map<String, String> extension = conversation.extension();
        if (extension != null) {
            bundle.putString("doc_readonly", extension.get("doc_readonly"));
            bundle.putString("watermark", extension.get("watermark"));
        }
        // "burnChat" is true exactly when the conversation tag equals 4.
        bundle.putBoolean("burnChat", conversation.tag() == 4L);
        // Both checks are needed: the type number selects the case and the instanceof check makes
        // the cast to EncryptAudioContent valid.
        if (message.messageContent().type() == 204
                && message.messageContent() instanceof MessageContent.EncryptAudioContent) {
            bundle.putLong("duration", ((MessageContent.EncryptAudioContent) message.messageContent()).duration());
        }
        // This path always asks the detail screen to force sending the read state.
        bundle.putBoolean("intent_key_encrypt_file_force_send_read", true);

        reportOpenClick(fileModel);
        if (SpaceFileStatus.isUnsafe(fileModel)) {
            fetchDentryAndConfirm(activity, fileModel);
            return;
        }

        // Unlike openSpaceFile, which checks picStatus 7, expiry here is decided by
        // FileExpireHelper. It returns true when it has already reminded the user. It runs only
        // after the unsafe check has passed.
        if (FileExpireHelper.remindIfExpired(message, true)) {
            return;
        }
        navToSpaceDetail(activity, conversation, message, fileModel, spaceId, bundle);
    }

    /**
     * Runs the four binders in order: icon, name, size, expired state. Each one returns early when
     * its own views are null, so a layout without some views simply skips that part.
     */
    public static void bindSpaceBubble(SpaceDo fileModel,
                                       Message message,
                                       ImageView imageFileIcon,
                                       ImageView imageEncrypt,
                                       TextView nameView,
                                       LinearLayout sizeLayout,
                                       TextView sizeView,
                                       RelativeLayout expiredLayout,
                                       DtIconFontTextView expiredIcon,
                                       TextView expiredText) {
        bindFileIcon(fileModel, message, imageFileIcon, imageEncrypt);
        bindFileName(fileModel, nameView);
        bindFileSize(fileModel, message, sizeLayout, sizeView);
        bindExpiredState(fileModel, message, expiredLayout, expiredIcon, expiredText);
    }

    /**
     * Memo of buildSpaceInfoJson output keyed by "spaceId:fileId". Entries are removed only by
     * clearJsonCache.
     */
    private static final Map<String, String> jsonCache = new HashMap<>();

    /**
     * Maps a raw file name to its middle-ellipsized text, measured at the width of the first view
     * that rendered it. Later views reuse that text whatever their own width, and this class never
     * removes entries.
     */
    private static Map<String, String> fileNameCache = new HashMap<>();

    /**
     * Sets icon and badge transparency, the file-type icon, and the encrypted or protected badge.
     * Opacity is always written, so a reused view is restored to 1 when no dim state applies.
     */
    private static void bindFileIcon(SpaceDo fileModel,
                                     Message message,
                                     ImageView imageFileIcon,
                                     ImageView imageEncrypt) {
        if (imageFileIcon == null || imageEncrypt == null) {
            return;
        }

        // Precedence: a preview still being created or loading (0.5) wins over the expired
        // picStatus 7 (0.4).
        if (ImGrayConfig.isPreviewStatusEnabled() && message != null &&
                (message.previewStatus() == Message.MessagePreviewStatus.CREATE
                        || message.previewStatus() == Message.MessagePreviewStatus.LOADING)) {
            imageFileIcon.setAlpha(0.5f);
            imageEncrypt.setAlpha(0.5f);
        } else  if (fileModel != null && fileModel.picStatus == 7) {
            imageFileIcon.setAlpha(0.4f);
            imageEncrypt.setAlpha(0.4f);
        } else {
            imageFileIcon.setAlpha(1f);
            imageEncrypt.setAlpha(1f);
        }

        // With no model, the unknown-file icon is shown and the badge is hidden.
        if (fileModel == null) {
            imageFileIcon.setImageResource(R.drawable.file_unkonwn);
            imageEncrypt.setVisibility(View.GONE);
            return;
        }

        final int iconId;

        // 邮件使用单独的图标
        if (fileModel.privateTag == 1) {
            iconId = R.drawable.file_eml;
        } else {
            iconId = SpaceInterface.getInterfaceImpl().getFileIconByFileNameAndMineType(fileModel.fileName,
                    fileModel.fileType, fileModel.type);
        }

        imageFileIcon.setImageResource(iconId);

        // Without a message, the protected state cannot be checked, so the badge's visibility is
        // left unchanged.
        if (message == null) {
            return;
        }

        boolean isOssFile = MessageUtils2.isOssFile(fileModel);
        boolean isEncrypt = fileModel.isEncrypt();
        boolean isProtected = MessageUtils2.isProtectedMessage(message);
        // The badge shows only for OSS files that are encrypted, protected or both. Example: an
        // OSS file that is neither, or any non-OSS file, hides the badge.
        if (!isOssFile || !(isEncrypt || isProtected)) {
            imageEncrypt.setVisibility(View.GONE);
            return;
        }

        imageEncrypt.setVisibility(View.VISIBLE);

        Application application = AppContext2.getInstance().getApplication();
        // 同时加密且受保护
        if (isEncrypt && isProtected) {
            imageEncrypt.setImageResource(R.drawable.encrypted_and_protected_file);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageEncrypt.getLayoutParams();
            params.width = ActivityUtils.dp2px(application, 36.0f);
            params.setMargins(0, 0, ActivityUtils.dp2px(application, 2.0f), params.bottomMargin);
            imageEncrypt.setLayoutParams(params);
        } else {
                imageEncrypt.setImageResource(isEncrypt ? R.drawable.avatar_safe_icon : R.drawable.protected_file);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageEncrypt.getLayoutParams();
                params.width = ActivityUtils.dp2px(application, 16.0f);
                params.setMargins(0, 0, ActivityUtils.dp2px(application, -4.0f), params.bottomMargin);
                imageEncrypt.setLayoutParams(params);
        }
    }

    /**
     * Expired files (picStatus 7) get the dimmer level-3 color and all others level 1. The color
     * is set first so it holds whichever text branch runs.
     */
    private static void bindFileName(SpaceDo fileModel, TextView nameView) {
        if (nameView == null) {
            return;
        }

        if (fileModel != null && fileModel.picStatus == 7) {
            nameView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level3_base_color));
        } else {
            nameView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level1_base_color));
        }

        // END ellipsizing is reset on every bind. The tag records which file name the view
        // currently stands for, so a deferred task can tell whether the view has been reused.
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        if (fileModel != null && !TextUtils.isEmpty(fileModel.fileName)) {
            nameView.setTag(R.id.tag_space_view_holder_file_name, fileModel.fileName);

            // The middle-ellipsize path works in three steps. A cached text is used directly. A
            // known width is measured at once. A width of 0, before layout, defers the measurement
            // with post until the view has been laid out.
            if (ImSwitchUtils.isMiddleEllipsizeEnabled()) {
                nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                String text = fileNameCache.get(fileModel.fileName);
                if (!TextUtils.isEmpty(text)) {
                    nameView.setText(text);
                } else {
                    if (nameView.getWidth() > 0) {
                        cacheFileName(fileModel, nameView);
                    } else {
                        nameView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The posted task runs later; if the view has since been bound to
                                // another file, the tag no longer matches and the stale name is
                                // dropped.
                                if (!TextUtils.equals((CharSequence)nameView.getTag(R.id.tag_space_view_holder_file_name), fileModel.fileName)) {
                                    return;
                                }

                                cacheFileName(fileModel, nameView);
                            }
                        });
                    }
                }
            } else {
                nameView.setText(fileModel.fileName);
            }
        } else {
            // The empty tag makes any pending posted task for a previous file skip its update.
            nameView.setTag(R.id.tag_space_view_holder_file_name, "");
            nameView.setText("");
        }
    }

    /**
     * Measures the middle-ellipsized name for the view's current width. An empty result is not
     * cached, and the full name is shown instead.
     */
    private static void cacheFileName(SpaceDo mFileModel, TextView view) {
        String name = TextEllipsizer.ellipsizeMiddle(view, mFileModel.fileName);
        if (!TextUtils.isEmpty(name)) {
            fileNameCache.put(mFileModel.fileName, name);
        }
        view.setText(TextUtils.isEmpty(name) ? mFileModel.fileName : name);
    }

    public static void bindPreviewStatus(boolean padStyle,
                                         Message message,
                                         ProgressBar progressBar,
                                         TextView statusTextView,
                                         TextView reuploadTextView) {
        if (message == null || progressBar == null || statusTextView == null || reuploadTextView == null) {
            return;
        }

        // In pad style the views are left completely untouched, including the progress bar.
        if (padStyle) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        // CREATE and LOADING share the grey "transporting" text, FAIL shows red failure text, and
        // every other status hides the status line.
        switch (message.previewStatus()) {
            case CREATE:
            case LOADING:
                statusTextView.setText(R.string.dt_message_preview_status_transporting);
                statusTextView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level3_base_color));
                statusTextView.setVisibility(View.VISIBLE);
                break;
            case FAIL:
                statusTextView.setText(R.string.dt_message_preview_status_fail);
                statusTextView.setTextColor(ResourceUtils.getColor(R.color.ui_common_red1_color));
                statusTextView.setVisibility(View.VISIBLE);
                break;
            default:
                statusTextView.setVisibility(View.GONE);
        }
        reuploadTextView.setVisibility(View.GONE);
        reuploadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Shows either a status line (deleted, virus or bad file) or "size · edit tips". The text
     * color follows the same precedence as bindFileIcon's transparency.
     */
    private static void bindFileSize(SpaceDo fileModel, Message message, LinearLayout sizeLayout, TextView sizeView) {
        if (sizeLayout == null || sizeView == null) {
            return;
        }

        if (fileModel == null) {
            sizeView.setVisibility(View.GONE);
            return;
        }

        if (ImGrayConfig.isPreviewStatusEnabled() && message != null &&
                (message.previewStatus() == Message.MessagePreviewStatus.CREATE
                        || message.previewStatus() == Message.MessagePreviewStatus.LOADING)) {
            sizeView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level3_base_color));
        } else if (fileModel.picStatus == 7) {
            sizeView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level4_base_color));
        } else {
            sizeView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level2_base_color));
        }

        // picStatus 6 shows the deleted text and returns before sizeLayout's visibility is set, so
        // the layout keeps its previous state.
        if (fileModel.picStatus == 6) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setMaxLines(1);
            sizeView.setSingleLine(true);
            sizeView.setText(R.string.dt_cspace_file_has_been_deleted);
            return;
        }

        // Unsafe files show a single red line, a virus text or a generic bad-file text. The red
        // replaces the color chosen above.
        if (SpaceFileStatus.isUnsafe(fileModel)) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setMaxLines(1);
            sizeView.setSingleLine(true);

            if (SpaceFileStatus.isVirus(fileModel)) {
                sizeView.setText(R.string.dt_cspace_file_is_virus_and_unuseable);
            } else {
                sizeView.setText(R.string.dt_cspace_file_is_bad_and_unuseable);
            }
            sizeView.setTextColor(ResourceUtils.getColor(R.color.ui_common_red1_color));
            return;
        }

        final String strSize;
        String strEditTips = null;
        // A negative size gives no size text. Zero is still formatted and shown.
        if (fileModel.fileSize >= 0) {
            strSize = ActivityUtils.formatFileSize(fileModel.fileSize);
        } else {
            strSize = null;
        }

        boolean support = false;
        HybridEditModel hybridEditSupport = SpaceInterface.getInterfaceImpl().getHybridEditSupportModel(fileModel.fileType,
                MessageUtils2.isProtectedMessage(message), false);

        // Any support type except -1 enables the edit tips here. The operation bars, by contrast,
        // require type 1.
        if (hybridEditSupport != null && hybridEditSupport.getType() != -1) {
            support = true;
        }

        if (support) {
            // Encrypted files show a download-only notice instead of edit info.
            if (fileModel.isEncrypt()) {
                strEditTips = ResourceUtils.getString(R.string.encrypted_files_only_support_download);
            } else {
                // The message is read directly here, so a non-null message is needed whenever
                // editing is supported.
                String editorName = message.extension("sp_last_editor_name");
                // 格式化显示消息体上的时间
                long time = NumberUtils.toLong(message.extension("sp_last_edit_time"));
                // The tip needs a positive last-edit time from the message extensions. A missing
                // or non-positive value gives no tip, and a blank editor name is filled in as "".
                if (time > 0) {
                    strEditTips = String.format(ResourceUtils.getString(R.string.dt_im_space_online_edit_modify_tips_at2), SpaceInterface.getInterfaceImpl().formatTimeWithSpace(time), TextUtils.isEmpty(editorName) ? "" : editorName);
                }
            }
        }

        // Parts are joined with " · " only when both exist. Example: "1.2 MB" plus a tip gives
        // "1.2 MB · <tip>", and a missing size leaves the tip alone.
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (!TextUtils.isEmpty(strSize)) {
            sb.append(strSize);
        }

        if(!TextUtils.isEmpty(strEditTips)){
            if (sb.length() > 0) {
                sb.append(" · ");
            }
            sb.append(strEditTips);
        }

        // A locally pending message with size 0 or less hides both views. Otherwise up to three
        // lines are shown, even if the text is empty.
        if(MessageUtils2.isLocalPending(message) && (fileModel.fileSize <= 0)){
            sizeLayout.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
        }else{
            sizeLayout.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setMaxLines(3);
            sizeView.setSingleLine(false);
            sizeView.setText(sb.toString());
        }
    }

    /**
     * Shows the red expired row only for picStatus 7. A missing model or message, or an unsafe
     * file, always hides it.
     */
    private static void bindExpiredState(SpaceDo fileModel,
                                         Message message,
                                         RelativeLayout expiredLayout,
                                         DtIconFontTextView expiredIcon,
                                         TextView expiredText) {
        if (expiredLayout == null || expiredIcon == null || expiredText == null) {
            return;
        }

        if (fileModel == null || message == null || SpaceFileStatus.isUnsafe(fileModel)) {
            expiredLayout.setVisibility(View.GONE);
            return;
        }

        if (fileModel.picStatus == 7) {
            expiredLayout.setVisibility(View.VISIBLE);
            expiredIcon.setText(R.string.icon_time_line);
            expiredIcon.setTextColor(ResourceUtils.getColor(R.color.ui_common_red2_color));
            expiredText.setText(R.string.dt_space_file_expired);
            expiredText.setTextColor(ResourceUtils.getColor(R.color.ui_common_red2_color));
        } else {
            expiredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the preview picture with auth headers; string is the image URL. Known dimensions
     * resize the URL to the view's max width with a 4096 height cap. Unknown dimensions use center
     * crop with no resize, and a null model or empty URL shows the empty placeholder.
     */
    public static void bindPicture(SpaceDo fileModel, String string, MakeupImageView drawImageView,
                                   final AbsListView listView, MsgItemOperationsView msgItemOperationsView) {
        if (drawImageView == null) {
            return;
        }

        if (fileModel == null || TextUtils.isEmpty(string)) {
            drawImageView.setImageResource(R.drawable.file_content_empty);
            return;
        }

        String picAuthUrl = string;
        int maxWidth = 0;
        int maxHeight = 4096; // 普通文件类型显示的图像大一些，无论宽度如何，高度给一个很大的值
        boolean isSpecialFile = false;
        if (fileModel.picWidth > 0 && fileModel.picHeight > 0) {
            ViewGroup.LayoutParams layoutParams = drawImageView.getLayoutParams();
            // A positive layout width is used as the max width; otherwise the chat item max width
            // dimension is used.
            if (layoutParams != null && layoutParams.width > 0) {
                maxWidth = layoutParams.width;
            } else {
                maxWidth = AppContext2.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chat_item_max_width);
            }
            isSpecialFile = true;

            // With the gray switch on, a narrow image is shifted right by half the gap. Example:
            // maxWidth 600 and picWidth 200 give translateX 200. The subtraction and division are
            // in int, so an odd gap drops half a pixel. With the switch off, the scale type is
            // left as it was.
            if(ImGrayConfig.isSmallPictureCenterEnabled())
            {
                if(fileModel.picWidth < maxWidth){
                    drawImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    float translateX = (maxWidth - fileModel.picWidth)/2;
                    matrix.postTranslate(translateX, 0);
                    drawImageView.setImageMatrix(matrix);

                }else{
                    drawImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        } else {
            drawImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (isSpecialFile) {
            picAuthUrl = ImageUrlResizer.getInstance().resize(picAuthUrl, maxWidth, maxHeight, true);
        }

        if (drawImageView.getVisibility() != View.VISIBLE) {
            drawImageView.setVisibility(View.VISIBLE);
        }

        // 初始显示空图片
        drawImageView.setImageResource(R.drawable.file_content_empty);

        // 图片预览鉴权，需要添加 header
        Map<String, String> headers = ImageUrlUtils.buildAuthHeaders("DINGDRIVE",
                buildSpaceInfoJson(fileModel), fileModel.picAuthCode, null);

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // Load flag 8 is used for resized images with known dimensions, and 0 otherwise.
        magician.setImageDrawable(drawImageView, picAuthUrl, listView, isSpecialFile ? 8 : 0, true,
                false, headers, null);

        // 预览提示蒙板
        if(msgItemOperationsView != null){
            if(msgItemOperationsView.getVisibility() == View.VISIBLE){
                drawImageView.setForgroundDrawable(null);
            }
            else{
                Application application = AppContext2.getInstance().getApplication();
                drawImageView.setForgroundDrawable(application.getApplicationContext().getResources().getDrawable(R.drawable.im_chat_file_preview_overlay));
            }
        }
    }

    /**
     * The message id is passed to the loader alongside the URI. The local id is preferred; if it
     * is empty, the server message id is used as a string.
     */
    public static void loadMessageImage(Activity activity, Message message, ImageView view, AbsListView listView,
                                        final ImageMagician magician, String uri,
                               final ImageLoader2.ImageOptionsBuilder options) {
        if (message == null) {
            return;
        }

        if (!TextUtils.isEmpty(message.localId())) {
            ImageLoader2.loadImage(activity, view, message.localId(), uri, magician, listView, options);
        } else {
            ImageLoader2.loadImage(activity, view, String.valueOf(message.messageId()), uri, magician, listView, options);
        }
    }

    /**
     * Requires non-null spaceDo, url and options. The screen bounds are replaced with a square of
     * maxDp pixels, the picture is fitted inside it, and the view size is derived from that. The
     * view is then cleared and the real URL loaded.
     */
    public static void loadSpaceImage(Activity activity, SpaceDo spaceDo, String url, final ImageLoader2.ImageOptionsBuilder options,
                                      ImageView view, AbsListView listView, final ImageMagician magician, int maxDp) {
        // 1.获取屏幕区域
        ImageLoader2.ImageBounds bounds = ImageLoader2.getScreenBounds(activity);
        int space = ActivityUtil.dipToPixel(activity, maxDp);
        bounds = new ImageLoader2.ImageBounds(bounds.getScreenSize(), new ImageLoader2.ImageInfo(space, space));

        // 2.计算图片最大宽高
        ImageLoader2.ImageInfo image = ImageLoader2.limitImageSize(bounds, new ImageLoader2.ImageInfo(spaceDo.picWidth, spaceDo.picHeight));
        // space now holds the fitted width. If it is 0, resizing is skipped in step 6.
        space = image.getWidth();

        // 3.计算出控件的宽高
        ImageLoader2.ImageInfo control = ImageLoader2.computeViewSize(bounds.getScreenSize(), image);

        // 4.设置控件宽高
        if (options.adjustViewSize) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && control != null) {
                lp.width = control.getWidth();
                lp.height = control.getHeight();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        int maxWidth = view.getMaxWidth();
                        // Example: a computed width of 800, maxWidth 400 and height 600 give ratio
                        // 0.5, so the view becomes 400 by 300. Exceptions are swallowed and the
                        // layout params are still applied.
                        if (lp.width > 0 && maxWidth > 0 && maxWidth < lp.width) {
                            float ratio = maxWidth / (float)lp.width;
                            lp.width = maxWidth;
                            lp.height = (int)(ratio * lp.height);
                        }
                    }
                } catch (Exception e) {
                }
                view.setLayoutParams(lp);
            }
        }

        // 5.设置默认图片
        if (options.useBackground) {
            magician.setImageBackground(view, null, listView, options.headers, options.loadListener);
        } else {
            magician.setImageDrawable(view, null, listView, options.headers, options.loadListener);
        }

        // 6.设置原图地址
        boolean liveTag = url.toLowerCase().startsWith("file:") ||
                url.toLowerCase().startsWith("/");
        if (options.resizeUrl && !liveTag && space != 0) {
            url = ImageUrlResizer.getInstance().resize(url, options.maxWidth, 4096, true);
        }
        if (options.useBackground) {
            magician.setImageBackground(view, url, listView, options.loadFlags, false, false, options.headers, options.loadListener);
        } else {
            magician.setImageDrawable(view, url, listView, options.loadFlags, false, false, options.headers, options.loadListener);
        }
    }

    /**
     * A media id is turned into a URL by the resolver, falling back to the download URL when the
     * resolver returns empty. Any other value is returned as stored, which may be null or empty.
     */
    public static String getPicAuthUrl(SpaceDo spaceDo) {
        String result = spaceDo.picAuthUrl;

        if (MediaIdManager.isMediaIdString(spaceDo.picAuthUrl)) {
            String mediaId = spaceDo.picAuthUrl;

            String url = MediaUrlResolver.getInstance().resolve(mediaId);
            if (TextUtils.isEmpty(url)) {
                url = MediaUrlResolver2.toDownloadUrl(mediaId);
            }

            result = url;
        }

        return result;
    }

    /**
     * Options use the background slot, flag 0 and no view resizing. Auth headers are added only
     * when picAuthUrl is a media id.
     */
    public static ImageLoader2.ImageOptionsBuilder buildImageOptions(SpaceDo spaceDo) {
        ImageLoader2.ImageOptionsBuilder options = ImageLoader2.ImageOptionsBuilder.create();

        options.setAdjustViewSize(false);
        options.setFlag(0);
        options.setUseBackground(true);

        if (MediaIdManager.isMediaIdString(spaceDo.picAuthUrl)) {
            Map<String, String> headers = ImageUrlUtils.buildAuthHeaders("DINGDRIVE",
                    buildSpaceInfoJson(spaceDo), spaceDo.picAuthCode, null);
            options.headers = headers;
        }
        return options;
    }

    private static void showUnsafeFileDialog(final Activity activity, final SpaceDo spaceDo, DentryModel dentryModel) {
        // Throttles repeat calls: a call less than 1000 after the previous dialog returns without
        // showing anything.
        if (ActivityUtils.currentTime() - lastOpenTime < 1000) {
            return;
        }
        lastOpenTime = ActivityUtils.currentTime();
        DDAppCompatAlertDialog.Builder dialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.tip);
        // Virus and malicious files get their own texts. A file that is neither gets a dialog with
        // only a title.
        if (SpaceFileStatus.isVirus(spaceDo)) {
            dialogBuilder.setMessage(R.string.dt_cspace_open_virus_file_alert_info);
        } else if (SpaceFileStatus.isMalicious(spaceDo)) {
            dialogBuilder.setMessage(R.string.dt_cspace_open_malicious_file_alert_info);
        }
        boolean canDelete = false;
        // The delete button is offered only when the dentry's menu actions include "delete".
        // Otherwise there is a single acknowledge button.
        if (dentryModel.getMenuActions() != null && dentryModel.getMenuActions().contains("delete")) {
            canDelete = true;
        }
        if (canDelete) {
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(R.string.dt_common_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Moves the entry to the recycle bin using the dentry's own ids, with no
                    // result callback.
                    SpaceInterface.getInterfaceImpl().deleteDentryToRecycle(dentryModel.getSpaceId(), dentryModel.getServerId(), null);
                }
            });
        } else {
            dialogBuilder.setNegativeButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogBuilder.show();
    }

    /**
     * Fetches the file's dentry with the request flag set and shows the unsafe dialog when it
     * arrives. A null result or an error only records a trace; the user sees nothing. The callback
     * is bound to the activity through UserTracker.bindCallback.
     */
    private static void fetchDentryAndConfirm(final Activity activity, final SpaceDo spaceDo) {
        DentryRequest dentryRequest = new DentryRequest(spaceDo.spaceId, spaceDo.fileId);
        dentryRequest.setFlag(true);
        DataCallback2<DentryModel> callback = UserTracker.bindCallback(new DataCallback2<DentryModel>() {
            @Override
            public void onDataReceived(DentryModel result) {
                onDentryFetched(result);
            }

            public void onDentryFetched(DentryModel dentryModel) {
                if (dentryModel == null) {
                    TraceUtil.recordTrace("im", "UserSpaceViewHolderHelper", "showDeleteUnsafeConfirmDialog, fetchDentryModel dentryModel null");
                    return;
                }

                showUnsafeFileDialog(activity, spaceDo, dentryModel);
            }

            @Override
            public void onException(String errorCode, String reason) {
                TraceUtil.recordTrace("im", "UserSpaceViewHolderHelper", StringUtils3.concat("showDeleteUnsafeConfirmDialog, fetchDentryModel failed, code:", errorCode, ", reason:", reason));
            }

            @Override
            public void onProgress(DentryModel data, int progress) {
            }
        }, DataCallback2.class, activity);
        SpaceInterface.getInterfaceImpl().fetchDentryModel(dentryRequest, callback);
    }

    /**
     * Shows a single left-hand online-edit action. It requires a sent message, support type 1, a
     * conversation that is neither restricted nor limited, and the forwarded state passed to the
     * support lookup. In every other case the bar is hidden.
     */
    public static void bindOnlineEditOperation(SpaceDo spaceDo,
                                               Message message,
                                               MsgItemOperationsView operationsView,
                                               MakeupImageView makeupImageView,
                                               final DisplayConfig.EditSceneListener callback,
                                               final String callbackName,
                                               final Activity activity) {
        if (spaceDo == null || message == null || operationsView == null || activity == null) {
            return;
        }

        if (message.status() != Message.MessageStatus.SENT) {
            operationsView.setVisibility(View.GONE);
            operationsView.setOperationListener(null);
            return;
        }

        boolean isFileForwarded = ForwardChecker.getInstance().isForwarded(message);

        HybridEditModel hybridEditSupport = SpaceInterface.getInterfaceImpl().getHybridEditSupportModel(spaceDo.fileType,
                MessageUtils2.isProtectedMessage(message), isFileForwarded);

        final boolean support = hybridEditSupport != null &&
                hybridEditSupport.getType() == 1 &&
                !ConversationUtils2.isRestrictedConversation(message.conversation()) &&
                !ConversationUtils2.isLimitedFileAccess(message.conversation());

        boolean showOperation = support;

        if (showOperation) {
            operationsView.setVisibility(View.VISIBLE);
            operationsView.showLeftOperation(true, hybridEditSupport.getName(),
                    R.string.icon_compile);
            operationsView.showMiddleOperation(false, null);
            operationsView.showRightOperation(false, null);

            operationsView.refreshDidivers();

            operationsView.setOperationListener(new MsgItemOperationsView.OperationListener() {
                @Override
                public void onLeftClick() {
                    TrackInfoUtil.trackMessageClick(activity, message);
                    UserTracker.getStatistics().ctrlClicked("dt_space_bubble_online_edit");

                    // 机密逻辑
                    if(spaceDo.isESafeNetEncrypt==2) {
                        ActivityUtils.showToast(R.string.dt_space_edit_failreason_enc);
                        return;
                    }

                    startOnlineEdit(spaceDo, message, activity, callbackName, callback);
                    CombineMsgFilter.clickCombinable(message);
                }

                @Override
                public void onMiddleClick() {

                }

                @Override
                public void onRightClick() {

                }
            });
        } else {
            operationsView.setVisibility(View.GONE);
            operationsView.setOnClickListener(null);
        }

        // The overlay changes only while the image is visible. The foreground is cleared when the
        // edit action shows and the overlay is set when it does not.
        if (makeupImageView != null) {
            if (makeupImageView.getVisibility() == View.VISIBLE) {
                if (showOperation) {
                    makeupImageView.setForgroundDrawable(null);
                } else {
                    makeupImageView.setForgroundDrawable(activity.getResources().getDrawable(R.drawable.im_chat_file_preview_overlay));
                }
            }
        }
    }

    /**
     * Builds up to three actions in order: preview, online edit, and save or open-in-drive. Gates
     * that fail hide the bar. showOperations uses only the first two, so with all three enabled
     * preview goes left, edit goes right and save is not shown.
     */
    public static void bindOperations(SpaceDo spaceDo,
                                      Message message,
                                      MsgItemOperationsView operationsView,
                                      MakeupImageView makeupImageView,
                                      final DisplayConfig.EditSceneListener callback,
                                      final String callbackName,
                                      final DisplayConfig holder,
                                      final Activity activity) {
        if (spaceDo == null || message == null || operationsView == null || activity == null) {
            return;
        }

        // Gates in order: operations hidden for the message, not sent or no content, file
        // operations unsupported, restricted or limited conversation. Each one hides the bar and
        // clears its listener.
        if (MessageUtils2.isOperationHidden(message)) {
            operationsView.setVisibility(View.GONE);
            operationsView.setOperationListener(null);
            return;
        }

        MessageContent content = message.messageContent();
        if (message.status() != Message.MessageStatus.SENT
                || content == null) {
            operationsView.setVisibility(View.GONE);
            operationsView.setOperationListener(null);
            return;
        }
        //添加对所有类型文件的支持
        boolean isOssFile = MessageUtils2.supportsFileOperations(message);
        if (!isOssFile) {
            operationsView.setVisibility(View.GONE);
            operationsView.setOperationListener(null);
            return;
        }

        if (ConversationUtils2.isRestrictedConversation(message.conversation())
                || ConversationUtils2.isLimitedFileAccess(message.conversation())) {
            operationsView.setVisibility(View.GONE);
            operationsView.setOperationListener(null);
            return;
        }

        HybridEditModel hybridEditSupport = SpaceInterface.getInterfaceImpl().getHybridEditSupportModel(spaceDo.fileType,
                MessageUtils2.isProtectedMessage(message), false);

        boolean onlineEditEnable = hybridEditSupport != null &&
                hybridEditSupport.getType() == 1;
        boolean previewEnable = SpaceInterface.getInterfaceImpl().isSupportPreviewOnlineIncludeAudioAndVideo(spaceDo.fileType);
        // Saving needs both the save permission for this conversation and support for saving the
        // message.
        boolean downloadEnable = MessageUtils2.hasSavePermission(message.conversation(), message)
                && MessageUtils2.isSaveSupported(message);

        List<Triple<String, Integer, View.OnClickListener>> operations = new ArrayList<>();
        if (previewEnable) {
            operations.add(new Triple<>(ResourceUtils.getString(R.string.dt_cspace_preview_online),
                    R.string.icon_eye, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackInfoUtil.trackMessageClick(activity, message);
                            UserTracker.getStatistics().ctrlClicked("dt_space_bubble_preview");
                            openMessageFile(activity, message, holder, holder.getConversationType());
                        }
                    }));
        }
        if (onlineEditEnable) {
            operations.add(new Triple<>(hybridEditSupport.getName(), R.string.icon_compile,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackInfoUtil.trackMessageClick(activity, message);
                            UserTracker.getStatistics().ctrlClicked("dt_space_bubble_online_edit");
                            startOnlineEdit(spaceDo, message, activity, callbackName, callback);
                            CombineMsgFilter.clickCombinable(message);
                        }
                    }));
        }

        if (downloadEnable) {
            SpFileInfo fileInfoHolder = SpFileInfo.fromMessage(message);
            // With the gray switch on and valid file info, the save entry is replaced by "open in
            // drive".
            if (ImGrayConfig.isOpenDriveEnabled() && fileInfoHolder != null && fileInfoHolder.isValid()) {
                operations.add(new Triple<>(ResourceUtils.getString(R.string.dt_cspace_open_drive), R.string.icon_cspace,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserTracker.getStatistics().ctrlClicked("dt_space_bubble_open_space_folder");
                                CombineMsgFilter.clickCombinable(message);

                                SpaceFileMenuHandler.openMessageInSpace(activity, message);
                            }
                        }));
            } else {
                // The save label depends on a gray switch that picks the save-to-doc title or the
                // plain save text.
                String text = ImGrayConfig.isSaveToDocTitleEnabled() ? ResourceUtils.getString(R.string.dt_cspace_save_to_doc_title) : ResourceUtils.getString(R.string.drive_save);
                operations.add(new Triple<>(text, R.string.icon_addcspace,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserTracker.getStatistics().ctrlClicked("dt_space_bubble_save_to_space");
                                CombineMsgFilter.clickCombinable(message);

                                SpaceInterface.getInterfaceImpl().saveMessage2Space(activity,
                                        message.conversation(), message, new DataCallback2<Object>() {
                                            @Override
                                            public void onDataReceived(Object result) {

                                            }

                                            @Override
                                            public void onException(String errorCode, String reason) {
                                                // An empty error code shows the reason as plain
                                                // toast text; otherwise the code and reason go to
                                                // showError.
                                                if (TextUtils.isEmpty(errorCode)) {
                                                    ActivityUtils.showToastText(reason);
                                                } else {
                                                    ActivityUtils.showError(errorCode, reason);
                                                }
                                            }

                                            @Override
                                            public void onProgress(Object data, int progress) {

                                            }
                                        });
                            }
                        }));
            }
        }

        boolean showOperation = !CollectionUtils4.isEmpty(operations);

        if (showOperation) {
            showOperations(operationsView, operations);

            if (makeupImageView != null) {
                if (makeupImageView.getVisibility() == View.VISIBLE) {
                    // showOperations has just made the bar visible, so this branch clears the
                    // overlay.
                    if (operationsView.getVisibility() == View.VISIBLE) {
                        makeupImageView.setForgroundDrawable(null);
                    } else {
                        makeupImageView.setForgroundDrawable(activity.getResources().getDrawable(R.drawable.im_chat_file_preview_overlay));
                    }
                }
            }
        } else {
            operationsView.setVisibility(View.GONE);
            operationsView.setOnClickListener(null);
        }
    }

    /**
     * Maps list entries to positions: the first goes left and the second goes right. The middle
     * slot is always hidden. Click handlers receive a null View, and the listeners built above do
     * not use it.
     */
    private static void showOperations(MsgItemOperationsView operationsView,
                                       final List<Triple<String, Integer, View.OnClickListener>> operations) {
        operationsView.setVisibility(View.VISIBLE);
        final Triple<String, Integer, View.OnClickListener> left = operations.size() >= 1 ? operations.get(0) : null;
        final Triple<String, Integer, View.OnClickListener> right = operations.size() >= 2 ? operations.get(1) : null;


        if (left != null) {
            operationsView.showLeftOperation(true, left.getFirst(), NumberUtils.toInt(left.getSecond()));
        } else {
            operationsView.showLeftOperation(false, null);
        }
        operationsView.showMiddleOperation(false, null);
        if (right != null) {
            operationsView.showRightOperation(true, right.getFirst(), NumberUtils.toInt(right.getSecond()));
        } else {
            operationsView.showRightOperation(false, null);
        }

        operationsView.refreshDidivers();

        operationsView.setOperationListener(new MsgItemOperationsView.OperationListener() {
            @Override
            public void onLeftClick() {
                if (left != null && left.getThird() != null) {
                    left.getThird().onClick(null);
                }
            }

            @Override
            public void onRightClick() {
                if (right != null && right.getThird() != null) {
                    right.getThird().onClick(null);
                }
            }

            @Override
            public void onMiddleClick() {

            }
        });
    }

    /**
     * Statistics and the reply action are recorded before the null checks, so they are logged even
     * when the call returns early. Marking as read follows the same rule as openMessageFile but
     * pushes no UI update.
     */
    private static void startOnlineEdit(final SpaceDo spaceDo,
                                        final Message message,
                                        final Activity activity,
                                        final String callbackName,
                                        final DisplayConfig.EditSceneListener callback) {
        UserTracker.getStatistics().ctrlClicked("chat_file_mobile_online_edit");
        ReplyTracker.trackAction(message, "OnlineEdit");
        if (spaceDo == null || message == null || activity == null) {
            return;
        }

        if (!message.iHaveRead()
                && AppContext2.getInstance().getAppDelegate().getCurrentUid() != message.senderId()) {
            message.read();
        }

        SpaceFileQuery query = new SpaceFileQuery();
        query.conversationId = message.conversation() != null ? message.conversation().conversationId()
                : null;
        // Edit version starts at 0, and last edit time comes from the message extension, where a
        // missing value is parsed by NumberUtils.
        query.editVersion = 0L;
        query.fileId = spaceDo.fileId;
        query.spaceId = spaceDo.spaceId;
        query.messageId = String.valueOf(message.messageId());
        query.extraInfo = null;
        query.lastEditTime = NumberUtils.toLong(message.extension("sp_last_edit_time"));
        query.bizSource = MessageUtils2.getBizSource(message);
        // 空间类型
        query.spaceType = SpaceInterface.getInterfaceImpl().getSpaceTypeForConversation(message.conversation());
        query.fileName = spaceDo.fileName;
        query.isProtected = MessageUtils2.isProtectedMessage(message);
        // 来源标识
        query.sourceParam = SourceOperateResolver.buildSourceParam(message, EnumCSpaceSourceOperate.ONLINE_EDIT);

        // The scene id is callbackName followed by the current millis. Example: "edit" at 12345
        // gives "edit12345". The listener is told of the id before the request starts.
        String sceneUniqueId = StringUtils3.concat(callbackName, String.valueOf(System.currentTimeMillis()));
        if (callback != null) {
            callback.onEditScene(message, sceneUniqueId);
        }

        DataCallback2<Void> callback2 = UserTracker.bindCallback(
                new DataCallback2<Void>() {
                    @Override
                    public void onDataReceived(Void result) {
                    }

                    @Override
                    public void onException(String error, String reason) {
                        // This specific error code opens the collaborator request dialog, with the
                        // message sender as the only member. Every other error goes to showError.
                        if (TextUtils.equals(error, "13020006")) {
                            RemindOnlineCollaboratorArgs arg = new RemindOnlineCollaboratorArgs();
                            arg.conversationId = message.conversation() != null ? message.conversation().conversationId() : null;
                            arg.conversation = message.conversation();
                            arg.msgId = String.valueOf(message.messageId());
                            arg.objectType = 0;
                            arg.objectId = spaceDo.fileId;
                            arg.objectContainerId = spaceDo.spaceId;
                            List<UserIdentityObject> memberList = new ArrayList<>();
                            memberList.add(UserIdentityObject.getUserIdentityObject(ContactInterface
                                    .getInterfaceImpl().getUserProfile(message.senderId())));
                            arg.memberList = memberList;
                            SpaceInterface.getInterfaceImpl().showApplyOnlineCollaboratorDialog(
                                    activity, arg);
                        } else {
                            ActivityUtils.showError(error, reason);
                        }
                    }

                    @Override
                    public void onProgress(Void value, int progress) {
                    }
                }, DataCallback2.class, activity);

        SpaceInterface.getInterfaceImpl().participateOnlineDoc(activity, query, callback2);
    }

    /**
     * Starts online editing from a link card with a minimal query: file and space ids, space type,
     * name and source. Unlike startOnlineEdit, there is no read marking, no scene callback and no
     * message id.
     */
    public static void startOnlineEditForLink(SpaceLinkDo linkDo, final Message message, Activity activity) {
        UserTracker.getStatistics().ctrlClicked("chat_file_mobile_online_edit");
        if (linkDo == null || activity == null) {
            return;
        }

        SpaceFileQuery query = new SpaceFileQuery();
        query.fileId = linkDo.fileId;
        query.spaceId = linkDo.spaceId;

        query.spaceType = SpaceType2.getSpaceType(linkDo.spaceType);
        query.fileName = linkDo.fileName;

        // 来源标识。
        query.sourceParam = SourceOperateResolver.buildSourceParam(message, EnumCSpaceSourceOperate.ONLINE_EDIT);

        DataCallback2<Void> callback2 = UserTracker.bindCallback(
                new DataCallback2<Void>() {
                    @Override
                    public void onDataReceived(Void result) {
                    }

                    @Override
                    public void onException(String error, String reason) {
                        // The same error code here opens a permission request addressed to the
                        // link's creator instead of the collaborator dialog.
                        if (TextUtils.equals(error, "13020006")) {
                            SpaceInterface.getInterfaceImpl().showApplyOnlineEditPermissionDialog(
                                    activity, linkDo.creatorId);
                        } else {
                            ActivityUtils.showError(error, reason);
                        }
                    }

                    @Override
                    public void onProgress(Void value, int progress) {
                    }
                }, DataCallback2.class, activity);

        SpaceInterface.getInterfaceImpl().participateOnlineDoc(activity, query, callback2);
    }

    /** Whether read-only doc conversations keep their pictures from being saved (the cspace switch). */
    public static boolean isReadonlyDocEnabled() {
        // Reads the remote boolean and defaults to false when the key is unset.
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("cspace", "readonly_doc_enable_android", false);
    }
}
