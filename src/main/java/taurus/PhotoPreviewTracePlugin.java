/*
 * Picture-viewer plugin with no view of its own. When bound to a context holding an image message,
 * it reports an image preview with the image url, message id, conversation id and sender id.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalk.photoui.plugin.AbstractPicViewPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

@RegisterPlugin("im_chat_photo_preview_trace_plugin")
public class PhotoPreviewTracePlugin extends AbstractPicViewPlugin {

    @Override
    public void bindPluginContext(PluginContext mPluginContext) {
        // A null context or message skips the report.
        if (mPluginContext == null) {
            return;
        }
        Message message = mPluginContext.message;
        if (message == null) {
            return;
        }
        MessageContent mc = message.messageContent();
        if (mc instanceof MessageContent.ImageContent) {
            // 图片消息
            String mc_id = mPluginContext.conversation != null ? mPluginContext.conversation.conversationId() : "";
            ImageTool.reportImagePreview(((MessageContent.ImageContent) mc).url(), message.messageId(), mc_id, message.senderId());
        }
    }

    @Override
    public View createView(Context context) {
        // No view is created for this plugin.
        return null;
    }
}
