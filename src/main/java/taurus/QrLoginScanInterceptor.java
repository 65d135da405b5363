package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles a scanned desktop-login QR code (a URL with the given path): opens the desktop login
 * confirmation screen with the code of the URL's "code" parameter.
 */
public class QrLoginScanInterceptor extends PathInterceptor {
    private static final String DESKTOP_LOGIN_ACTIVITY = "com.alibaba.taurus.account.kit.pc.DesktopLoginActivity";

    public QrLoginScanInterceptor(String path) {
        super(path);
    }

    @Override
    public void interceptResult(String result, InterceptorCallback callback) {
        String code = Uri.parse(result).getQueryParameter("code");
        Context context = TaurusManager.getApplication();
        Intent intent = new Intent();
        intent.setClassName(context, DESKTOP_LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qrloginCode", code);
        context.startActivity(intent);
        callback.onResult(true, result);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getName() {
        return "QR_LOGIN";
    }
}
