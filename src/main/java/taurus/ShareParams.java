/*
 * Bundles an activity, a view, target user ids, title, subtitle and hint texts, and a callback
 * told of confirm or cancel.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import java.util.List;

public class ShareParams {
    public interface ActionCallback {
        void onConfirm();

        void onCancel();
    }

    public Activity activity;
    public View view;
    public List<Long> userIds;
    public ActionCallback callback;
    public String hint;
    public String title;
    public String subtitle;
}
