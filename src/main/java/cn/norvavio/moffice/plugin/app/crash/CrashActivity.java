/*
 * Shows a crash dialog built from intent extras. When the user chooses to send, it hands the
 * report either to CrashLogSenderService for background upload or to a mail composer. onCreate
 * reads the message, stack, origin, save info, extra info and two optional attachment paths, then
 * wires a CrashDialog whose listener calls sendReport and finishes. Any failure while building the
 * screen shows an error toast and closes the activity.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.common.klayout.util.InflaterHelper;
import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.app.R;
import cn.norvavio.moffice.plugin.app.activity.HandleOrientationActivity;
import cn.norvavio.moffice.plugin.app.crash.log.TextViewStyler;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashActivity extends HandleOrientationActivity {

    private CrashDialog dialog;

    /**
     * Returns null when the extra is missing or empty, so an absent attachment is null rather than
     * a File for an empty path.
     */
    private File getFileExtra(String key) {
        String path = getIntent().getStringExtra(key);
        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }

    /**
     * Crash details are copied from the intent in onCreate and passed unchanged to the sender
     * service or the mail body builder.
     */
    String crashFrom;
    String crashStack;
    String saveInfo;
    CrashExtraInfo extraInfo;

    /** 附加文件 正在编辑的文件 **/
    File editingFile;

    /** 附加的报告文件 */
    File reportFile;

    private String crashMessage;
    private String postGaMsgPrefix;

    /**
     * Requires the dialog built in onCreate. It re-applies DialogLayoutHelper to the dialog view,
     * both at startup and after every configuration change.
     */
    private void refreshDialogLayout() {
        View view = dialog.getView();
        DialogLayoutHelper.refresh(view);
    }

    /** 发送崩溃日志：后台服务上传，或以邮件发送 */
    private void sendReport(boolean attachFile) {
        // 正在编辑的文件为空文件时不发送
        if (editingFile != null && editingFile.exists() && editingFile.length() <= 0L) {
            // An existing zero-length editing file ends the whole send, not just the attachment. A
            // file that does not exist does not stop it.
            return;
        }
        // On the background path, every detail travels as an intent extra. The keys, including the
        // spelling EdittingFile, must match what CrashLogSenderService.onStartCommand reads.
        if (CrashSenderUtil.shouldSendInBackground()) {
            Intent intent = new Intent(this, CrashLogSenderService.class);
            intent.setAction("cn.norvavio.moffice.sendlog");
            intent.putExtra("CrashStack", crashStack);
            intent.putExtra("SaveInfo", saveInfo);
            intent.putExtra("CrashFrom", crashFrom);
            intent.putExtra("extra_info", extraInfo);
            if (editingFile != null) {
                intent.putExtra("EdittingFile", editingFile.getAbsolutePath());
            }
            intent.putExtra("AttachFile", attachFile);
            // A failure to start the service is swallowed, and no mail fallback is tried
            // afterwards.
            try {
                startService(intent);
            } catch (Exception e) {
            }
            return;
        }
        AppInfo2.getInstance();
        String subject = CrashSenderUtil.getMailSubject();
        String editingFileName = null;
        String reportFileName = null;
        // File names go into the mail body only when the user asked to attach files; otherwise
        // both names stay null.
        if (attachFile) {
            editingFileName = editingFile != null ? editingFile.getName() : null;
            reportFileName = reportFile != null ? reportFile.getName() : null;
        }
        String body = CrashSenderUtil.buildMailBody(getIntent().getStringExtra("CRASH_CONTENT"), editingFileName, reportFileName);
        // attachments stays null when attachFile is false. When it is true, it holds at most two
        // files, with the editing file first.
        List<File> attachments = null;
        if (attachFile) {
            attachments = new ArrayList<>(2);
            if (editingFile != null) {
                attachments.add(editingFile);
            }
            if (reportFile != null) {
                attachments.add(reportFile);
            }
        }
        CrashSenderUtil.sendMail(this, "crash-reports@mail.example", subject, body, attachments);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the dialog layout for the new configuration, for example after a rotation.
        refreshDialogLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.wps_lite_phone_crash_layout, null);
            setContentView(view);

            // Both paths are optional; null means there is nothing of that kind to attach.
            editingFile = getFileExtra("ATTACH_EDITING_FILE");
            reportFile = getFileExtra("ATTACH_REPORT_FILE");

            // 获取参数（提示文案、debug统计参数前缀、源、堆栈、saveInfo、extra信息）
            Intent intent = getIntent();
            crashMessage = intent.getStringExtra("CRASH_MESSAGE");
            // 为空则显示默认文案
            if (crashMessage == null) {
                // The default text is loaded through InflaterHelper only when the caller passed no
                // message at all.
                crashMessage = InflaterHelper.parseString("public_crash_dialog_content");
            }
            postGaMsgPrefix = intent.getStringExtra("POST_GA_MSG_PREFIX");
            crashFrom = intent.getStringExtra("CRASH_FROM");
            crashStack = intent.getStringExtra("CRASH_STACK");
            saveInfo = intent.getStringExtra("SaveInfo");
            extraInfo = intent.getParcelableExtra("CRASH_EXTRA_INFO");

            // 弹框文案
            TextView msg = (TextView) view.findViewById(R.id.dialog_msg);
            msg.setText(crashMessage);

            TextView crashDialogTitle = (TextView) view.findViewById(R.id.crash_dialog_title);
            TextViewStyler.applyStyle(crashDialogTitle);
            crashDialogTitle.setText(InflaterHelper.parseString("public_crash_dialog_title"));


            TextView dialog_msg_2 = (TextView) view.findViewById(R.id.dialog_msg_2);
            dialog_msg_2.setText(InflaterHelper.parseString("public_crash_dialog_content_2"));
            TextViewStyler.applyStyle(dialog_msg_2);

            TextView sendView = (TextView) view.findViewById(R.id.dialog_button_sendlog);
            TextView cancelView = (TextView) view.findViewById(R.id.dialog_button_cancel);


            sendView.setText(InflaterHelper.parseString("documentmanager_send"));
            cancelView.setText(InflaterHelper.parseString("public_cancel"));

            // CrashDialog looks up its child views in the same inflated layout, so it is created
            // after the texts above are set on that view.
            dialog = new CrashDialog(this, view);
            // 发送log附带文件开关条件（小米国内版限制文件大小）
            boolean canSendEditingFile = false;
            // Attaching the editing file is offered only when both CustomAppConfig checks hold,
            // and only for an existing file under 10 MiB. The limit is 10 * 1024 * 1024 = 10485760
            // bytes, so a file of exactly that size is not offered.
            if (CustomAppConfig.isXiaomi() && !CustomAppConfig.isInternation()) {
                canSendEditingFile = editingFile != null && editingFile.exists() && editingFile.length() < 10 * 1024 * 1024;
            }
            // When canSendEditingFile is false the checkbox row is hidden, so onSend always
            // receives false.
            dialog.setEditingFileVisible(canSendEditingFile, editingFile);

            dialog.setListener(new CrashDialog.CrashDialogListener() {

                @Override
                public void onSend(boolean sendEditingFile) {
                    // sendEditingFile is true only if the row was visible and checked. sendReport
                    // then chooses between the service and mail.
                    sendReport(sendEditingFile);
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            refreshDialogLayout();

        } catch (Exception e) {
            // Logging is wrapped on its own so that a failure while logging cannot prevent the
            // toast and finish below.
            try {
                Log.e("WPSLiteCrashHandler", e.getMessage());
                e.printStackTrace();
            } catch (Exception e2) {
            }
            Toast.makeText(this, InflaterHelper.parseString("app_unknownError"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
