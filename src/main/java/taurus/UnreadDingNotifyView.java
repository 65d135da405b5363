/*
 * Drives a two-state bar below a read/unread list: a ding button outside choice mode, and a
 * selected-count text with a done button inside it, switched by bindVO from the VO's mode.
 * Pressing the ding button creates a new ReadUnreadListViewModel, observes its selection LiveData
 * and sends it to the presenter. The count text and done button then follow that selection through
 * the observer. Every event carries the view model as its data, and releaseSelection detaches the
 * observer when choice mode ends or the view is destroyed.
 */
package taurus;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.im.unread.ReadUnreadListViewModel;
import com.alibaba.taurus.im.unread.UnreadDingNotifyComponentPresenter;
import com.alibaba.taurus.im.unread.UnreadDingNotifyVO;

import java.util.Set;

/**
 * The ding bar under a read / unread list. Outside choice mode it offers to ding the unread
 * members ("enterChooseMode", carrying a fresh selection); in choice mode it shows how many are
 * picked ("userChooseCheck" opens them) and a done button ("userChooseFinish"). Both carry the
 * selection.
 */
public class UnreadDingNotifyView extends BaseComponentView<UnreadDingNotifyVO, UnreadDingNotifyComponentPresenter> {

    private final View rootView;
    private final Button dingButton;
    private final View chooseBar;
    private final TextView selectedText;
    private final Button doneButton;
    /**
     * Null outside choice mode; while it is null, taps on the count text or the done button send
     * nothing.
     */
    private ReadUnreadListViewModel viewModel;
    /**
     * Attached with observeForever, so it stays registered until releaseSelection removes it; it
     * is the only path that refreshes the count and the done button.
     */
    private final Observer<Object> selectionObserver = new Observer<Object>() {
        @Override
        public void onChanged(Object value) {
            updateSelectedCount();
        }
    };

    public UnreadDingNotifyView(Activity activity) {
        super(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.unread_ding_notify_view, null);
        dingButton = rootView.findViewById(R.id.unread_ding_button);
        chooseBar = rootView.findViewById(R.id.unread_ding_choose_bar);
        selectedText = rootView.findViewById(R.id.unread_ding_selected);
        doneButton = rootView.findViewById(R.id.unread_ding_done);
        dingButton.setText(DingMessageUtils.formatWithDingAlias(activity.getString(R.string.chatpages_ding_unread_members)));
        dingButton.setOnClickListener(v -> enterChooseMode());
        selectedText.setOnClickListener(v -> dispatchSelection("userChooseCheck"));
        doneButton.setOnClickListener(v -> dispatchSelection("userChooseFinish"));
        // Stays disabled until setDingTypeEnabled reports at least one unread member.
        dingButton.setEnabled(false);
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void bindVO(UnreadDingNotifyVO vo) {
        bindData(vo);
        boolean choosing = vo != null && vo.mode == UnreadDingNotifyVO.MODE_CHOOSE;
        dingButton.setVisibility(choosing ? View.GONE : View.VISIBLE);
        chooseBar.setVisibility(choosing ? View.VISIBLE : View.GONE);
        // Leaving choice mode drops the view model, so the next ding press starts from a fresh
        // one.
        if (!choosing) {
            releaseSelection();
        }
    }

    /** A ding can be sent only while someone has not read yet. */
    public void setDingTypeEnabled(int unreadCount) {
        // For example, 3 unread enables the button, while 0 or a negative count disables it.
        dingButton.setEnabled(unreadCount > 0);
    }

    private void enterChooseMode() {
        // Detaches any earlier view model first, so a repeated press never leaves the observer on
        // the old LiveData.
        releaseSelection();
        viewModel = new ReadUnreadListViewModel();
        viewModel.getReadUnreadListLiveData().observeForever(selectionObserver);
        dispatchSelection("enterChooseMode");
    }

    private void dispatchSelection(String tag) {
        if (viewModel == null) {
            return;
        }
        ItemData<Object> event = new ItemData<>(tag);
        event.data = viewModel;
        dispatch(event);
    }

    private void dispatch(ItemData<Object> event) {
        if (getPresenter() != null) {
            getPresenter().dispatchEvent(event);
        }
    }

    private void updateSelectedCount() {
        Set<?> selected = viewModel == null ? null : viewModel.getReadUnreadListLiveData().getValue();
        // A missing set counts as zero picked, which keeps the done button disabled.
        int count = selected == null ? 0 : selected.size();
        selectedText.setText(getContext().getString(R.string.chatpages_ding_selected_count, count));
        doneButton.setEnabled(count > 0);
    }

    private void releaseSelection() {
        if (viewModel != null) {
            viewModel.getReadUnreadListLiveData().removeObserver(selectionObserver);
            viewModel = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSelection();
    }
}
