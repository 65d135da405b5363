/*
 * Records failed push commands in a content-provider table at ProviderUris.replayInfoUri, keyed by
 * flow number, and deletes them by that number. saveReplyInfo queries for an existing FLOW_NUM row
 * and inserts only when there is none, so repeated saves of one flow number through this class
 * leave a single row.
 */
package com.obvivex.emmsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.service.PushExecuteService;

public class ReplyInfoStore {

    public static final String TAG = "dgey";
    /**
     * Used only to reach the ContentResolver for queries, inserts and deletes.
     */
    private Context context;

    public ReplyInfoStore(Context context) {
        this.context = context;
    }

    public void saveReplyInfo(PushExecuteService.PushMessage pushMessage) {
        ContentValues values = new ContentValues();
        values.put("FLOW_NUM", pushMessage.flowNum);
        values.put("CMD", pushMessage.cmd);
        values.put("RESULT", pushMessage.result);
        NsLog.d(TAG, "策略执行失败，将策略信息存储到表中");
        NsLog.d(TAG, " flowNum: " + pushMessage.flowNum + " cmd: " + pushMessage.cmd + " result: " + pushMessage.result);
        Cursor cursor = null;
        try {
            cursor =
                    this.context.getContentResolver().query(ProviderUris.replayInfoUri, null,
                            "FLOW_NUM=?", new String[]{String.valueOf(pushMessage.flowNum)}, null);
            // A null cursor means the query returned nothing usable, and then no row is inserted.
            if (cursor != null) {
                if (cursor.moveToNext()) {
                        // An existing row for this flow number is kept as it is, and the new cmd
                        // and result are dropped. The return still passes through finally, which
                        // closes the cursor.
                        return;
                } else {
                    this.context.getContentResolver().insert(ProviderUris.replayInfoUri, values);
                }
            }
        } catch (Exception e) {
            // Query or insert failures are only logged, and the caller gets no signal.
            NsLog.e(TAG, "save reply fail info exception:" + e);
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }

    public void deleteReplyInfo(String flowNum) {
        NsLog.d(TAG, "delete replayInfo");
        // Unlike saveReplyInfo, this call does not catch resolver exceptions, so they reach the
        // caller. String.valueOf turns a null flowNum into the text "null".
        this.context.getContentResolver().delete(ProviderUris.replayInfoUri, "FLOW_NUM=?",
                new String[]{String.valueOf(flowNum)});
    }
}
