/*
 * Pairs a presenter that receives ban-check results with a view that shows or hides the banned
 * state of the input panel.
 */
package taurus;

import com.alibaba.android.dingtalkim.imtools.BanWordsCheckRunner;

public interface BanWordsContract {
    interface Presenter extends BasePresenter2 {
        void onCheckResult(BanWordsCheckRunner.BanStatusInfo banStatusInfo);
    }

    interface View2 extends BaseView<Presenter> {
        void showBanned(BanWordsCheckRunner.BanStatusInfo banStatusInfo);
        void hideBanned();
    }
}
