package taurus;

import android.content.Context;

/**
 * The floating feedback entry on the home screen: whether it shows, where it leads, and its text
 * and icon.
 */
public interface FloatingEntryProvider {

    boolean isFloatingEnabled(Context context);

    String getFeedbackUrl(Context context);

    String getFloatingText();

    String getFloatingIcon();
}
