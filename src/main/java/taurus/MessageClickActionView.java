package taurus;

import android.view.View;
import android.view.ViewStub;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Click interaction of a message row: the views shown under a bubble (tip, rate link). The row
 * holds them in a ViewStub whose id is layoutId; inflateInteraction turns it into interactionView
 * when a subclass first needs it. Without a subclass nothing is inflated.
 */
public class MessageClickActionView extends ClickInteraction {

    /** Id of the stub (or of the inflated layout) in the row view; 0 when nothing is inflated. */
    protected int layoutId;
    protected View interactionView;
    /** The row's bottom separator, found once the interaction is inflated. */
    protected View separatorBottom;

    private InteractionParams params;

    @Override
    public void bind(InteractionParams params) {
        if (params == null || this.params == null || params.view != this.params.view) {
            // A different row view: the views found in the previous one no longer apply.
            interactionView = null;
            separatorBottom = null;
        }
        this.params = params;
        if (params != null && params.layoutId != 0) {
            layoutId = params.layoutId;
        }
    }

    /** Enabled as the bound params say; false before any bind. */
    @Override
    public boolean isEnabled() {
        return params != null && params.enabled;
    }

    /** True when the bound message is an audio message. */
    @Override
    public boolean isAudioMode() {
        if (params == null) {
            return false;
        }
        Message message = params.message;
        return message != null && message.messageContent() instanceof MessageContent.AudioContent;
    }

    /** Hides the interaction views, so a reused row shows nothing of the previous message. */
    public void reset() {
        hideViews();
    }

    /**
     * Finds the view with the given id in the bound row view, inflating it first when it is still
     * a ViewStub (the inflated layout keeps the id), and hands it to onInflated.
     */
    protected void inflateInteraction(int id) {
        if (params == null || params.view == null || id == 0) {
            return;
        }
        View target = params.view.findViewById(id);
        if (target == null) {
            return;
        }
        if (target instanceof ViewStub) {
            ViewStub stub = (ViewStub) target;
            if (stub.getInflatedId() == View.NO_ID) {
                stub.setInflatedId(id);
            }
            target = stub.inflate();
        }
        interactionView = target;
        onInflated(target);
    }

    protected void onInflated(View clickInteractionLayout) {
        separatorBottom = params != null && params.view != null
                ? params.view.findViewById(R.id.bottom_divider) : null;
    }
}
