/*
 * Lazily created singleton that shows a non-cancelable AlertDialog with a title, a percentage
 * label and a progress bar, and updates the bar and label from setProgress. show replaces any
 * dialog still showing. reset zeroes the bar and cancels the dialog, after which setProgress is
 * ignored until show runs again.
 */
package taurus;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadProgressDialog {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DownloadProgressDialog instance;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * The value parameter is unused; progressText keeps its last text, but setProgress checks only
     * progressBar, so it stays untouched.
     */
    public void reset(int value) {
        ProgressBar bar = progressBar;
        if (bar != null) {
            bar.setProgress(0);
            progressBar = null;
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
    
    public static DownloadProgressDialog getInstance() {
        if (instance == null) {
            synchronized (DownloadProgressDialog.class) {
                if (instance == null) {
                    instance = new DownloadProgressDialog();
                }
            }
        }
        return instance;
    }
    
    public void show(Context ui) {
        if (ui == null) {
            return;
        }
        // The old dialog is dismissed first so two progress dialogs never stack.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
        View inflate = LayoutInflater.from(ui).inflate(UpgradeResources.LayoutIds.download_progress_dialog, null, false);
        ((TextView)inflate.findViewById(UpgradeResources.ViewIds.upgrage_title)).setText(ui.getString(UpgradeResources.StringIds.upgrade_title));
        progressText = (TextView)inflate.findViewById(UpgradeResources.ViewIds.download_progress);
        progressText.setText("0%");
        progressBar = (ProgressBar)inflate.findViewById(UpgradeResources.ViewIds.download_progress_bar);
        progressBar.setProgress(0);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ui);
        builder.setView(inflate).setCancelable(false);
        dialog = builder.create();
        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before show.
        dialog.requestWindowFeature(1);
        if (ui != null) {
            dialog.show();
        }
    }
    /**
     * Example: setProgress(42) moves the bar to 42 and sets the label to "42%"; no range check is
     * done here.
     */
    public void setProgress(int i) {
        if (progressBar != null) {
            progressBar.setProgress(i);
            progressText.setText(i + "%");
        }
    }
}
