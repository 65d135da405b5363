/*
 * Provides two static TextView helpers. The first widens a view's tap area by installing a touch
 * delegate on its parent. The second fills a TextView with emoji-parsed, link-enabled text and
 * caches parsed results in a 50-entry LRU keyed by the raw input. A cache hit sets the text at
 * once; a miss goes through the shared emoji parser's callbacks, which act only while the activity
 * is still valid.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;

public class EmojiTextHelper {

    /**
     * The work is deferred with post on the parent, so the hit rect is read on a later main-thread
     * pass. A null view or one without a parent is ignored. The parent holds a single touch
     * delegate, so this replaces any delegate set on it earlier.
     */
    public static void expandTouchArea(final View bigView, final int with) {
        if (bigView == null || bigView.getParent() == null) return;
        final View parent = (View) bigView.getParent();
        parent.post(() -> applyTouchDelegate(bigView, with, parent));
    }

    /**
     * with is in dp and becomes dps pixels, which are added to all four sides, so width and height
     * each grow by 2*dps; for example, 30 px of growth turns a 100x100 px rect into 160x160.
     */
    private static void applyTouchDelegate(final View bigView, final int with, View parent) {
        int dps = DensityUtil.dpToPx(bigView.getContext(), (float) with);
        Rect bounds = new Rect();
        bigView.getHitRect(bounds);
        bounds.top -= dps;
        bounds.bottom += dps;
        bounds.left -= dps;
        bounds.right += dps;
        parent.setTouchDelegate(new TouchDelegate(bounds, bigView));
    }

    private static LruCache<String, Spannable> spannableCache = new LruCache<>(50);

    public static void setEmojiText(final Activity activity, final Spannable spannable, final TextView textView, final String inputStr) {
        // The key is the input plus an underscore, so a null input gives the key "null_".
        final String key = inputStr + "_";
        if (textView instanceof EmojiconTextView) {
            ((EmojiconTextView) textView).setEmotionEnabled(true);
        }

        // A hit reuses the same cached Spannable instance, so several views can show one object.
        Spannable cachedSpannable = spannableCache.get(key);
        if (cachedSpannable != null) {
            textView.setMovementMethod(LinkMovementProvider.getMovementMethod());
            textView.setText(cachedSpannable);
        } else {
            textView.setMovementMethod(LinkMovementProvider.getMovementMethod());

            EmojiParser.getInstance().parse(spannable, textView, activity, new EmojiParser.EmojiParserListener() {
                @Override
                public void onEmojiInfo(EmojiInfo emojiInfo, TextView textView, Spannable unformatTxt) {
                    // Each emoji report turns its start..end range into a link span on the
                    // unformatted text. This is skipped once the activity is no longer valid.
                    if (!ActivityUtils.isActivityValid(activity) || emojiInfo == null || unformatTxt == null) {
                        return;
                    }
                    LinkifyHelper.setLinkSpan(emojiInfo.url, emojiInfo.start, emojiInfo.end, unformatTxt, textView);
                }

                @Override
                public void onParsed(Spannable result) {
                    if (!ActivityUtils.isActivityValid(activity) || result == null) {
                        return;
                    }
                    // The result is cached even when it is not shown. It is set on the view only
                    // when its plain text equals inputStr.
                    EmojiTextHelper.spannableCache.put(key, result);
                    if (TextUtils.equals(result.toString(), inputStr)) {
                        textView.setText(result);
                    }
                }
            });
        }
    }
}
