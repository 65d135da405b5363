/*
 * Base for chat entries that a host first initializes from an EntryContext and an EntryConfig,
 * then asks for layout and title resources, enabled and visible flags, and view binding.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

public abstract class AbstractChatEntry {

    protected EntryContext context;

    protected Activity activity;

    protected Conversation conversation;

    protected long timestamp;

    protected EntryConfig listener;


    /**
     * Copies activity, conversation and timestamp out of the context so subclasses can read them
     * directly; these fields stay null until this runs.
     */
    public void init(EntryContext context, EntryConfig listener) {
        this.activity = context.activity;
        this.conversation = context.conversation;
        this.timestamp = context.timestamp;
        this.context = context;
        this.listener = listener;
    }

    public abstract int getLayoutRes();

    public abstract int getTitleRes();

    public abstract void bindView();

    public abstract boolean isEnabledFlag();

    public abstract boolean isVisibleFlag();


}
