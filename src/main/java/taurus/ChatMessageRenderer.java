/*
 * Sets up markdown rendering for a chat detail screen. The constructor creates one cache (built
 * with 1000) and gives it to both the commonmark parser factory and the renderer (built with
 * 200L). It also creates a named executor at IMMEDIATE priority and configures a rich renderer
 * whose link and media taps open the markdown viewer. Other code gets the parser, cache, executor
 * and rich renderer through the CallbackHolder and ChatDetailParams getters. render() converts the
 * current models and renders them, and release() ends all of it.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.mdrender.util.MdParams;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

import org.commonmark.parser.Parser;

public class ChatMessageRenderer implements CallbackHolder, ChatDetailParams {
    private final Activity activity;
    private final List<ChatDetailModel> models;
    private final Message message;

    private final Parser parser;
    private final MdTaskExecutor executor;
    private final MarkdownCache cache;
    private final MarkdownRendererBuilder richRenderer;
    private final MarkdownRenderer markdownRenderer;

    /**
     * Optional callback set through setRenderListener; when present it takes precedence over
     * hostListener in render().
     */
    private MarkdownRenderer.MarkdownRenderCallback renderListener;
    /**
     * Fallback that render() notifies through onAction() when no render listener has been set.
     */
    private CallbackHolder.Callback hostListener;
    /**
     * Passed into every link launch below; as written it reports disabled.
     */
    private MarkdownSwitch markdownSwitch = new MarkdownSwitch() {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    public ChatMessageRenderer(Activity activity, Message message, ListView listView, List<ChatDetailModel> models) {
        this.activity = Preconditions.checkNotNull(activity, "activity = null");
        this.models = Preconditions.checkNotNull(models, "chatDetailModel = null");
        this.message = message;

        // The parser and the renderer share this one cache instance, so clearing it in release()
        // affects both.
        this.cache = new MarkdownCache(1000);
        this.parser = MarkdownParserFactory.create(cache);
        this.markdownRenderer = new MarkdownRenderer(200L, cache);
        this.executor = new MdTaskExecutor("md-instant-render-combine", 1, Priority.IMMEDIATE);
        // Image loading comes from the Doraemon IMAGE artifact, and the trailing null fills the
        // builder's last argument.
        this.richRenderer = MarkdownRendererBuilder.builder().configure(activity,
                (ImageMagician) Doraemon.getArtifact("IMAGE"), listView, new MarkdownListeners.MarkdownLinkListener() {
                    @Override
                    public void onLink(long conversationId, String url) {
                        // Link taps are dropped when the renderer was built without a message,
                        // because the launch needs message.conversation().
                        if (message == null) {
                            return;
                        }

                        MdLauncher.launch(new MdParams.Builder(activity).conversation(message.conversation())
                                .conversationId(conversationId).url(url).markdownSwitch(markdownSwitch).build());
                    }
                }, new MarkdownListeners.MarkdownMediaListener() {
                    @Override
                    public void onMedia(View view, Message mediaMessage, List<String> images, String srcURL,
                            Map<String, AuthMediaParam> paramsMap) {
                        MdLauncher.launch(activity, view, mediaMessage, images, srcURL, paramsMap);
                    }
                }, null);
    }

    public void setRenderListener(MarkdownRenderer.MarkdownRenderCallback listener) {
        this.renderListener = listener;
    }

    /**
     * Picks one callback: the caller's listener if set, otherwise a wrapper that forwards
     * onRenderDone to hostListener.onAction(). Either choice is wrapped by UserTracker with the
     * activity; if neither exists, null is passed to the renderer.
     */
    public void render() {
        // The field is copied once so the checks below and the render call all see the same value.
        MarkdownRenderer.MarkdownRenderCallback _listener = this.renderListener;

        if (null != activity && null != _listener) {
            _listener = UserTracker.wrap(_listener,
                    MarkdownRenderer.MarkdownRenderCallback.class, activity);
        }
        // Runs only when no render listener was set, so at most one of the two wrapping paths
        // applies.
        if (null == _listener && null != activity && null != this.hostListener) {
            _listener = UserTracker.wrap(new MarkdownRenderer.MarkdownRenderCallback() {
                @Override
                public void onRenderDone() {
                    ChatMessageRenderer.this.hostListener.onAction();
                }
            }, MarkdownRenderer.MarkdownRenderCallback.class, activity);
        }
        // The models are converted on every call, so changes made to the list after construction
        // are rendered.
        markdownRenderer.render(ChatDetailModel.toMessageList(models), _listener);
    }

    @Override
    public MdTaskExecutor getExecutor() {
        return this.executor;
    }

    @Override
    public MarkdownCache getCache() {
        return this.cache;
    }

    @Override
    public MarkdownRendererBuilder getRichRenderer() {
        return this.richRenderer;
    }

    @Override
    public Parser getParser() {
        return this.parser;
    }

    @Override
    public Message getMessage() {
        return this.message;
    }

    /**
     * Cancels in-flight rendering before clearing the cache it reads, then shuts down the
     * executor; nothing here restarts it afterwards.
     */
    public void release() {
        this.markdownRenderer.cancel();
        this.cache.clear();
        this.executor.shutdown();
    }
}
