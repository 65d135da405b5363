/*
 * Formats a source name and a target into one domain label and styles the two parts with different
 * sizes and colors.
 */
package taurus;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 生成标签
 *
 */
public class DomainSpanUtils {
    public static SpannableString buildDomainLabel(String src, String target) {
        // The domainTag format string receives src first, then target.
        String result = String.format(ResourceUtils.getString(AppResources9.StringIds.domainTag), src, target);
        SpannableString spanStr = new SpannableString(result);
        // The split at src.length() relies on the formatted text beginning with src. The first
        // src.length() characters get the dp17 size; everything after gets the domain color and
        // the dp13 size. For example, src "Ann" sizes characters 0–2 at dp17.
        spanStr.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelSize(AppResources9.DimenRes.dp17)), 0, src.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(AppResources9.ColorRes.contact_itme_domain)), src.length(), result.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelSize(AppResources9.DimenRes.dp13)), src.length(), result.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
