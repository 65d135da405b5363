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
        // The message content type is the biz type; the file type is not known as a number here.
        MainModuleInterface.getInterfaceImpl().nav2FileDownloadPage((Activity) fileEvent.getContext(),
                content.type(), 0, content.fileName(), null, null, content.url(), content.size());
    }

}
