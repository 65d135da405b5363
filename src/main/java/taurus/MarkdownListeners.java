package taurus;

import android.view.View;

import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

/**
 * The taps a rendered markdown message reports: a link, or a picture among the message's
 * pictures.
 */
public final class MarkdownListeners {

    private MarkdownListeners() {
    }

    public interface MarkdownLinkListener {
        void onLink(long conversationId, String url);
    }

    public interface MarkdownMediaListener {
        void onMedia(View view, Message mediaMessage, List<String> images, String srcURL,
                     Map<String, AuthMediaParam> paramsMap);
    }
}
