/*
 * Launches online-classroom creation from a chat message through ClassroomLauncher, filling
 * CreateClassroomParams from the conversation and the selected message. When another user sent the
 * message, that sender becomes the single callee and a confirm dialog is requested. An image
 * message or a SpaceDo file attachment supplies the blackboard material. The detected media type
 * also feeds the click statistic reported before launch.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateClassroomMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message selectedMessage,
                       long seed, ChatMenuParams chatMenuParams , MenuItem2 item) {
        // Only an Activity context proceeds. Any other context, including null, returns before
        // anything is built.
        if (!(context instanceof Activity)) {
            return;
        }

        CreateClassroomParams classroomParams = new CreateClassroomParams();
        if (selectedMessage != null) {
            if (conversation != null) {
                // 会话Id
                classroomParams.setConversationId(conversation.conversationId());
            }

            // 被邀请人才支持
            if (selectedMessage.senderId() != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                // The list holds exactly one uid, the sender's. Messages sent by the current user
                // leave it unset, which later turns the confirm dialog off.
                List<Long> calleeUidList = new ArrayList<Long>();
                calleeUidList.add(selectedMessage.senderId());
                classroomParams.setCalleeUidList(calleeUidList);
            }

            String mediaType = null;
            if (selectedMessage.messageContent() instanceof MessageContent.ImageContent) { // 图片
                String url = ((MessageContent.ImageContent) selectedMessage.messageContent()).url();
                // The media id taken from the image URL is used only if MediaIdManager accepts it.
                // The file type then comes from the URL suffix, and the size comes from the parsed
                // media id when parsing succeeds.
                String mediaId = MediaUrlResolver2.extractMediaId(url);
                if (MediaIdManager.isMediaIdString(mediaId)) {
                    classroomParams.setClassroomBlackboardMediaId(mediaId);
                    mediaType = UrlUtil.getSuffix(url);
                    classroomParams.setClassroomBlackboardMediaFileType(mediaType);
                    MediaId mMediaId = MediaUrlResolver2.parseMediaId(mediaId);
                    if (mMediaId != null) {
                        classroomParams.setClassroomBlackboardMediaFileSize(mMediaId.getSize());
                    }
                }
            } else { // 钉盘文件
                // For other content a SpaceDo third-party object supplies the file. Space id, file
                // id and type are set only when all three are non-blank. The file size is set
                // whenever a SpaceDo is present, and mediaType keeps fileType for the statistic
                // even when it is blank.
                Object object = MessageExtras.getThirdPartyDo(selectedMessage);
                if (object instanceof SpaceDo) {
                    SpaceDo spaceDo = (SpaceDo) object;
                    String spaceId = spaceDo.spaceId;
                    String fileId = spaceDo.fileId;
                    mediaType = spaceDo.fileType;
                    if (!(StringUtils.isBlank(spaceId) || StringUtils.isBlank(fileId) || StringUtils.isBlank(mediaType))) {
                        classroomParams.setClassroomBlackboardSpaceId(spaceId);
                        classroomParams.setClassroomBlackboardFileId(fileId);
                        classroomParams.setClassroomBlackboardMediaFileType(mediaType);
                    }
                    classroomParams.setClassroomBlackboardMediaFileSize(spaceDo.fileSize);
                }
            }
            // The statistic is reported before launch with whatever mediaType was found, which is
            // null when no media was recognised.
            reportClassroomStatistic(conversation, mediaType);
            // The confirm dialog is requested exactly when a callee was added, that is, when
            // someone else sent the message.
            classroomParams.setNeedConfirmDialog(!CollectionUtils.isEmpty(classroomParams.getCalleeUidList()));

            ClassroomLauncher.getInstance().launch(context, classroomParams);
        } else {
            Logger3.log("MenuCreateClassroomHandler", "handle: message null");
        }
    }

    /**
     * 上报创建课堂菜单点击统计
     */
    private void reportClassroomStatistic(Conversation conversation, String mediaType) {
        // Industry code and description are added when the current org employee for the
        // conversation's org has an orgDetail. Without a conversation, a fixed key is used and the
        // map is sent empty.
        Map<String, String> map = new HashMap<String, String>(2);
        if (conversation != null) {
            OrgEmployeeExtensionObject orgEmployee =
                    ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(ConversationUtils2.getOrgId(conversation));
            if (orgEmployee != null && orgEmployee.orgDetail != null) {
                map.put("industryCode", String.valueOf(orgEmployee.orgDetail.industryCode));
                map.put("industryDesc", String.valueOf(orgEmployee.orgDetail.industryDesc));
            }
            UserTracker.getTracker().ctrlClicked(buildClassroomStatKey(conversation.conversationId(), mediaType), map);
        } else {
            Logger3.log("MenuCreateClassroomHandler", "onClickStatistic: conversation = [null]");
            UserTracker.getTracker().ctrlClicked("classroom_im_message_menu_create_classroom", map);
        }
    }

    /**
     * The key is built from four pieces: the classroom_online_coach_src_ prefix, single_chat or
     * group_chat as decided by ConversationUtils2.isSingleChat, file_type_, and the media type. A
     * blank conversation id or media type is replaced by the literal "null"; for example, a group
     * chat with no media passes group_chat and null.
     */
    private String buildClassroomStatKey(String conversationId, String mediaType) {
        String prefix = "null";
        String subfix = "null";
        if (!StringUtils.isBlank(mediaType)) {
            subfix = mediaType;
        }
        if (!StringUtils.isBlank(conversationId)) {
            prefix = ConversationUtils2.isSingleChat(conversationId) ? "single_chat" : "group_chat";
        }
        return StringUtils.getAppendString("classroom_online_coach_src_", prefix, "file_type_", subfix);
    }
}
