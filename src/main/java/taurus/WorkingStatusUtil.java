/*
 * Shows a person's status icon and text in a TextView or an ImageView. For text, setStatusView and
 * bindPersonStatus put an emotion or named icon before the status. When the working-status switch
 * is on, bindPersonStatus first has buildStatusText preload link icons and replace link URLs in
 * the status with an icon and a clickable title. Two static caches are shared by every call:
 * emotionCache records whether a bracketed code is a known emotion, and drawableCache holds
 * downloaded link icons keyed by their original URL. An ImageView shows the first available of a
 * dynamic emotion image, a built-in emotion, a named resource or the default icon.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusLinkObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.PersonStatusShowParamObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 个人状态展示工具类
 */
public class WorkingStatusUtil {
    /**
     * Holds up to 32 bracketed codes, each mapped to whether it resolved as an emotion, and the
     * first answer for a code is kept until it is evicted.
     */
    private static final LruCache<String, Boolean> emotionCache = new LruCache(32);
    /**
     * Link icon drawables are keyed by the URL as given in the link object, before resolving and
     * resizing, and entries are only ever added, never removed.
     */
    private static final Map<String, Drawable> drawableCache = new HashMap();

    /**
     * 设置状态View
     */
    public static void setStatusView(View view, String emoji, String name, CharSequence status, boolean replaceIcon) {
        // A TextView with a null status is left untouched, an ImageView ignores the status and
        // shows only the icon, and any other view only gets a log line.
        if (view instanceof TextView) {
            if (status == null) {
                Logger3.log(" status is null");
                return;
            }

            setTextWithIcon(((TextView) view), emoji, name, status, replaceIcon);
        } else if (view instanceof ImageView) {
            setImageWithIcon((ImageView) view, emoji, name, replaceIcon);
        } else {
            Logger3.log(" illegal view.");
        }
    }

    /**
     * A null param hides the view. With the working-status switch off, this falls back to
     * setStatusView with the default icon allowed; otherwise a TextView gets its text
     * asynchronously from buildStatusText, while an ImageView gets its icon at once.
     */
    public static void bindPersonStatus(View view, PersonStatusShowParamObject param) {
        if (param == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        if (!ImGrayConfig.isWorkingStatusEnabled()) {
            setStatusView(view, param.mDynamicIcon, param.mLocalIcon, param.mStatus, true);
            return;
        }

        if (view instanceof TextView) {
            if (param.mStatus == null) {
                Logger3.log(" status is null");
                return;
            }

            TextView textView = (TextView) view;
            // Only onSuccess updates the view, so after an exception the TextView keeps whatever
            // text it had before.
            WorkingStatusUtil.buildStatusText(textView.getContext(), param, new Callback<SpannableStringBuilder>() {
                @Override
                public void onProgress(SpannableStringBuilder data, int progress) {

                }

                @Override
                public void onSuccess(SpannableStringBuilder data) {
                    setStatus(data);
                }

                @Override
                public void onException(String code, String reason) {

                }

                public void setStatus(SpannableStringBuilder data) {
                    setTextWithIcon(textView, param.mDynamicIcon, param.mLocalIcon, data, true);
                    // The movement method is installed only when links are enabled, which matches
                    // buildStatusText adding link spans only in that case.
                    if (param.mLinkEnable) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            });
        } else if (view instanceof ImageView) {
            setImageWithIcon((ImageView) view, param.mDynamicIcon, param.mLocalIcon, true);
        } else {
            Logger3.log(" illegal view.");
        }
    }

    /**
     * Counts down once per URL and calls callback.onSuccess when the count reaches zero. Empty and
     * cached URLs count down at once, and downloads count down in their success or failure
     * callback. For example, three URLs with one cached leave 2 after the loop, and whichever
     * download finishes last fires the callback. An empty list never decrements, so the callback
     * is not called.
     */
    private static void preloadLinkIcons(Context context, List<String> urls, Callback<Void> callback) {
        final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        final AtomicInteger remaining = new AtomicInteger(urls.size());

        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                onIconLoadDone(remaining, callback);
                continue;
            }

            Drawable cached = drawableCache.get(url);
            if (cached != null) {
                onIconLoadDone(remaining, callback);
                continue;
            }

            // Downloads the resolved URL resized to 14 by 14, while the cache key stays the
            // original url.
            final String urlToDownload = ImageUrlResizer.getInstance().resize(
                MediaUrlResolver2.resolve(url),
                14,
                14
            );

            ImageMagician.DrawableLoadCallback mkDrawableCallback = new ImageMagician.DrawableLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // A null drawable is not cached but still counts as done, so the countdown can
                    // still reach zero.
                    if (drawable != null) {
                        drawable.setBounds(0, 0, DimenSizes.dimen14, DimenSizes.dimen14);
                        drawableCache.put(url, drawable);
                    }

                    onIconLoadDone(remaining, callback);
                }

                @Override
                public void onException(String code, String msg) {
                    onIconLoadDone(remaining, callback);
                    Logger3.logWithTag("WorkingStatusUtil", "loadImageDrawable fail, url:", urlToDownload, ", code:", code, ", reason:", msg);
                }
            };

