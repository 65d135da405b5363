/*
 * Base for panel entries that receive a shared EntryContext through bindContext and get their
 * content view from a preload pool or by inflation. They can also show a blocking progress dialog
 * and build tracking parameters for the conversation.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalkbase.performance.preload.BaseLayoutPreload;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class ChatPanelEntry {
    protected EntryContext context;
    protected View contentView;
    private DDProgressDialog progressDialog;
    protected BaseLayoutPreload preload;

    public abstract View createView();

    public abstract int getLayoutRes();

    /**
     * Does nothing until bindContext has been called.
     */
    public void setShowBack(boolean showBack) {
        if (this.context != null) {
            this.context.showBack = showBack;
        }
    }

    public void bindContext(EntryContext context) {
        this.context = context;
    }

    public void setPreload(BaseLayoutPreload preload) {
        this.preload = preload;
    }

    /**
     * Tries the preload pool first and inflates with the context's activity only when that yields
     * no view. With no preload set, an existing contentView is kept as is.
     */
    public void inflateContent(int layoutRes) {
        if (this.preload != null) {
            this.contentView = this.preload.acquireView(layoutRes);
        }
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(this.context.activity).inflate(layoutRes, null);
        }
    }

    /**
     * Dismisses any earlier dialog so only one is held. A message id of 0 or less leaves the
     * dialog without text, and the user cannot cancel the dialog.
     */
    protected void showProgress(int message) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new DDProgressDialog(this.context.activity);
        if (message > 0) {
            this.progressDialog.setMessage(this.context.activity.getString(message));
        }
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    protected void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public boolean isHidden() {
        return false;
    }

    public void onRelease() {
    }

    /**
     * Starts from the reply tracker's parameters for the conversation, or from an empty map when
     * that returns null, then adds is_group_manager as 1 or 0.
     */
    protected Map<String, String> buildTrackParams() {
        Map<String, String> args = ReplyTracker.getTrackParams(this.context.conversation);
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("is_group_manager", ConversationPermissions.isManagedConversation(this.context.conversation) ? "1" : "0");
        return args;
    }
}
