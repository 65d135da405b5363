package taurus;

import android.app.Dialog;

import com.alibaba.dinggov.ui.task.TaurusDialogFragment;
import com.alibaba.dinggov.ui.task.TaurusPopDialog;

/**
 * One entry for DialogManager: a dialog fragment or a plain dialog, its priority (higher shows
 * first), an optional check that decides when its turn comes whether it still shows, and
 * optional enter/exit callbacks.
 */
public class DialogConfig {
    TaurusPopDialog popDialog;
    int priority;
    BooleanResultListener checkListener;
    TransitionListener transitionListener;

    private DialogConfig() {
    }

    public static class DialogConfigBuilder {
        private final DialogConfig config = new DialogConfig();

        public DialogConfigBuilder setFragment(TaurusDialogFragment fragment) {
            config.popDialog = TaurusPopDialog.ofDialogFragment(fragment);
            return this;
        }

        public DialogConfigBuilder setDialog(Dialog dialog) {
            config.popDialog = TaurusPopDialog.ofDialog(dialog);
            return this;
        }

        public DialogConfigBuilder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        public DialogConfigBuilder setCheckListener(BooleanResultListener checkListener) {
            config.checkListener = checkListener;
            return this;
        }

        public DialogConfigBuilder setTransitionListener(TransitionListener transitionListener) {
            config.transitionListener = transitionListener;
            return this;
        }

        public DialogConfig build() {
            return config;
        }
    }
}
