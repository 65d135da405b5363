package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

/**
 * Stops a confidential file (isESafeNetEncrypt 2) from being opened from a chat bubble: such files
 * can only be downloaded, which the user is told.
 */
public class EncryptFileGuard {

    private EncryptFileGuard() {
    }

    public static EncryptFileGuard getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final EncryptFileGuard instance = new EncryptFileGuard();

        private SingletonHolder() {
        }
    }

    /** True (and the tip shown) when the file may not be opened. */
    public boolean intercept(SpaceDo spaceDo) {
        if (spaceDo == null || spaceDo.isESafeNetEncrypt != 2) {
            return false;
        }
        ActivityUtils.showToast(R.string.encrypted_files_only_support_download);
        return true;
    }
}
