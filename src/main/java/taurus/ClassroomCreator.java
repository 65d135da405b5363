/*
 * Decides whether an image message qualifies for a classroom and, if it does, builds launch
 * parameters from it. canCreateClassroom is the gate used both for the button's visibility and
 * again inside createClassroom, so a button shown earlier still cannot launch for a message that
 * no longer qualifies. The parameters carry the conversation id, the sender as callee when it is
 * another user, and the image's media id and size.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

public class ClassroomCreator {
    public void createClassroom(ClassroomParams params) {
        // Re-checks the gate, because the caller's visibility decision may have been made earlier.
        if (!canCreateClassroom(params)) {
            return;
        }

        final Context context = params.context;
        final Message message = params.message;

        if (params.context == null) {
            return;
        }

        final CreateClassroomParams createClassroomParams = new CreateClassroomParams();
        if (message != null) {
            if (message.conversation() != null) {
                createClassroomParams.setConversationId(message.conversation().conversationId());
            }

            // Only a sender other than the current user goes into the callee list. For the user's
            // own image the list is left unset.
            if (message.senderId() != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                List<Long> calleeUidList = new ArrayList<Long>(1);
                calleeUidList.add(message.senderId());
                createClassroomParams.setCalleeUidList(calleeUidList);
            }

            if (message.messageContent() instanceof MessageContent.ImageContent) {
                final MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();
                // The image URL is turned into a media id. The blackboard id is set only when that
                // id passes MediaIdManager's format check, and the size only when the id also
                // parses.
                String mediaId = MediaUrlResolver2.toMediaId(imageContent.url());
                if (MediaIdManager.isMediaIdString(mediaId)) {
                    createClassroomParams.setClassroomBlackboardMediaId(mediaId);
                    MediaId mediaid = MediaUrlResolver2.parseMediaId(mediaId);
                    if (mediaid != null) {
                        createClassroomParams.setClassroomBlackboardMediaFileSize(mediaid.getSize());
                    }
                }
            }

            // Asks for the confirmation dialog only when a callee list was set and is non-empty,
            // which happens when another user sent the image.
            createClassroomParams.setNeedConfirmDialog(!CollectionUtils.isEmpty(createClassroomParams.getCalleeUidList()));

            ClassroomLauncher.getInstance().launch(context, createClassroomParams);
        } else {
            TraceUtil.recordTrace("im", "CreateClassroomMethod", "Message null");
        }
    }

    /**
     * Conditions are checked left to right and stop at the first false one, so the null checks
     * guard the conversation lookups. The config flag defaults to false, so without that config
     * the result is always false.
     */
    public static boolean canCreateClassroom(ClassroomParams params) {
        return params != null
                && params.message != null
                && params.message.conversation() != null
                && IMInterface.getInterfaceImpl().isClassGroupOrTeacherStudentGroup(params.message.conversation())
                && MessageUtils2.isImageMessage(params.message)
                && !IMInterface.getInterfaceImpl().isGifImage(params.message)
                && ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.SHOW_EDU_GROUP_CLASSROOM_VIA_IMAGE, false);
    }

    /**
     * Holder pairing an Android context with a message. Its fields are package-private and read
     * directly by ClassroomCreator.
     */
    public static class ClassroomParams {
        Context context;
        Message message;

        public ClassroomParams(Context context, Message message) {
            this.context = context;
            this.message = message;
        }
    }

}
