package taurus;

import android.content.Context;

/**
 * The name many screens use for {@link ProgressDialogController}: a progress dialog owning at most
 * one pending request, which closing the dialog cancels. The other verbs are the same two acts.
 */
public class CastServiceController extends ProgressDialogController {

    public CastServiceController() {
        super();
    }

    /** As show. */
    public void start(Context context, Cancelable request) {
        show(context, request);
    }

    /** As show. */
    public void showLoading(Context context, Cancelable request) {
        show(context, request);
    }

    /** As show. */
    public void attach(Context context, Cancelable request) {
        show(context, request);
    }

    /** As dismiss. */
    public void hide() {
        dismiss();
    }

    /** As dismiss. */
    public void hideLoading() {
        dismiss();
    }

    /** As dismiss. */
    public void dismissLoading() {
        dismiss();
    }

    /** As dismiss. */
    public void stop() {
        dismiss();
    }

    /** As dismiss. */
    public void release() {
        dismiss();
    }
}
