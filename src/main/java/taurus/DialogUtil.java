package taurus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Hands a local file to another app.
 */
public class DialogUtil {

    /**
     * Opens the file at path in an app that views mimeType, through the app's
     * "&lt;package&gt;.fileprovider" on Android 7 and later. Shows notFoundMessage when no app can
     * open it.
     */
    public static void openFileWithApp(Context context, String path, String mimeType, String notFoundMessage) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, notFoundMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
