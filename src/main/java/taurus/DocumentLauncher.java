package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

/**
 * Opens a document or link url inside the app.
 */
public class DocumentLauncher {

    private DocumentLauncher() {
    }

    /**
     * From an activity the url goes through the app's own url navigation; from any other context it
     * is handed to a view intent in a new task.
     */
    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (context instanceof Activity) {
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, uri, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intelligent secretary's page; from tells where it was opened from. */
    static final String INTELLIGENT_SECRETARY_URL = "https://qr.chat.example/im/intelligent_secretary.html";

    public static void openIntelligentSecretary(Context context, String from) {
        open(context, Uri.parse(INTELLIGENT_SECRETARY_URL).buildUpon().appendQueryParameter("from", from).build().toString());
    }
}
