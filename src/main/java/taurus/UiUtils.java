/*
 * Static UI helpers. They filter emoji and disallowed characters out of text, check for ASCII
 * letters, build watermark drawables and overlay views, read the storage app-op state, set window
 * brightness and pre-measure views. The watermark path goes from applyBackground into
 * applyBackgroundStyled, which creates an overlay ImageView on the activity's decor view when none
 * is passed and picks a bitmap or drawable background by API level. The only state kept is the
 * compiled emoji pattern.
 */
package taurus;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.dingtalkbase.widgets.watermark.WaterMarkDrawableV2;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.regex.Pattern;

/**
 * UI工具类，添加UI相关的入口
 */
public final class UiUtils {
    /**
     * Compiled once and shared; isNotEmoji tests one char at a time against it.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
        "[\ud83c\udc00-\ud83c\udfff]"
        + "|[\ud83d\udc00-\ud83d\udfff]"
        + "|[\u2100-\u21ff]"
        + "|[\u2300-\u23ff]"
        + "|[\u2500-\u25ff]"
        + "|[\u2600-\u27ff]"
        + "|[\u2b00-\u2bff]"
        + "|[\u20e3\u21aa\u21a9\u00a9\u00ae\u3299\u3297\u2934\u2935\u3030\u303d\u24c2]", 66); // CASE_INSENSITIVE | UNICODE_CASE

    /**
     * 去掉字符串中的Emoji字符串
     *
     * @return 移除Emoji和非法字符之后的字符串
     */
    public static final String removeEmoji(String input) {
        // The input must be non-null, since its length is read right away; an empty string gives
        // an empty result.
        final DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (int i = 0, length = input.length(); i < length; i++) {
            final char c = input.charAt(i);
            // A char is kept only when it is allowed in XML and matches no emoji range; for
            // example, a tab is kept, while 0x1 and 0xFFFE are dropped.
            final boolean isValidXMLChar = isValidXmlChar(c) && isNotEmoji(c);
            if (isValidXMLChar) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static final boolean isValidXmlChar(final char c) {
        // Accepted chars are 0x0, tab, line feed, carriage return, 0x20 to 0xD7FF, and 0xE000 to
        // 0xFFFD.
        return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF || c >= 0xE000 && c <= 0xFFFD || c >= 65536
                && c <= 1114111;
    }

    private static final boolean isNotEmoji(char c) {
        final String input = String.valueOf(c);
        // Any failure while matching counts as not emoji, so the char is kept.
        try {
            if(StringUtils3.isEmpty(input)) {
                return true;
            }
            return !EMOJI_PATTERN.matcher(input).find();
        } catch (Exception exception) {
        }
        return true;
    }

    /**
     * 判断是否全是英文字母
     */
    public static final boolean isAsciiLetters(String s) {
        // Null or empty gives false. Otherwise the loop stops at the first char outside A-Z and
        // a-z; for example, "abC" gives true and "ab1" gives false.
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        boolean onlyAscii = true;
        boolean c;
        char charCollection[] = s.toCharArray();
        for (char c2 : charCollection) {
            c = (c2 >= 'A' && c2 <= 'Z') // ASCII
                    || (c2 >= 'a' && c2 <= 'z'); // ASCII
            if (!c) {
                onlyAscii = false;
                break;
            }
        }
        return onlyAscii;
    }

    /**
     * 创建水印Drawable
     *
     * @param waterMarkConfig2 水印配置
     */
    public static WaterMarkDrawableV2 createWatermark(Context context, WatermarkConfig2 waterMarkConfig2) {

        // A null config gives null, so callers must check the result.
        if (waterMarkConfig2 == null) {
            return null;
        }

        // Copies only the text, color, size and rotation from the config; nothing else in it is
        // read.
        WaterMarkDrawableV2 drawable = new WaterMarkDrawableV2(context);

        drawable.setText(waterMarkConfig2.getText());
        drawable.setTextColor(waterMarkConfig2.getTextColor());
        drawable.setTextSize(waterMarkConfig2.getTextSize());
        drawable.setRotateDegree(waterMarkConfig2.getRotateDegree());

        return drawable;
    }

    /**
     * 应用水印背景
     *
     * @param imageView
     *            显示水印背景的View
     * @param text
     *            水印文字
     * @param waterMarkContent
     *            水印内容
     * @return 作为水印背景的View，如果imageView不为空，则该值和imageView相同
     */
    public static ImageView applyBackground(
            final Activity activity,
            ImageView imageView,
            final String text,
            final String waterMarkContent) {
        if (activity == null) {
            return null;
        }
        // Defaults: the c5 color from resources, a half-transparent view, and no layout params for
        // a newly created overlay.
        return applyBackgroundStyled(activity, imageView, text, waterMarkContent, activity.getResources().getColor(R.color.uidic_global_color_c5), 0.5f, null);
    }

    /**
     * 应用水印背景, 比applyBackground多了水印字颜色和背景透明度参数
     *
     * @param textColor 水印文字颜色
     * @param bgAlpha 背景透明度
     * @param rayoutParams 新建View时使用的LayoutParams
     */
    public static ImageView applyBackgroundStyled(
            final Activity activity,
            ImageView imageView,
            final String text,
            final String waterMarkContent,
            int textColor,
            float bgAlpha,
            ViewGroup.LayoutParams rayoutParams) {
        if (activity == null) {
            return null;
        }

        // When no view is given, an overlay is created and attached to the decor view, and the
        // caller gets that new view back.
        if (null == imageView) {
            imageView = createOverlayView(activity, rayoutParams);
        }

        final Resources resources = activity.getResources();

        // Before Jelly Bean the watermark is a generated bitmap on the window background color,
        // tiled in both directions; later versions draw it with WaterDrawable on a transparent
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            final Bitmap bitmap = WatermarkGenerator.createWatermark(activity, text, waterMarkContent, textColor, resources.getColor(R.color.window_background));
            final BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            imageView.setBackgroundDrawable(drawable);
        } else {
            WaterDrawable waterDrawable = new WaterDrawable(activity);
            waterDrawable.setSuffix(waterMarkContent);
            waterDrawable.setText(text);
            waterDrawable.setTextColor(textColor);
            waterDrawable.setBackgroundColorCompat(0x00000000);
            imageView.setBackground(waterDrawable);
        }
        imageView.setVisibility(View.VISIBLE);
        // The alpha applies to the whole view, so 0.5 halves the watermark text and any background
        // alike.
        imageView.setAlpha(bgAlpha);

        return imageView;
    }

    /**
     * 窗口上创建一个透明ImageView用于显示水印
     */
    private static ImageView createOverlayView(Activity activity, ViewGroup.LayoutParams layoutParams) {
        final ImageView overlayView = new ImageView(activity);
        if (layoutParams != null) {
            overlayView.setLayoutParams(layoutParams);
        }
        // Returning false means the overlay's listener does not consume touches, so they can reach
        // the views below.
        overlayView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //添加到decorView
        final android.app.Activity decorActivity = activity;
        ViewGroup decorView = (ViewGroup) decorActivity.getWindow().getDecorView();
        decorView.addView(overlayView);
        // Each later child added to the decor view triggers bringToFront, keeping the watermark
        // above views added after it. This call replaces any hierarchy listener the decor view
        // already had.
        decorView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (overlayView != null) {
                    overlayView.bringToFront();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        return overlayView;
    }

    /**
     * Whether the app op (by its number: 59 read and 60 write external storage) is allowed for this
     * app; other ops count as not allowed.
     */
    public static boolean checkOp(Context context, int op) {
        String opStr;
        if (op == 59) {
            opStr = AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE;
        } else if (op == 60) {
            opStr = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
        } else {
            return false;
        }
        // A missing service counts as not allowed. Only MODE_ALLOWED for this uid and package
        // gives true, so MODE_DEFAULT or MODE_IGNORED give false.
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return manager != null && manager.checkOpNoThrow(opStr, android.os.Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /** Sets the window's brightness, 0 to 255; -1 follows the system setting. */
    public static void setScreenBrightness(int brightness, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // For example, 128 gives about 0.502, 300 is capped to 1.0, and -1 hands control back to
        // the system.
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f;
        // The changed params take effect on the window only once they are set back through
        // setAttributes.
        activity.getWindow().setAttributes(params);
    }

    /** Measures the view at its wanted size, so getMeasuredWidth/Height are known before layout. */
    public static void measureView(View view) {
        // A size of 0 with UNSPECIFIED lets the view report its wanted size with no limit in
        // either direction.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
