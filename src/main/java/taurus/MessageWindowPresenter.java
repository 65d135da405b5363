package taurus;

import java.util.List;

/**
 * Loads the message boxes through the model and hands them to the view to show.
 */
public class MessageWindowPresenter {

    private final MessageBoxCallbacks.RefreshCallback view;
    private final MessageWindowModel model;

    public MessageWindowPresenter(MessageBoxCallbacks.RefreshCallback view, MessageWindowModel model) {
        this.view = view;
        this.model = model;
    }

    public void loadMessages() {
        model.loadMessageBoxes(new SignCallback<List<MessageBoxItem2>>() {
            @Override
            public void onSuccess(List<MessageBoxItem2> result) {
                view.onRefresh(result);
            }

            @Override
            public void onError(ApiError error) {
                // The model has logged the failure; the strip keeps what it shows.
            }
        });
    }
}
