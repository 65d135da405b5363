/*
 * Loads a conversation's toolbar scene settings for the settings screen and sends on/off changes
 * to the notification service. Both calls are asynchronous, with callbacks wrapped against the
 * view's Activity. A null conversation makes either call return without doing anything.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * 工具栏的设置界面
 */
public class ToolbarSettingPresenter implements ToolbarSettingContract.Presenter {

    private final ToolbarSettingContract.View2 view;

    public ToolbarSettingPresenter(ToolbarSettingContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadToolbarSetting(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object object) {
                handleSettings((SceneSettings) object);
            }

            public void handleSettings(SceneSettings settings) {
                // A null settings result is dropped silently, so the view is not updated at all.
                if (settings == null) {
                    return;
                }
                view.showToolbarSetting(conversation, settings);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ToolbarSettingPresenter", StringUtils3.concat(new String[]{"[loadToolbarSetting] error, ", code, ", error = ", reason}));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };

        // Errors are only logged; the view is left as it was.
        ServiceHub.getInstance().getNotificationService().getSceneSettings(conversation.conversationId(), CallbackProxy.wrap(callback, DataCallback2.class, view.getActivity3()));
    }

    @Override
    public void updateToolbarStatus(Conversation conversation, final boolean status) {
        if (conversation == null) {
            return;
        }

        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object object) {
                handleSuccess((Void) object);
            }


            public void handleSuccess(Void v) {
                // Echoes the requested status back to the view, since the success payload is Void.
                view.onToolbarStatusUpdated(status);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ToolbarSettingPresenter", StringUtils3.concat(new String[]{"[updateToolbarStatus] error, ", code, ", error = ", reason}));
                ActivityUtils.showError(code, reason);
                // On failure the view gets the opposite of the request so the toggle snaps back.
                // For example, asking for true and failing reports false, after the error is
                // shown.
                view.onToolbarStatusUpdated(!status);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };
        ServiceHub.getInstance().getNotificationService().updateToolbarStatus(conversation.conversationId(), status, CallbackProxy.wrap(callback, DataCallback2.class, view.getActivity3()));
    }

}