            ImageMagician.DrawableLoadCallback callbackDrawableToUse;
            if (context instanceof Activity) {
                callbackDrawableToUse = CallbackProxy.wrap(
                    mkDrawableCallback, ImageMagician.DrawableLoadCallback.class, (Activity) context
                );
            } else {
                callbackDrawableToUse = mkDrawableCallback;
            }

            imageMagician.loadImageDrawable(
                urlToDownload,
                29,
                false,
                null,
                null,
                callbackDrawableToUse
            );
        }
    }

    private static void onIconLoadDone(AtomicInteger remaining, Callback<Void> callback) {
        // decrementAndGet lets exactly one caller see zero, even when downloads finish on
        // different threads.
        if (remaining.decrementAndGet() == 0) {
            callback.onSuccess(null);
        }
    }

    /**
     * Returns nothing at all when context or callback is null and gives null for a null param.
     * With no link objects it gives plain text or null; otherwise it gives the status with links
     * replaced, after all link icons have been preloaded.
     */
    public static void buildStatusText(final Context context,
                                       final PersonStatusShowParamObject param,
                                       final Callback<SpannableStringBuilder> callback) {
        if (context == null || callback == null) {
            return;
        }
        if (param == null) {
            callback.onSuccess(null);
            return;
        }
        // Without link objects the result is delivered synchronously: null for an empty status,
        // otherwise an unstyled copy of it.
        if (CollectionUtils.isEmpty(param.mLinkObjects)) {
            Logger3.logWithTag("WorkingStatusUtil", "link is empty, status:" + param.mStatus);
            if (TextUtils.isEmpty(param.mStatus)) {
                callback.onSuccess(null);
            } else {
                callback.onSuccess(new SpannableStringBuilder(param.mStatus));
            }
            return;
        }

        List<String> iconUrls = new ArrayList();
        Logger3.logWithTag("WorkingStatusUtil", new Object[]{"link object:", param.mLinkObjects});
        Iterator iterator = param.mLinkObjects.iterator();

        // Collects one icon URL per non-null link object, using a fixed default icon URL when
        // iconUrl is empty. Once the iterator is exhausted it starts the preload and returns.
        while (true) {
            PersonStatusLinkObject object;
            do {
                if (!iterator.hasNext()) {
                    preloadLinkIcons(context, iconUrls, new Callback<Void>() {
                        @Override
                        public void onProgress(Void data, int progress) {

                        }

                        @Override
                        public void onSuccess(Void data) {
                            onLinksLoaded(data);
                        }

                        public void onLinksLoaded(Void data) {
                            String statusStr = param.mStatus;
                            SpannableStringBuilder builder = new SpannableStringBuilder(statusStr);
                            int offset = 0;
                            // Sorts the param's own list in place by the link objects' natural
                            // order, so the caller's list order changes too.
                            Collections.sort(param.mLinkObjects);
                            Iterator linkIterator = param.mLinkObjects.iterator();

                            while (true) {
                                PersonStatusLinkObject object;
                                // Skips null link objects and those without a linkUrl.
                                do {
                                    do {
                                        if (!linkIterator.hasNext()) {
                                            callback.onSuccess(builder);
                                            return;
                                        }

                                        object = (PersonStatusLinkObject) linkIterator.next();
                                    } while (object == null);
                                } while (object.linkUrl == null);

                                // Each search starts after the previous replacement, so each link
                                // object is matched at most once and replaced text is not searched
                                // again. A URL not found from the offset onward is skipped.
                                int indexOf = statusStr.indexOf(object.linkUrl, offset);
                                if (indexOf != -1) {
                                    String linkName = !TextUtils.isEmpty(object.title) ? object.title : object.linkUrl;
                                    // Example: status "see abc now" with linkUrl "abc" and title
                                    // "Doc" gives linkText "1Doc", text "see 1Doc now" and offset
                                    // 4 + 4 = 8. The icon span covers the placeholder at 4 and the
                                    // link span covers "Doc" from 5 to 8.
                                    String linkText = "1" + linkName;
                                    // statusStr is refreshed from the builder so that later
                                    // indexOf calls see positions in the edited text.
                                    statusStr = builder.replace(indexOf, indexOf + object.linkUrl.length(), linkText).toString();
                                    offset = indexOf + linkText.length();
                                    String imageIconUrl = object.iconUrl;
                                    // The icon is looked up by the link's own iconUrl. When that
                                    // URL is empty or never landed in the cache, the bundled
                                    // default link icon is used with dimen14 bounds.
                                    Drawable d = drawableCache.get(imageIconUrl);
                                    if (d == null) {
                                        d = context.getResources().getDrawable(ResourceIds.DrawableIds.working_status_link_icon_default);
                                        d.setBounds(0, 0, DimenSizes.dimen14, DimenSizes.dimen14);
                                    }

                                    CenteredDrawableSpan imageSpan = new CenteredDrawableSpan(d);
                                    builder.setSpan(imageSpan, indexOf, indexOf + 1, 33);
                                    if (param.mLinkEnable) {
                                        final PersonStatusLinkObject linkObject = object;
                                        // Clicking the title opens the link URL in the common web
                                        // view and then notifies mUrlClickListener when one is
                                        // set.
                                        LinkSpan linkSpan = new LinkSpan(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_link_color)) {
                                            @Override
                                            public void onSpanClick(View view) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("url", linkObject.linkUrl);
                                                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, bundle);
                                                if (param.mUrlClickListener != null) {
                                                    param.mUrlClickListener.onStatusChanged(linkObject);
                                                }

                                            }
                                        };
                                        builder.setSpan(linkSpan, indexOf + 1, indexOf + 1 + linkName.length(), 17);
                                    }
                                }
                            }
                        }

                        public void onLinksProgress(Void data, int progress) {
                        }

                        @Override
                        public void onException(String code, String reason) {
                            callback.onException(code, reason);
                        }
                    });
                    return;
                }

                object = (PersonStatusLinkObject) iterator.next();
            } while (object == null);

            if (TextUtils.isEmpty(object.iconUrl)) {
                iconUrls.add("https://img.example/imgextra/default-link-icon.png");
            } else {
                iconUrls.add(object.iconUrl);
            }
        }
    }

    /**
     * Returns the prefix span for a status, or null when nothing resolves. A recognised bracketed
     * emotion code is rendered by handleEmotions at size 14. Otherwise a resource found by name,
     * or the default icon when replaceIcon is set and none was found, is drawn at dimen12 over a
     * single space.
     */
    private static SpannableString getEmotionOrIcon(String emoji, String name, boolean replaceIcon) {
        if (!TextUtils.isEmpty(emoji)) {
            emoji = wrapEmotionCode(emoji);
            if (isEmotionCode(emoji)) {
                return IMInterface.getInterfaceImpl().handleEmotions(
                    AppContext2.getInstance().getApplication(),
                    emoji,
                    14.0F,
                    true
                );
            }
        }

        int resId = 0;
        if (!TextUtils.isEmpty(name)) {
            resId = ResourceLookup.getResIdByName(name);
        }
        // A resId at or below zero means the name lookup found nothing.
        if (resId <= 0 && replaceIcon) {
            resId = getDefaultIconRes();
        }

        if (resId > 0) {
            Drawable drawable = ResourceUtils.getDrawable(resId);
            if (drawable != null) {
                int iconSize = DimenSizes.dimen12;
                drawable.setBounds(0, 0, iconSize, iconSize);
                SpannableString iconSS = new SpannableString(" ");
                iconSS.setSpan(new CenteredDrawableSpan(drawable), 0, iconSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return iconSS;
            }
        }

        return null;
    }

    /**
     * Always makes the view visible, even when both icon and status are null and the text is
     * empty, and any icon comes before the status.
     */
    private static void setTextWithIcon(TextView textView, String emoji, String name, CharSequence status, boolean replaceIcon) {
        SpannableStringBuilder statusText = new SpannableStringBuilder();
        CharSequence icon = getEmotionOrIcon(emoji, name, replaceIcon);
        if (icon != null) {
            statusText.append(icon);
        }

        if (status != null) {
            statusText.append(status);
        }

        textView.setText(statusText);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Tries each source in order and stops at the first hit: a dynamic emotion image from its URL,
     * a built-in emotion resource, a resource found by name, then the default icon if replaceIcon
     * is set. Without replaceIcon the view is cleared and hidden. With replaceIcon but no default
     * resource, the view is left as it was.
     */
    private static void setImageWithIcon(ImageView imageView, String emoji, String name, boolean replaceIcon) {
        if (!TextUtils.isEmpty(emoji)) {
            emoji = wrapEmotionCode(emoji);
            if (isEmotionCode(emoji)) {
                DynamicEmotionIdentifier dynamicIdentifier = EmotionManagerProxy.getInstance().findIdentifier(emoji);
                if (dynamicIdentifier != null && !TextUtils.isEmpty(dynamicIdentifier.getUrl())) {
                    String url = dynamicIdentifier.getUrl();
                    imageView.setVisibility(View.VISIBLE);
                    ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    imageMagician.setImageDrawable(imageView, url, null,
                        ImageUrlHelper.isGifUrl(url) ? 2 : 0, false, false, null);
                    return;
                }

                EmotionParser.EmotionIdentifier oldEMotionIdentifier = EmotionParser.getIdentifier(emoji);
                if (oldEMotionIdentifier != null) {
                    int resId = oldEMotionIdentifier.getResId();
                    if (resId > 0) {
                        imageView.setImageResource(resId);
                        imageView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }

        int resId = 0;
        if (!TextUtils.isEmpty(name)) {
            resId = ResourceLookup.getResIdByName(name);
            if (resId > 0) {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
                return;
            }
        }

        if (replaceIcon) {
            resId = getDefaultIconRes();
            if (resId > 0) {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    private static int getDefaultIconRes() {
        // Finds the default icon by a resource name built from a single code point.
        return ResourceLookup.getResIdByName(new String(Character.toChars(128172)));
    }

    /**
     * Answers from emotionCache when it can. Otherwise it asks the dynamic emotion manager once
     * that is ready, where a non-empty URL counts, and the built-in parser before then, where a
     * positive resource id counts. The result is cached either way, so an answer given before the
     * manager was ready stays until evicted.
     */
    private static boolean isEmotionCode(String emoji) {
        if (emoji == null) {
            return false;
        }

        Boolean result = emotionCache.get(emoji);
        if (result != null) {
            return result;
        }

        if (EmotionManagerProxy.getInstance().isReady()) {
            DynamicEmotionIdentifier dynamicIdentifier = EmotionManagerProxy.getInstance().findIdentifier(emoji);
            result = dynamicIdentifier != null && !TextUtils.isEmpty(dynamicIdentifier.getUrl());
        } else {
            EmotionParser.EmotionIdentifier identifier = EmotionParser.getIdentifier(emoji);
            result = identifier != null && identifier.getResId() > 0;
        }

        emotionCache.put(emoji, result);
        return result;
    }

    /**
     * Adds any missing bracket on either side: "smile" and "smile]" both become "[smile]", and
     * "[smile]" stays as it is. The argument must not be null, and callers check for empty first.
     */
    private static String wrapEmotionCode(String emoji) {
        if (!emoji.startsWith("[")) {
            emoji = "[" + emoji;
        }

        if (!emoji.endsWith("]")) {
            emoji = emoji + "]";
        }

        return emoji;
    }

    /**
     * Caps the status view at 200 dp only when the user has a non-empty status text, and otherwise
     * lifts the cap to Integer.MAX_VALUE. A null view or user changes nothing.
     */
    public static void limitStatusWidth(TextView statusView, UserProfileObject userObj) {
        if (statusView != null && userObj != null) {
            PersonStatusObject statusObj = ContactInterface.getInterfaceImpl().getPersonStatusObject(userObj);
            if (statusObj != null && !TextUtils.isEmpty(statusObj.status)) {
                statusView.setMaxWidth(ActivityUtils.dipToPixel(statusView.getContext(), 200.0F));
            } else {
                statusView.setMaxWidth(Integer.MAX_VALUE);
            }
        }
    }
}
