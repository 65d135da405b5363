package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.widget.TextViewCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.base.model.SystemLinkElementDo;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTextRenderer {

    private static final boolean debugEnabled = ImGrayConfig.isAndroid13AtFix0525Enabled();

    private static final LruCache<String, Spannable> textCache = new LruCache<>(400);
    private static final LruCache<String, Spannable> largeTextCache = new LruCache<>(20);

    private static final LruCache<String, WeakReference<Spannable>> weakTextCache = new LruCache<>(400);
    private static final LruCache<String, WeakReference<Spannable>> weakLargeTextCache = new LruCache<>(20);

    private static String buildCacheKey(Message message, CharSequence text, int flags, float maxEmojiHeight) {
        if (message == null || TextUtils.isEmpty(text)) {
            return null;
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(message.messageId()).append("_").append(text.toString().hashCode()).append("_").append(flags).append("_").append(maxEmojiHeight);
        return builder.toString();
    }

    public static float getScaledLineHeight(TextView textView, float defValue) {
        if (textView == null) {
            return defValue;
        }
        return textView.getPaint() != null ? ActivityUtils.convertToDp((Context) null, (float) textView.getLineHeight()) : defValue;
    }

    public static void showAtMeRole(Activity activity, Message message, TextView textView) {
        if (activity == null || message == null || textView == null) {
            return;
        }
        UserProfileExtensionObject me = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (me == null || TextUtils.isEmpty(me.nick)) {
            TextSetter.setText(textView, activity.getString(ResourceIds.AltStringIds.dt_at_role_with_me));
            return;
        }

        String text = StringUtils3.concat(new String[]{activity.getString(ResourceIds.AltStringIds.dt_at_role_with_me_prefix), "@", me.nick, " "});

        ArrayList<AtMention> atMentions = new ArrayList<>();
        Map<Long, String> mentionMap = new HashMap<>();
        mentionMap.put(me.uid, me.nick);
        text = StringUtils3.collectAtMentions(text, mentionMap, atMentions, true);

        Spannable content = new SpannableString(text);
        AtSpanApplier.applyAtSpans(message, content, atMentions);
        TextSetter.setText(textView, content);
        textView.setMovementMethod(LinkMovementProvider.create());
    }

    public static void renderWithOptions(Activity activity, Message message, TextView textView, CharSequence text, float maxEmojiHeight, int flags) {
        renderWithOptions(activity, message, textView, text, maxEmojiHeight, false, flags);
    }

    public static void renderWithOptions(Activity activity, Message message, TextView textView, CharSequence text, float maxEmojiHeight, boolean forceLargeEmoji, int flags) {
        renderDetailed(activity, message, textView, text, maxEmojiHeight, forceLargeEmoji, flags, false);
    }

    public static void renderDetailed(Activity activity, Message message, TextView textView, CharSequence text, float maxEmojiHeight, boolean forceLargeEmoji, int flags, boolean forceUseAt2Span) {
        if (activity == null || message == null || textView == null || text == null) {
            return;
        }

        // flag bits: 0x1 post, 0x2 at, 0x4 emotion, 0x8 role, 0x10 not clickable, 0x80 text style
        boolean isPost = (flags & 0x1) > 0;
        boolean hasAt = (flags & 0x2) > 0;
        boolean hasEmotion = (flags & 0x4) > 0;
        boolean hasRole = (flags & 0x8) > 0;
        boolean isNotClickable = (flags & 0x10) > 0;
        boolean hasTextStyle = (flags & 0x80) > 0;

        if (ImSwitchUtils.atRoleInRealComMessageEnabled() && (hasRole || isNotClickable)) {
            hasRole = true;
        }

        String cacheKey = buildCacheKey(message, text, flags, maxEmojiHeight);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        String wrapperTxt = StringUtils3.replaceAtOpenIds(text.toString(), message.atOpenIds());
        Spannable span = getCachedSpan(text, cacheKey);
        if (debugEnabled) {
            markBellChars(span);
        }

        if (span != null) {
            wrapperTxt = AtRoleHelper.replaceAtRolesWithText(wrapperTxt, message.atCustomRoleIds(), null);
            if (hasAt) {
                List<AtMention> mentions = new ArrayList<>();
                StringUtils3.collectAtMentions(wrapperTxt, message.atOpenIds(), mentions, false);
                if (forceUseAt2Span) {
                    AtSpanFactory.applyAtSpans(message, message.conversation(), span, mentions);
                } else {
                    AtSpanApplier.applyAtSpans(message, span, mentions);
                }
            }
            if (hasTextStyle) {
                List<TextStyleHandler> textStyleHandlers = new ChatMsgContentContainer().getTextStyleItems();
                if (!CollectionUtils7.isNullOrEmpty(textStyleHandlers)) {
                    TextStyleHandler.TextStyle textStyle = new TextStyleHandler.TextStyle();
                    textStyle.styleType = textView.getCurrentTextColor();
                    for (TextStyleHandler textStyleHandler : textStyleHandlers) {
                        textStyleHandler.applyTextStyle(activity, message, textStyle, span);
                    }
                }
            }
            textView.setMovementMethod(LinkMovementProvider.create());
            TextSetter.setText(textView, span);
            return;
        }

        ArrayList<AtMention> atRoles = null;
        if (hasRole) {
            atRoles = new ArrayList<>();
        }
        wrapperTxt = AtRoleHelper.replaceAtRolesWithText(wrapperTxt, message.atCustomRoleIds(), atRoles);

        Spannable content;
        if (hasAt) {
            List<AtMention> mentions = new ArrayList<>();
            String atText = StringUtils3.collectAtMentions(wrapperTxt, message.atOpenIds(), mentions, true);
            content = new SpannableString(atText);
            if (forceUseAt2Span) {
                AtSpanFactory.applyAtSpans(message, message.conversation(), content, mentions);
            } else {
                AtSpanApplier.applyAtSpans(message, content, mentions);
            }
        } else {
            content = new SpannableString(wrapperTxt);
        }

        if (atRoles != null) {
            AtSpanHelper.applyAtSpans(message, content, atRoles, !isNotClickable);
        }
        if (hasTextStyle) {
            List<TextStyleHandler> textStyleHandlers = new ChatMsgContentContainer().getTextStyleItems();
            if (!CollectionUtils7.isNullOrEmpty(textStyleHandlers)) {
                TextStyleHandler.TextStyle textStyle = new TextStyleHandler.TextStyle();
                textStyle.styleType = textView.getCurrentTextColor();
                for (TextStyleHandler textStyleHandler : textStyleHandlers) {
                    textStyleHandler.applyTextStyle(activity, message, textStyle, content);
                }
            }
        }
        if (hasEmotion) {
            content = EmotionUtils.toSpannable(AppContext2.getInstance().getApplication(), content, maxEmojiHeight, forceLargeEmoji);
        }

        SystemLinkDo linkDo = MessageUtils2.getSystemLink(message);
        if (linkDo != null) {
            content = applySystemLinks(activity, content, linkDo);
        }

        TextSetter.setText(textView, content);
        textView.setMovementMethod(LinkMovementProvider.create());
        if (isPost) {
            EmojiParser.getInstance().parse(content, textView, activity, new EmojiParser.EmojiParserListener() {
                @Override
                public void onEmojiInfo(EmojiInfo emoji, TextView textView, Spannable spannable) {
                    if (hasOverlappingSpan(spannable, emoji)) {
                        return;
                    }
                    if (!ActivityUtils.isActivityAlive(activity) || emoji == null || spannable == null) {
                        return;
                    }
                    LinkifyHelper.setLinkSpan(emoji.url, emoji.start, emoji.end, spannable, textView);
                }

                @Override
                public void onParsed(Spannable spannable) {
                    if (!ActivityUtils.isActivityAlive(activity) || spannable == null) {
                        return;
                    }
                    putCachedSpan(text, cacheKey, spannable);

                    CharSequence currText = textView.getText();
                    if (TextUtils.equals(spannable.toString(), currText)) {
                        TextSetter.setText(textView, spannable);
                    }
                }
            });
        }
    }

    private static void putCachedSpan(CharSequence text, String cacheKey, Spannable span) {
        boolean isMemoryOptEnabled = ImGrayConfig.isMemoryOpt0106Enabled();
        if (isMemoryOptEnabled) {
            selectWeakCache(text, isMemoryOptEnabled).put(cacheKey, new WeakReference<>(span));
        } else {
            selectCache(text, isMemoryOptEnabled).put(cacheKey, span);
        }
    }

    private static Spannable getCachedSpan(CharSequence text, String cacheKey) {
        boolean isMemoryOptEnabled = ImGrayConfig.isMemoryOpt0106Enabled();
        if (isMemoryOptEnabled) {
            LruCache<String, WeakReference<Spannable>> weakCache = selectWeakCache(text, isMemoryOptEnabled);
            WeakReference<Spannable> spanRef = weakCache.get(cacheKey);
            Spannable spannable = null;
            if (spanRef != null) {
                spannable = spanRef.get();
                if (spannable == null) {
                    weakCache.remove(cacheKey);
                }
            }

            return spannable;
        } else {
            return selectCache(text, isMemoryOptEnabled).get(cacheKey);
        }
    }

    private static LruCache<String, WeakReference<Spannable>> selectWeakCache(CharSequence text, boolean isMemoryOptEnabled) {
        if (isMemoryOptEnabled) {
            return text.length() > 100 ? weakLargeTextCache : weakTextCache;
        } else {
            return weakTextCache;
        }
    }

    private static LruCache<String, Spannable> selectCache(CharSequence text, boolean isMemoryOptEnabled) {
        if (isMemoryOptEnabled) {
            return text.length() > 100 ? largeTextCache : textCache;
        } else {
            return textCache;
        }
    }

    public static void clearCaches() {
        textCache.evictAll();
        largeTextCache.evictAll();
        weakTextCache.evictAll();
        weakLargeTextCache.evictAll();
    }

    private static boolean hasOverlappingSpan(Spannable spannable, EmojiInfo emoji) {
        if (spannable != null && emoji != null) {
            MessageLinkSpan[] spans = spannable.getSpans(emoji.start, emoji.end, MessageLinkSpan.class);
            if (spans != null) {
                for (MessageLinkSpan span : spans) {
                    if (span.getStart() >= emoji.start - 1 && span.getEnd() <= emoji.end + 1) {
                        return true;
                    }
                }
            }

            AtMentionSpan[] atSpans = spannable.getSpans(emoji.start, emoji.end, AtMentionSpan.class);
            if (atSpans != null) {
                for (AtMentionSpan span : atSpans) {
                    if (span.getStart() >= emoji.start - 1 && span.getEnd() <= emoji.end + 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static Spannable applySystemLinks(Activity activity, Spannable span, SystemLinkDo linkDo) {
        if (linkDo == null) {
            return span;
        }
        SystemLinkElementDo[] links = linkDo.links;
        if (links != null && links.length > 0) {
            if (span == null) {
                return span;
            } else {
                for (SystemLinkElementDo elementDo : links) {
                    if (elementDo != null && !TextUtils.isEmpty(elementDo.url)) {
                        String colorString = elementDo.color;
                        int color = activity.getResources().getColor(ResourceIds.ColorIds.ui_common_blue1_color);
                        if (!TextUtils.isEmpty(colorString)) {
                            try {
                                color = Color.parseColor(colorString);
                            } catch (Exception ignored) {
                                ;
                            }
                        }

                        int loc = elementDo.loc < 0 ? 0 : (elementDo.loc > span.length() ? span.length() : elementDo.loc);
                        int end = elementDo.loc + elementDo.len > span.length() ? span.length() : elementDo.loc + elementDo.len;
                        SystemLinkSpan[] spans = span.getSpans(loc, end, SystemLinkSpan.class);
                        if (spans == null || spans.length <= 0) {
                            span.setSpan(new SystemLinkSpan(color, elementDo.url), loc, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                return span;
            }
        } else {
            return span;
        }
    }

    public static String trimTrailingNewline(String text) {
        return !TextUtils.isEmpty(text) && text.endsWith(String.valueOf('\n')) ? stripTrailingWhitespace(text) : text;
    }

    private static String stripTrailingWhitespace(String s) {
        int len;
        for (len = s.length(); len > 0 && s.charAt(len - 1) <= 10; --len) {
            ;
        }

        return len < s.length() ? s.substring(0, len) : s;
    }

    public static String setEllipsizedText(TextView mMByMeRemark, String name) {
        if (mMByMeRemark == null) {
            return null;
        }
        int maxLines = TextViewCompat.getMaxLines(mMByMeRemark);
        int visibleWidth = mMByMeRemark.getWidth() - mMByMeRemark.getPaddingLeft() - mMByMeRemark.getPaddingRight();
        if (visibleWidth <= 0) {
            mMByMeRemark.setText(name);
            return null;
        }
        if (maxLines < 2) {
            mMByMeRemark.setText(name);
            return null;
        }
        List<Point> lines = splitLines(mMByMeRemark.getPaint(), name, visibleWidth);
        if (lines.size() <= maxLines) {
            mMByMeRemark.setText(name);
            return null;
        }
        int length = name.length();
        if (length < 7) {
            mMByMeRemark.setText(name);
            return null;
        }
        String ending = name.substring(length - 7);
        if (length < 8 || lines.get(maxLines - 1).y < 8) {
            mMByMeRemark.setText(name);
            return null;
        }
        name = name.substring(0, lines.get(maxLines - 1).y - 8) + "…" + ending;
        mMByMeRemark.setText(name);
        return name;
    }

    private static List<Point> splitLines(TextPaint paint, CharSequence text, int targetWidth) {
        StaticLayout layout = new StaticLayout(text, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        int lineCount = layout.getLineCount();
        List<Point> lines = new ArrayList<>();

        for (int i = 0; i < lineCount; ++i) {
            lines.add(new Point(layout.getLineStart(i), layout.getLineEnd(i)));
        }

        return lines;
    }

    public static void markBellChars(Spannable span) {
        if (span == null) {
            return;
        }

        char bell = '\u0007';
        for (int i = 0; i < span.length(); i++) {
            char c = span.charAt(i);
            if (c == bell) {
                AtPlaceholderSpan[] placeholders = span.getSpans(i, i + 1, AtPlaceholderSpan.class);
                if (placeholders == null || placeholders.length == 0) {
                    span.setSpan(new AtPlaceholderSpan(), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
