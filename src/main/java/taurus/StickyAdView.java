/*
 * Sticky ad banner view: show, hide, active state and a close listener.
 */
package taurus;

import android.view.View;

public interface StickyAdView {
    boolean isActive();

    void hide();

    void setOnCloseClickListener(View.OnClickListener onClickListener);

    void show(GroupChatAd groupChatAd);
}
