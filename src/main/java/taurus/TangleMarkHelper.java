package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.laiwang.photokit.browser.BaseBrowserFragment;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.lightapp.runtime.TangleManager;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

/**
 * The picture viewer's helper for collaborative (tangle) marks on chat pictures, handed to the
 * menu plugins through PhotoMenuContext.extraInfo. The marks live in the tangle SDK's shared
 * container of each message; the helper loads it, asks before a marked picture is saved, and
 * opens the editor on a saved copy to mark it.
 */
public class TangleMarkHelper {

    /** The SDK's loader, made on the first readiness check after the gray switch opened. */
    private TangleLoader loader;
    /** Set once the SDK failed to hand a loader (its native libraries are missing); not retried. */
    private boolean unavailable;

    /** Whether marks can be loaded: the gray switch is open and the tangle SDK handed a loader. */
    public boolean isReady() {
        if (loader == null && !unavailable && TangleManager.isGrayOpen()) {
            try {
                TangleLoader made = new TangleLoader();
                if (made.loader != null) {
                    loader = made;
                } else {
                    unavailable = true;
                }
            } catch (LinkageError e) {
                unavailable = true;
                TangleLog.logInfo("[TangleMarkHelper] tangle sdk unavailable: " + e.getMessage());
            }
        }
        return loader != null;
    }

    /** Loads the shared mark container of the message shown on the viewer's current page. */
    public void showMarks(Activity activity, BaseBrowserFragment fragment, Message message) {
        if (!ActivityUtils.isAlive(activity) || fragment == null || !fragment.isAdded() || message == null || !isReady()) {
            return;
        }
        loader.load(containerId(message), DJContainerPolicy.IM_SINGLE_USER, new TangleLoader.LoadCallback() {
            @Override
            public void onError(String code, String msg) {
                TangleLog.logInfo("[TangleMarkHelper] load marks failed, code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * Before a marked picture is saved: the user confirms that the marks stay out of the saved
     * copy. Confirming reports the page to save (the fragment's current index) to onSave; the
     * closed dialog goes to onDismiss when there is one.
     */
    public void checkBeforeSave(Message message, Activity activity, final BaseBrowserFragment fragment,
                                final Callback<Integer> onSave, final Callback<DialogInterface> onDismiss) {
        if (!ActivityUtils.isAlive(activity) || fragment == null) {
            return;
        }
        new DDAppCompatAlertDialog.Builder(activity)
                .setMessage(R.string.tangle_mark_save_tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSave != null) {
                            onSave.onSuccess(fragment.getCurrentIndex());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (onDismiss != null) {
                            onDismiss.onSuccess(dialog);
                        }
                    }
                })
                .show();
    }

    /** Receives the path of the saved copy of the message's picture and opens the editor on it to mark it. */
    public Callback<String> createMarkCallback(final Activity activity, final Message message) {
        return new Callback<String>() {
            @Override
            public void onProgress(String data, int progress) {
            }

            @Override
            public void onSuccess(String path) {
                if (ActivityUtils.isAlive(activity)) {
                    PhotoDealActivity.startWithCustom(activity, path, true);
                }
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
            }
        };
    }

    /** Adds the collaborative mark entry to a space photo's menu. */
    public void addMenuItem(PhotoObject photo, DingtalkMenuAdapter adapter) {
        if (photo == null || adapter == null) {
            return;
        }
        adapter.addItem(new MenuItem2(R.string.dt_collaborative_image_mark, R.string.dt_collaborative_image_mark), false);
    }

    /** The shared container of a message's marks: conversation id and message id. */
    private static String containerId(Message message) {
        String cid = message.conversation() == null ? "" : message.conversation().conversationId();
        return cid + "_" + message.messageId();
    }
}
