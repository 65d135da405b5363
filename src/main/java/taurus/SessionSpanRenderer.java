/*
 * Singleton that builds the SpannableString previews in the conversation list. It cuts text to
 * roughly what fits the screen, fills in @ names and role tokens, and turns bracketed emotion
 * codes into image spans. Results that needed any of this work are cached per MessageContent in an
 * LRU of 64 entries. The singleton also holds theme colour spans, which it rebuilds when a
 * dark-theme change broadcast arrives.
 */
package taurus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

import taurus.ResourceIds.ColorIds;

public class SessionSpanRenderer {
    /**
     * These public fields are replaced with new span objects by loadColors. Code holding an older
     * reference keeps the old colour.
     */
    public ForegroundColorSpan orangeSpan;
    public ForegroundColorSpan orangeHighlightSpan;
    public ForegroundColorSpan grayLevel3Span;
    public ForegroundColorSpan grayDarkSpan;
    public ForegroundColorSpan blueSpan;

    /**
     * Holds at most 64 entries and evicts the least recently used.
     */
    private final LruCache<MessageContent, SpannableString> spanCache = new LruCache<>(64);
    private String confCid;

    /**
     * Zero turns off truncation in renderText; it is set once in the constructor.
     */
    private int screenWidth = 0;
    private Thread mainThread = null;

    /**
     * Drops cached spans, the conference id and the text helper. Colours and the theme receiver
     * stay in place.
     */
    public void clearCache() {
        spanCache.evictAll();
        confCid = null;
        textHelper = null;
    }

    public String getConfCid2() {
        // Fetched only while a user id above zero is present. If the fetch yields null, the next
        // call tries again.
        if (confCid == null && UserEngineInterface.getInterfaceImpl().getCurrentUid() > 0) {
            confCid = TelConfInterface.getInterfaceImpl().getConfCid();
        }
        return confCid;
    }

    /**
     * Runs once, when InstanceHolder is first loaded. It reads the screen width and the main
     * thread and registers the theme receiver at that time.
     */
    private SessionSpanRenderer () {
        loadColors();
        Application application = AppContext2.getInstance().getApplication();
        screenWidth = application.getResources().getDisplayMetrics().widthPixels;

        mainThread = Looper.getMainLooper().getThread();
        // 广播监听主题模式变化，切换后更新颜色
        IntentFilter filter = new IntentFilter("com.workapp.action.darkthemechange");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent is ignored; only the dark-theme action triggers a colour reload.
                if (intent == null) {
                    return;
                }
                if ("com.workapp.action.darkthemechange".equals(intent.getAction())) {
                    loadColors();
                }
            }
        };
        LocalBroadcastManager.getInstance(ResourceUtils.getContext()).registerReceiver(receiver, filter);
    }

    public TextSpanHelper getTextHelper() {
        if (textHelper == null) {
            textHelper = new TextSpanHelper();
        }
        return textHelper;
    }

    private TextSpanHelper textHelper;

    public SpannableString renderTextContent(MessageContent.TextContent text, float largeLayoutWidth, float leftContentMargin, Map<Long, String> atToName, Map<Long, String> atToRole) {
        if (text == null) {
            return null;
        }
        return renderText(text, text.text(), largeLayoutWidth, leftContentMargin, atToName, atToRole);
    }

    public SpannableString renderReplyContent(MessageContent.ReplyMessageContent reply, float largeLayoutWidth, float leftContentMargin, Map<Long, String> atToName, Map<Long, String> atToRole) {
        if (reply == null) {
            return null;
        }
        return renderText(reply, reply.getReplyText(), largeLayoutWidth, leftContentMargin, atToName, atToRole);
    }
    /**
     * 渲染文本，截断过长内容并替换@与表情；tag不为空且内容被处理过时缓存结果
     */
    public SpannableString renderText(MessageContent tag, String text, float largeLayoutWidth, float leftContentMargin, Map<Long, String> atToName, Map<Long, String> atToRole) {
        // Only debug builds check the thread; a call from any other thread throws there. Release
        // builds skip the check.
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            if (Thread.currentThread() != mainThread) {
                throw new RuntimeException("Method should be called in Main thread!");
            }
        }
        // A cache hit is returned as is, even if text, widths or name maps differ from the call
        // that stored it.
        SpannableString span = tag != null ? spanCache.get(tag) : null;
        if (span != null) {
            return span;
        }
        if (text == null) {
            return null;
        }
        boolean save2Cache = false;

        if (screenWidth != 0) {
            if (largeLayoutWidth > 0) {
                // For example, a screen width of 1080 and a largeLayoutWidth of 40 give 27, so
                // text longer than (27+1)*2 = 56 characters is cut.
                int realWordWidth = (int) (screenWidth / largeLayoutWidth);
                int length = (realWordWidth + 1) * 2;
                if (text.length() > length) {
                    // 截断时不拆开@名字与[表情]
                    int lastIndex = text.lastIndexOf('@', length);
                    if (lastIndex != -1) {
                        int tmp = text.indexOf(' ', lastIndex);
                        if (tmp >= length) {
                            length = tmp;
                        }
                    }

                    // The same extension for an emotion code: a ']' at or past the cut moves the
                    // cut there.
                    lastIndex = text.lastIndexOf('[', length);
                    if (lastIndex != -1) {
                        int tmp = text.indexOf(']', lastIndex);
                        if (tmp >= length) {
                            length = tmp;
                        }
                    }

                    // The +1 keeps the character at the cut index, so an extended cut still
                    // includes the closing space or ']'.
                    text = text.substring(0, length + 1);
                    save2Cache = true;
                }
            }
        }
        // Any @ runs both the name fill and the role-token replacement, and marks the result as
        // cacheable.
        if (text.indexOf('@') != -1) {
            text = StringUtils3.fillAtNames(text, atToName);
            text = AtRoleHelper.replaceAtTokensWithNames(text, atToRole);
            save2Cache = true;
        }
        if (text.indexOf('[') != -1) {
            Application context =  AppContext2.getInstance().getApplication();
            // The margin value is converted from dp to pixels and used as the emotion image size.
            int size = ActivityUtils.dp2px(context, leftContentMargin);
            span = EmotionUtils.toSpannable(context, text, size, false);
            save2Cache = true;
        } else {
            span = new SpannableString(text);
        }

        // Short plain text without @ or [ is not cached and is rebuilt on every call.
        if (tag != null && save2Cache) {
            spanCache.put(tag, span);
        }

        return span;
    }

    public static SessionSpanRenderer getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        /**
         * Holder-class initialisation creates the instance lazily and once, on the first
         * getInstance call.
         */
        static final SessionSpanRenderer instance = new SessionSpanRenderer();
    }

    /**
     * 加载当前主题下的颜色
     */
    private void loadColors() {
        Resources resources = AppContext2.getInstance().getApplication().getResources();
        // Colours are read from the application's current resources, so a reload after a theme
        // switch picks up the new palette.
        int orangeColor = resources.getColor(ColorIds.ui_common_orange1_color);
        int grayColor = resources.getColor(ColorIds.ui_common_level3_base_color);
        int blueColor = resources.getColor(ColorIds.ui_common_blue1_color);
        orangeSpan = new ForegroundColorSpan(orangeColor);
        // Each colour gets new span objects; the orange and gray pairs are separate objects with
        // the same colour.
        orangeHighlightSpan = new ForegroundColorSpan(orangeColor);
        grayLevel3Span = new ForegroundColorSpan(grayColor);
        grayDarkSpan = new ForegroundColorSpan(grayColor);
        blueSpan = new ForegroundColorSpan(blueColor);
    }
}
