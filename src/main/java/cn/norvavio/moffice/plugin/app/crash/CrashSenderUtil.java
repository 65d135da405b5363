package cn.norvavio.moffice.plugin.app.crash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.FileProvider2;

/**
 * How a crash report leaves the device: domestic builds upload it in the background through
 * CrashLogSenderService, the others hand it to the user's mail app.
 */
final class CrashSenderUtil {

    private static final String TAG = "CrashSenderUtil";

    private CrashSenderUtil() {
    }

    static boolean shouldSendInBackground() {
        return !CustomAppConfig.isInternation();
    }

    /** "Crash report" with the version name, code and channel. */
    static String getMailSubject() {
        return "Crash report " + AppInfo2.getInstance().getVersionInfo();
    }

    /** The crash log, then the names of the attached files (those not null). */
    static String buildMailBody(String content, String editingFileName, String reportFileName) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            body.append(content);
        }
        if (editingFileName != null) {
            body.append("\nAttached document: ").append(editingFileName);
        }
        if (reportFileName != null) {
            body.append("\nAttached report: ").append(reportFileName);
        }
        return body.toString();
    }

    /**
     * Opens the mail chooser with the report addressed to address; attachments (may be null) go
     * as streams.
     */
    static void sendMail(Activity activity, String address, String subject, String body, List<File> attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (attachments != null) {
            FileProvider2 provider = new FileProvider2();
            for (File file : attachments) {
                Uri uri = provider.getUriForFile(file);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            Log.e(TAG, "no mail app for the crash report", e);
        }
    }
}
