/*
 * Base activity for document screens that registers the opened document as a LabelRecord with a
 * LabelSession, closes itself on a stop broadcast, and tears both down when destroyed. Subclasses
 * supply the record type and display name. onCreate opens the record unless the type is DM, and
 * onDestroy reports the close to DocumentTracker, releases the session and unregisters the
 * receiver.
 */
package cn.norvavio.moffice.plugin.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.norvavio.moffice.plugin.app.PluginActivity;
import cn.norvavio.moffice.plugin.app.document.DocumentTracker;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord;
import cn.norvavio.moffice.plugin.app.helper.LabelSession;

public abstract class MultiDocumentActivity extends PluginActivity {

    /**
     * Created lazily by getHelper with the inherited documentFile path, or with an empty path when
     * no file is set.
     */
    private LabelSession helper;
    private BroadcastReceiver stopReceiver;

    protected abstract LabelRecord.DocumentType getRecordType();
    protected abstract String getDocumentName();

    public static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void initHelper() {
        String filePath = "";
        if (documentFile != null) {
            filePath = documentFile.getAbsolutePath();
        }
        helper = new LabelSession(this, filePath);
    }

    /**
     * Creates the session on first use, so onDestroy still has a session to release even when
     * onCreate skipped opening a record for DM.
     */
    private LabelSession getHelper() {
        if (helper == null) {
            initHelper();
        }
        return helper;
    }

    /**
     * Builds the record from the FILEPATH intent extra rather than from documentFile. It is tagged
     * with this process id and task id so the record points back to the running instance.
     */
    final LabelRecord createLabelRecord() {
        LabelRecord record = new LabelRecord();
        record.filePath = getIntent().getStringExtra("FILEPATH");
        record.setName(getDocumentName());
        record.setPid(android.os.Process.myPid());
        record.editMode = LabelRecord.EditMode.ORIGINAL;

        record.tid = getTaskId();
        record.type = getRecordType();
        record.status = LabelRecord.RecordStatus.ACTIVATE;
        record.needDeleteWhenLogout = false;
        record.isConverting = false;
        return record;
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check makes repeated window attachment register at most one receiver.
        if (stopReceiver == null) {
            // 收到停止广播时关闭当前页面
            stopReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The qualified super call runs the superclass finish, which skips any finish
                    // override in subclasses.
                    MultiDocumentActivity.super.finish();
                }
            };
            registerReceiver(stopReceiver, new IntentFilter("cn.norvavio.moffice.stop"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getRecordType() != LabelRecord.DocumentType.DM) {
            LabelRecord record = createLabelRecord();
            getHelper().openRecord(record);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DocumentTracker.onDocumentClosed();

        getHelper().release();

        if (stopReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is ignored so teardown can complete.
            try {
                unregisterReceiver(stopReceiver);
                stopReceiver = null;
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
