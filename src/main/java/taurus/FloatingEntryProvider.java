package taurus;

import android.content.Context;

/**
 * The floating feedback entry on the home screen: whether it shows, where it leads, and its text
 * and icon. Its readers (the home screen's floating view, the settings page's suggestions item)
 * look it up as AccountInfo2, the same four members under other names; registering a provider
 * under this type also registers it under AccountInfo2.
 */
public interface FloatingEntryProvider extends AccountInfo2 {

    boolean isFloatingEnabled(Context context);

    String getFeedbackUrl(Context context);

    String getFloatingText();

    String getFloatingIcon();

    @Override
    default boolean isAccountEnabled(Context context) {
        return isFloatingEnabled(context);
    }

    @Override
    default String getAccountNameFor(Context context) {
        return getFeedbackUrl(context);
    }

    @Override
    default String getAccountName() {
        return getFloatingText();
    }

    @Override
    default String getAccountId() {
        return getFloatingIcon();
    }
}
