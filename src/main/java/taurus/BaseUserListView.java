package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

/**
 * Base of the list views of the contact picker. It reads, from the picker activity's intent, the
 * select params, the shared selection (the view model named by "contactSelectViewModel") and
 * whether several entries may be chosen (the mode view model named by
 * "selectSupportMultiViewModel"), as ContactSelectSession put them there.
 *
 * @param <D> the data the list shows
 * @param <P> its presenter
 */
public abstract class BaseUserListView<D, P extends BaseComponentPresenter> extends BaseComponentView<D, P> {

    protected final Activity activity;
    protected final Context context;
    protected final ContactSelectExternalParams externalParams;
    protected final ContactSelectViewModel selectViewModel;
    protected final boolean multiChoose;
    /** externalParams and selectViewModel under the names that the list views read them by. */
    protected final ContactSelectExternalParams selectParams;
    protected final ContactSelectExternalParams params;
    protected final ContactSelectExternalParams config;
    protected final ContactSelectViewModel viewModel;

    public BaseUserListView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        Intent intent = activity.getIntent();
        externalParams = (ContactSelectExternalParams) intent.getSerializableExtra("contactSelectExternalParams");
        selectViewModel = ContactSelectDataStore.getInstance().getViewModel(intent.getStringExtra("contactSelectViewModel"));
        ContactSelectModeMultiViewModel modeViewModel =
                ContactSelectDataStore.getInstance().getMultiViewModel(intent.getStringExtra("selectSupportMultiViewModel"));
        multiChoose = modeViewModel != null && Boolean.TRUE.equals(modeViewModel.getModel().getValue());
        selectParams = externalParams;
        params = externalParams;
        config = externalParams;
        viewModel = selectViewModel;
    }

    /** Keeps the presenter, then lets the view bind its listeners to it (bindPresenter). */
    @Override
    public void setPresenter(P presenter) {
        super.setPresenter(presenter);
        bindPresenter(presenter);
    }

    /** Wires this view's controls to its presenter once it is attached; subclasses override. */
    public void bindPresenter(P presenter) {
    }

    /** A load has failed; subclasses show their error state. */
    public void onLoadFailed() {
        hideLoading();
    }
}
