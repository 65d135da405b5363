package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.chat.event.FileEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class FileEventHandler implements EventVisitor<FileEvent> {

    @Override
    public void visit(FileEvent fileEvent) {
        if (fileEvent == null || fileEvent.getData() == null) {
            return;
        }
        // SEND_FILE has no sender yet and is ignored.
        switch (fileEvent.getData()) {
            case OPEN_FILE: {
                openFile(fileEvent);
                break;
            }
        }
    }

    private void openFile(FileEvent fileEvent) {
        Message message = fileEvent.getMessage();
        if (!(fileEvent.getContext() instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.FileContent)) {
            return;
        }
        MessageContent.FileContent content = (MessageContent.FileContent) message.messageContent();
        // As the chat list opens a file message: the message id as biz type, the size as abstract.
        // No resolver of file type names to numbers exists yet, so the type stays unknown (0).
        MainModuleInterface.getInterfaceImpl().nav2FileDownloadPage((Activity) fileEvent.getContext(),
                message.messageId(), 0, content.fileName(), ActivityUtils.formatSize(content.size()),
                content.fileType(), content.url(), content.size());
    }

}
