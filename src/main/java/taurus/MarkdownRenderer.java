package taurus;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.text.TextContentRenderer;

import java.util.Map;

/**
 * Renders the markdown of a mini app card message into a bubble: the card's picture (shown by its
 * placeholder, tagged with its media id) above the text. The markdown is parsed on the chat's
 * markdown executor and the text is kept in the chat's markdown cache under the message id. The
 * chat's renderer builder makes no views of its own here.
 */
public class MarkdownRenderer {

    private final LinearLayout parent;
    private final MdTaskExecutor executor;
    private final MarkdownCache cache;
    private final Parser parser;
    private final TextContentRenderer textRenderer = TextContentRenderer.builder().build();
    private ImageView imageView;
    private TextView textView;
    private volatile long currentMessageId;
    private String plainText = "";

    public MarkdownRenderer(LinearLayout parent, MdTaskExecutor executor, MarkdownCache cache,
                            MarkdownRendererBuilder rendererBuilder, Parser parser) {
        this.parent = parent;
        this.executor = executor;
        this.cache = cache;
        this.parser = parser != null ? parser : Parser.builder().build();
    }

    public void render(final long messageId, Message message, String mediaId, boolean readOnly,
                       Map<Long, String> atOpenIds, Map<String, AuthMediaParam> authMediaParams,
                       Drawable placeholder) {
        currentMessageId = messageId;
        ensureViews();
        boolean showImage = !TextUtils.isEmpty(mediaId);
        imageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
        imageView.setTag(showImage ? mediaId : null);
        imageView.setImageDrawable(showImage ? placeholder : null);

        MiniAppDo miniAppDo = MessageUtils2.getMiniAppDo(message);
        final String markdown = miniAppDo == null || miniAppDo.miniAppContent == null ? "" : miniAppDo.miniAppContent;
        final String key = String.valueOf(messageId);
        Object cached = cache == null ? null : cache.get(key);
        if (cached instanceof String) {
            show((String) cached);
            return;
        }
        show("");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Node document = parser.parse(markdown);
                final String text = textRenderer.render(document).trim();
                if (cache != null) {
                    cache.put(key, text);
                }
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the message still bound to this bubble is shown.
                        if (currentMessageId == messageId) {
                            show(text);
                        }
                    }
                });
            }
        };
        if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }

    /** The text of the message last rendered, without markdown marks. */
    public String getPlainText() {
        return plainText;
    }

    private void show(String text) {
        plainText = text;
        textView.setText(text);
    }

    private void ensureViews() {
        if (textView != null) {
            return;
        }
        imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ActivityUtils.dpToPx(parent.getContext(), 120)));
        textView = new TextView(parent.getContext());
        parent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
