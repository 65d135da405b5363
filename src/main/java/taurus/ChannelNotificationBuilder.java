/*
 * A NotificationCompat.Builder subclass whose factory picks the channel id for a DtChannel through
 * ChannelCache on Android O and later, and uses the channel-less constructor below O. It also
 * replaces an unusable small icon with the application icon on API 21 and 22, and copies LED
 * settings from a LedConfig.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

/**
 * 按 {@link DtChannel} 选择 channelId 的 NotificationCompat.Builder
 */

public class ChannelNotificationBuilder extends NotificationCompat.Builder {

    /**
     * Kept for the drawable lookup in setSmallIcon.
     */
    private Context context;

    public static ChannelNotificationBuilder create(Context context, DtChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new ChannelNotificationBuilder(context);
        }
        // The id may be null when ChannelCache declines, for example for a null channel or when
        // the navigator gate returns early. The builder is then created with a null channel id.
        String channelId = ChannelCache.getInstance().getChannelId(channel);
        return new ChannelNotificationBuilder(context, channelId);
    }

    /**
     * @param context context
     * @param id      channelId
     */
    private ChannelNotificationBuilder(Context context, String id) {
        super(context, id);
        this.context = context;
    }

    private ChannelNotificationBuilder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Android 5.x 上图标资源无效时改用应用图标
     */
    @Override
    public NotificationCompat.Builder setSmallIcon(int icon) {
        // Only API 21 and 22 are checked; on all other levels the icon is passed through
        // unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (context == null) {
                // Without a context no icon is set at all.
                return this;
            }
            int id;
            try {
                // A missing drawable can show up either as null or as Resources.NotFoundException.
                // Both paths fall back to applicationInfo.icon and skip the final trace.
                Drawable drawable = ContextCompat.getDrawable(context, icon);
                if (drawable == null) {
                    TraceUtil.recordTrace("im", "notification", "small icon drawable null!");
                    id = context.getApplicationInfo().icon;
                    super.setSmallIcon(id);
                    return this;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                TraceUtil.recordTrace("im", "notification", "small icon id not found!");
                id = context.getApplicationInfo().icon;
                super.setSmallIcon(id);
                return this;
            }
        }
        // Reached on other API levels too, so this trace does not prove the drawable was checked.
        TraceUtil.recordTrace("im", "notification", "small icon correct.");
        return super.setSmallIcon(icon);
    }

    /**
     * ledConfig must be non-null. Only color and timing are applied here; vibratePattern is not
     * used.
     */
    public ChannelNotificationBuilder applyLights(LedConfig ledConfig) {
        setLights(ledConfig.color, ledConfig.onMs, ledConfig.offMs);
        return this;
    }
}
