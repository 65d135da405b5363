package taurus;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.text.TextContentRenderer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Renders the markdown of a robot's markdown message, or of a mini app card, into a bubble: the
 * card's picture (shown by its placeholder, tagged with its media id) above the text. The markdown is parsed on the chat's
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
    private long delayMillis;
    private Runnable pendingRender;
    private volatile int renderGeneration;

    /**
     * Told when a batch of messages has been rendered into the cache.
     */
    public interface MarkdownRenderCallback {
        void onRenderDone();
    }

    public MarkdownRenderer(LinearLayout parent, MdTaskExecutor executor, MarkdownCache cache,
                            MarkdownRendererBuilder rendererBuilder, Parser parser) {
        this.parent = parent;
        this.executor = executor;
        this.cache = cache;
        this.parser = parser != null ? parser : Parser.builder().build();
    }

    /**
     * Renders messages ahead into the cache, delayMillis after the last request, without views.
     */
    public MarkdownRenderer(long delayMillis, MarkdownCache cache) {
        this(null, null, cache, null, null);
        this.delayMillis = delayMillis;
    }

    /**
     * Renders the messages not yet in the cache on the markdown executor (the app's computation
     * pool when this renderer has none), then tells the callback on the main thread. A newer call
     * or cancel() drops a batch that has not finished.
     */
    public void render(final List<Message> messages, final MarkdownRenderCallback callback) {
        cancel();
        final int generation = renderGeneration;
        final Executor worker = executor != null ? executor : ThreadPool.getInstance().getComputationExecutor();
        pendingRender = new Runnable() {
            @Override
            public void run() {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Message message : messages) {
                            if (generation != renderGeneration) {
                                return;
                            }
                            String key = String.valueOf(message.messageId());
                            if (cache == null || cache.get(key) == null) {
                                renderToCache(message, key);
                            }
                        }
                        ThreadPool.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (generation == renderGeneration && callback != null) {
                                    callback.onRenderDone();
                                }
                            }
                        });
                    }
                });
            }
        };
        ThreadPool.getMainHandler().postDelayed(pendingRender, delayMillis);
    }

    /**
     * Drops the render waiting for its delay and any batch still running.
     */
    public void cancel() {
        renderGeneration++;
        if (pendingRender != null) {
            ThreadPool.getMainHandler().removeCallbacks(pendingRender);
            pendingRender = null;
        }
    }

    public void render(final long messageId, final Message message, String mediaId, boolean readOnly,
                       Map<Long, String> atOpenIds, Map<String, AuthMediaParam> authMediaParams,
                       Drawable placeholder) {
        currentMessageId = messageId;
        ensureViews();
        boolean showImage = !TextUtils.isEmpty(mediaId);
        imageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
        imageView.setTag(showImage ? mediaId : null);
        imageView.setImageDrawable(showImage ? placeholder : null);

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
                final String text = renderToCache(message, key);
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

    /** The message's markdown (a robot markdown's text, else a mini app card's content) as plain text, kept in the cache under key. */
    private String renderToCache(Message message, String key) {
        MessageContent content = message.messageContent();
        MiniAppDo miniAppDo = MessageUtils2.getMiniAppDo(message);
        String markdown = content instanceof MessageContent.RobotMarkdownContent ? ((MessageContent.RobotMarkdownContent) content).text()
                : miniAppDo == null ? null : miniAppDo.miniAppContent;
        markdown = markdown == null ? "" : markdown;
        String text = textRenderer.render(parser.parse(markdown)).trim();
        if (cache != null) {
            cache.put(key, text);
        }
        return text;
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
