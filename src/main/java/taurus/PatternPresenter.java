/*
 * State machine behind the pattern screen: onInput dispatches on state. State 1 sets a new pattern
 * entered twice, 2 verifies, and 3 checks the old pattern before moving to 1. Results go to the
 * attached PresenterView as success, error, hint or lock. The session is read from
 * PatternLockManager in the constructor, so init must have run first, or every session check
 * returns early.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.patternlock.session.Session;

public class PatternPresenter extends BasePresenter4<PresenterView> {

    /**
     * 1 means set a new pattern, 2 means verify, and 3 means check the old pattern before setting
     * a new one.
     */
    private int state;
    /**
     * The first of the two entries during setup; while it is empty, the next input is treated as a
     * first entry.
     */
    private String firstInput;

    private final Session session;
    private boolean skipped = false;
    private final Context appContext;
    private boolean clearOnLock = true;
    private int mode;

    public PatternPresenter(Context context,boolean clearOnLock,int mode) {
        this.clearOnLock = clearOnLock;
        this.mode = mode;
        session = PatternLockManager.getInstance().getSession();
        appContext = context.getApplicationContext();
    }

    /**
     * Falls back to 1 when there is no session or verification is off. For example, setState(2)
     * with verification disabled stores 1.
     */
    public void setState(int state) {
        if (session == null) {
            this.state = 1;
            return;
        }
        if (!session.isVerifyEnabled()) {
            this.state = 1;
        } else {
            this.state = state;
        }
    }

    public void setSkipped(boolean skip){
        skipped = skip;
    }

    public int getState() {
        return state;
    }

    public void onInput(String input) {
        // Any other state value ignores the input.
        switch (state) {
            case 1:
                handleFirstSetup(input);
                break;
            case 2:
                verifyPattern(input);
                break;
            case 3:
                checkOldPattern(input);
                break;
        }
    }

    /**
     * 对原密码进行验证
     */
    private void checkOldPattern(String input) {
        if (session == null) {
            return;
        }
        if (session.checkPattern(input)) {// 旧手势密码验证通过,并修改密码
            notifyHint(appContext.getString(R.string.patternlock_set_new_first));
            // After the old pattern passes, the next inputs go through the two-entry setup path.
            state = 1;
        } else {
            onVerifyFailed();
        }
    }

    private void handleFirstSetup(String input) {
        //第一次输入
        if (TextUtils.isEmpty(firstInput)) {
            storeFirstPattern(input);
            //第二次输入
        } else {
            confirmPattern(input);
        }
    }

    private void confirmPattern(String input) {
        //第一次和第二次输入一致
        if (input.equals(firstInput)) {
            if (session == null) {
                return;
            }
            session.savePattern(input);//保存手势密码
            notifySuccess();
            //第一次和第二次输入不一致
        } else {
            // On a mismatch the first entry is cleared, so the next input starts the setup over.
            firstInput = null;//清除第一次数据
            String error = appContext.getString(R.string.patternlock_set_not_match);
            notifyError(error);
        }
    }

    private void storeFirstPattern(String input) {
        // An entry that is too short is not stored, so setup stays on the first entry.
        if (!isValidPattern(input)) {//判断输入是否小于4位
            String error = appContext.getString(R.string.patternlock_set_too_short);
            notifyError(error);//提示输入至少4位
        } else {
            firstInput = input;//保存第一次的数据
            String hint = appContext.getString(R.string.patternlock_set_new_second);
            notifyHint(hint);//提示再次输入
        }
    }

    private void verifyPattern(String input) {
        if (session == null) {
            return;
        }
        if (session.checkPattern(input)) {// 手势密码验证通过
            notifySuccess();
        } else {
            onVerifyFailed();
        }
    }

    private void onVerifyFailed() {
        if (session == null) {
            return;
        }
        // Under 5 failures the user sees an error, and mode 1 omits the remaining count. Example:
        // 3 failures outside mode 1 shows 5 - 3 = 2 tries left; 5 or more locks.
        int times = session.getFailedTimes();
        if (times < 5) {
            if(mode == 1){
                notifyError(appContext.getString(R.string.patternlock_validate_fail));
            }else{
                notifyError(appContext.getString(R.string.patternlock_validate_fail_times, 5 - times));
            }
        } else {
            notifyLocked();
        }
    }

    /**
     * Counts digit code points and ignores everything else, needing at least 4. For example,
     * "1,2,3" gives 3 and fails, while "1234" passes.
     */
    private boolean isValidPattern(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        int count = 0;
        for (int i = 0, length = input.length(); i < length;) {
            int code = input.codePointAt(i);
            if (Character.isDigit(code)) {
                count++;
            }
            i += Character.charCount(code);
        }
        return count >= 4;
    }

    void notifySuccess() {
        PresenterView v = getView();
        if (v != null) v.onSuccess();
    }

    void notifyError(String msg) {
        PresenterView v = getView();
        if (v != null) v.onError(msg);
    }

    void notifyLocked() {
        // With clearOnLock set, the session is cleared before the view is told about the lock.
        if (clearOnLock && session != null){
            session.clear();
        }
        PresenterView v = getView();
        if (v != null) v.onLocked();
    }

    void notifyHint(String msg) {
        PresenterView v = getView();
        if (v != null) v.onHint(msg);
    }

    /**
     * True for state 1 (new pattern) and state 3 (old-pattern check).
     */
    public boolean isSetting(){
        return state == 3 || state == 1;
    }

    public boolean hasPattern(){
        if (session != null){
            return session.hasPattern();
        }
        return false;
    }

    /**
     * Back leaves the screen while setting or changing a pattern, and while validating only in
     * mode 1, the one that shows a cancel button.
     */
    public boolean canGoBack() {
        return state != 2 || mode == 1;
    }

    /**
     * The fingerprint dialog is offered when the screen was opened with it and is validating.
     */
    public boolean shouldShowFingerprint() {
        return skipped && state == 2;
    }

    public boolean isSkipped() {
        return skipped;
    }
}
