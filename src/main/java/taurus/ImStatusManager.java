package taurus;

import com.alibaba.taurus.im.notification.header.model.LoginModel;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the login notices of the user's other devices: one notifier for the PC
 * channel and one for the tablet channel. A notice received on a channel is handed to every
 * listener of that channel's notifier.
 */
public class ImStatusManager {

    /** The listeners of one channel. A listener is held once. */
    public static class LoginStatusNotifier {
        private final CopyOnWriteArrayList<LoginModelListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(LoginModelListener listener) {
            if (listener != null) {
                listeners.addIfAbsent(listener);
            }
        }

        public void removeListener(LoginModelListener listener) {
            listeners.remove(listener);
        }

        public void notifyLoginModel(LoginModel model) {
            for (LoginModelListener listener : listeners) {
                listener.onLoginModel(model);
            }
        }
    }

    private static final ImStatusManager INSTANCE = new ImStatusManager();

    private final LoginStatusNotifier pcStatusNotifier = new LoginStatusNotifier();
    private final LoginStatusNotifier padStatusNotifier = new LoginStatusNotifier();

    public static ImStatusManager getInstance() {
        return INSTANCE;
    }

    public LoginStatusNotifier getPcStatusNotifier() {
        return pcStatusNotifier;
    }

    public LoginStatusNotifier getPadStatusNotifier() {
        return padStatusNotifier;
    }

    /**
     * Hands a login notice to the notifier of its channel (LoginModel.PC_BIZ_CHANNEL or
     * LoginModel.PAD_BIZ_CHANNEL); other channels are ignored.
     */
    public void onLoginNotice(String bizChannel, LoginModel model) {
        if (model == null) {
            return;
        }
        if (LoginModel.PC_BIZ_CHANNEL.equals(bizChannel)) {
            pcStatusNotifier.notifyLoginModel(model);
        } else if (LoginModel.PAD_BIZ_CHANNEL.equals(bizChannel)) {
            padStatusNotifier.notifyLoginModel(model);
        }
    }
}
