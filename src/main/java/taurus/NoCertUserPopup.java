/*
 * Builds a full-width popup entirely in code: a white vertical panel with title, content and tips
 * texts, then a right-aligned row with cancel and confirm. Both buttons dismiss the popup first
 * and then call the registered OnActionListener, if there is one. The three texts stay hidden
 * until setContent gives them non-empty text. showAt places the popup at the bottom of the
 * anchor's window, but only once the anchor is attached.
 */
package taurus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Popup that tells the users being added that some of them are uncertified and asks whether to go
 * on without them.
 */
public class NoCertUserPopup extends PopupWindow {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Kept as passed, not copied; getNoCertUids hands back this same list.
     */
    private final List<Long> noCertUids;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView tipsView;
    /**
     * May stay null; both button handlers check it before calling.
     */
    private OnActionListener listener;

    public NoCertUserPopup(Activity activity, List<Long> noCertUids) {
        super(activity);
        this.noCertUids = noCertUids;
        // One 16dp value in pixels, used for the panel padding and, halved vertically, for the two
        // buttons.
        int padding = ActivityUtils.dp2px(activity, 16f);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        // Added in this order, so they stack title, content, tips; each starts GONE and takes no
        // space until bind makes it visible.
        titleView = addText(root, activity);
        contentView = addText(root, activity);
        tipsView = addText(root, activity);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        TextView cancel = addText(buttons, activity);
        cancel.setText(ResourceIds.AltStringIds.cancel);
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        // addText hides every view it makes, so each button must be made visible here or the row
        // would show nothing.
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the listener runs with the popup already
                // closed and may open another one.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextView confirm = addText(buttons, activity);
        confirm.setText(ResourceIds.AltStringIds.ok);
        confirm.setPadding(padding, padding / 2, padding, padding / 2);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        root.addView(buttons);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable gives the PopupWindow a window background; being
        // transparent, it lets only the white panel show.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Takes focus, so key events go to the popup while it shows; outside touches are not
        // turned on for it.
        setFocusable(true);
        setOutsideTouchable(false);
    }

    private static TextView addText(LinearLayout parent, Activity activity) {
        TextView view = new TextView(activity);
        view.setVisibility(View.GONE);
        parent.addView(view);
        return view;
    }

    /** The uids that are not certified. */
    public List<Long> getNoCertUids() {
        return noCertUids;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Shows the title, content and tips that are non-empty. */
    public void setContent(String title, String content, String tips) {
        bind(titleView, title);
        bind(contentView, content);
        bind(tipsView, tips);
    }

    private static void bind(TextView view, String text) {
        view.setText(text);
        // The text is set even when empty, so a null or empty value also clears what an earlier
        // call left before the view is hidden.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Shows the popup at the bottom of the anchor's window. */
    public void showAt(View anchor) {
        // Without a window token the anchor is not attached and showAtLocation would throw, so the
        // call does nothing instead.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowingDialog() {
        return isShowing();
    }
}
