/*
 * Routes ban-check results to the view: a banned result makes the view show the ban, while a null
 * or unbanned result hides it.
 */
package taurus;

import com.alibaba.android.dingtalkim.imtools.BanWordsCheckRunner;

public class BanWordsPresenter implements BanWordsContract.Presenter {

    private final BanWordsContract.View2 view;

    /**
     * Throws if the view is null, then registers itself with the view through setPresenter, so
     * constructing it is enough to wire both sides together.
     */
    public BanWordsPresenter(BanWordsContract.View2 view) {
        this.view = view;
        if (this.view == null) {
            throw new NullPointerException("view is null");
        }
        this.view.setPresenter(this);
    }

    @Override
    public void onCheckResult(BanWordsCheckRunner.BanStatusInfo info) {
        if(info != null) {
            if(info.isBanned()){
                view.showBanned(info);
            } else {
                view.hideBanned();
            }
        } else {
            view.hideBanned();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
