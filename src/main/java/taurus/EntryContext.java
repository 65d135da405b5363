/*
 * Mutable bundle of shared state for chat entries: activity, conversation, timestamp, context
 * holder, display flags and a click listener, all public and set directly.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Conversation;

public class EntryContext {

    public Activity activity;

    public Conversation conversation;

    public long timestamp;

    public CryptoKeyHolder chatContext;

    public boolean showMenu;

    public boolean showBack;

    public boolean showTitle;

    public View.OnClickListener clickListener;

    public boolean enabled;

    public boolean fullScreen;
}
