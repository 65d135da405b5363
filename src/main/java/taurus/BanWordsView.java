/*
 * Drives the banned state of the chat input panel. Constructing it creates a BanWordsPresenter,
 * which calls back setPresenter to store itself here. checkBanState releases any earlier checker
 * and builds a BanWordsCheckRunner for type-2 or org-group conversations. It then listens for
 * later state changes and passes the current result to the presenter, which calls showBanned or
 * hideBanned. The banned flag records whether the panel is already locked, so repeated showBanned
 * calls only refresh the message text.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkim.imtools.BanWordsCheckRunner;
import com.alibaba.wukong.im.Conversation;

public class BanWordsView implements BanWordsContract.View2 {

    private final InputPanelView inputPanel;
    private final Context context;
    private final Conversation conversation;

    private final ChatInputHelper chatInputHelper;

    private BanWordsContract.Presenter presenter;
    private boolean banned = false;

    private BanWordsCheckRunner checker;
    /**
     * Forwards each later ban state change from the checker to the presenter; changes are ignored
     * until a presenter is attached.
     */
    private final BanWordsCheckRunner.BanStateListener checkListener = new BanWordsCheckRunner.BanStateListener() {
        @Override
        public void onBanStateChanged(BanWordsCheckRunner.BanStatusInfo banStatusInfo) {
            if (presenter != null){
                presenter.onCheckResult(banStatusInfo);
            }
        }
    };

    public BanWordsView(Context context, InputPanelView inputPanel, ChatInputHelper chatInputHelper, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        this.inputPanel = inputPanel;
        this.chatInputHelper = chatInputHelper;
        // The presenter attaches itself through setPresenter in its own constructor, so presenter
        // is set once this returns.
        new BanWordsPresenter(this);
    }

    public void checkBanState() {
        cancelCheck();
        // Stays null for a null conversation or one that is neither type 2 nor an org group, which
        // makes the presenter hide the banned view.
        BanWordsCheckRunner.BanStatusInfo banStatusInfo = null;
        if (conversation != null) {
            if (conversation.type() == 2 || ConversationUtils2.isOrgGroup(conversation)) {
                checker = new BanWordsCheckRunner(
                        conversation
                );
                checker.addListener(checkListener);
                banStatusInfo = checker.computeBanState();
            }
        }
        if (presenter != null){
            presenter.onCheckResult(banStatusInfo);
        }
    }

    /**
     * Detaches the listener before releasing the current checker, so that checker no longer
     * forwards state changes.
     */
    public void cancelCheck(){
        if (checker != null){
            checker.removeListener(checkListener);
            checker.release();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String title, String message) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showBanned(BanWordsCheckRunner.BanStatusInfo banStatusInfo) {
        if(banStatusInfo == null){
            return ;
        }

        // Controls are disabled and the edit text swapped for the banned text view only on the
        // first call; later calls while banned just update the message text below.
        if(!banned){
            if (chatInputHelper != null) {
                chatInputHelper.setInputEnabled(false);
            }
            inputPanel.switchToTextSendMode();
            inputPanel.setQuickParentVisible(false);
            inputPanel.getRootView().enableDispatchTouchEvent(false);
            inputPanel.getVoiceSwitcherButton().setEnabled(false);
            inputPanel.getFaceButton().setEnabled(false);
            inputPanel.getAddAppButton().setEnabled(false);
            inputPanel.getSendMessageBannedView().setVisibility(View.VISIBLE);
            inputPanel.getSendMessageBannedView().setBackgroundDrawable(null);
            inputPanel.getSendMessageEditText().setVisibility(View.GONE);
        }

        if(banStatusInfo.getMode() == BanWordsCheckRunner.BanMode.BANNED_ALL){
            inputPanel.getSendMessageBannedView().setText(R.string.dt_group_setting_all_silent_input_tips_all_member);
        } else if( banStatusInfo.getMode() == BanWordsCheckRunner.BanMode.BANNED_ADVISE){
            inputPanel.getSendMessageBannedView().setText(R.string.dt_im_personal_assistant_close_tips);
        } else {
            // For other modes the tip shows the formatted duration of the absolute expire time, so
            // a negative value is shown as a positive duration.
            inputPanel.getSendMessageBannedView().setText(
                    AppContext2.getInstance().getApplication().getString(
                            R.string.dt_group_setting_all_silent_input_tips,
                            TextFormatter.formatDuration(context, Math.abs(banStatusInfo.getExpireTime()))
                    ));
        }

        banned = true;

    }

    /**
     * Re-enables input and restores the edit text on every call; it does not undo
     * switchToTextSendMode or the quick parent visibility set by showBanned.
     */
    @Override
    public void hideBanned() {
        if (chatInputHelper != null) {
            chatInputHelper.setInputEnabled(true);
        }
        inputPanel.getRootView().enableDispatchTouchEvent(true);
        inputPanel.getVoiceSwitcherButton().setEnabled(true);
        inputPanel.getFaceButton().setEnabled(true);
        inputPanel.getAddAppButton().setEnabled(true);
        inputPanel.getSendMessageEditText().setVisibility(View.VISIBLE);
        inputPanel.getSendMessageBannedView().setVisibility(View.GONE);
        banned = false;
    }

    public boolean isBanned(){
        return banned;
    }

    public void attachPresenter(BanWordsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Called from the BanWordsPresenter constructor; the cast throws ClassCastException for a
     * presenter that is not a BanWordsContract.Presenter.
     */
    @Override
    public void setPresenter(BasePresenter2 presenter2) {
        this.attachPresenter((BanWordsContract.Presenter) presenter2);
    }
}
