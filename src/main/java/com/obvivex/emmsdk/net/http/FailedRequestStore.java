/*
 * Stores HTTP requests that failed in a content provider table and replays them on a background
 * thread. insertRequestFail writes one row with the command, URL, body and protocol tag, unless
 * the command is in the ignore set or the URL has no host. resendRequestFailItems starts a
 * RetryTask, which reads all rows through getRequestFailItems in ascending _id order and deletes
 * each row it resends with success. The static resending flag is checked and set under the class
 * lock, so a second retry thread cannot start while one is running; RetryTask clears the flag when
 * it ends.
 */
package com.obvivex.emmsdk.net.http;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.util.ArrayList;
import java.util.HashSet;

public class FailedRequestStore {
    // Commands whose failed requests are not stored for a retry
    private static final HashSet<Integer> IGNORED_COMMANDS = new HashSet<>();

    static {
        IGNORED_COMMANDS.add(3001);
        IGNORED_COMMANDS.add(3120);
        IGNORED_COMMANDS.add(3115);
        IGNORED_COMMANDS.add(3021);
        IGNORED_COMMANDS.add(3022);
        IGNORED_COMMANDS.add(3023);
        IGNORED_COMMANDS.add(1001);
        IGNORED_COMMANDS.add(1002);
        IGNORED_COMMANDS.add(1003);
        IGNORED_COMMANDS.add(1004);
        IGNORED_COMMANDS.add(11002);
    }

    static final String TAG = FailedRequestStore.class.getSimpleName();

    /**
     * An inner, non-static class, so every instance needs an enclosing store, which is why
     * getRequestFailItems takes a store and builds rows with store.new. The fields mirror the
     * table columns: id is _id, and protocolVersion holds the tag that RetryTask uses to pick the
     * sender.
     */
    class FailedRequest {
        public int command;
        public String content;
        public int id;
        public String url;
        public String protocolVersion;
    }

    /**
     * Set on the caller's thread and cleared by RetryTask on its own thread; volatile makes that
     * reset visible to the next resendRequestFailItems call.
     */
    static volatile boolean resending = false;

    private static FailedRequestStore instance = null;

    // 查询全部失败请求数据
    static ArrayList<FailedRequest> getRequestFailItems(FailedRequestStore store) {
        // Returns every stored row, oldest _id first; the projection order fixes the column
        // indexes 0 to 4 read below. With a null cursor or an exception, the list holds whatever
        // rows were read before (possibly none), and finally still closes the cursor.
        ArrayList<FailedRequest> returnList = new ArrayList<FailedRequest>();
        Cursor cursor = null;
        ContentResolver cr=null;
        try {
            cr = EmmSdk.appContext.getContentResolver();
            cursor = cr.query
                    (
                            ProviderUris.requestFailUri,

                            new String[]
                                    {
                                            "_id",
                                            "REQUEST_COMMAND",
                                            "REQUEST_URL",
                                            "REQUEST_CONTENT",
                                            "REQUEST_PROTOCAL_VERSION"
                                    },
                            // seletion
                            null,
                            // selectionArgs
                            null,
                            "_id ASC"
                    );
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FailedRequest fail = store . new FailedRequest();
                    fail.id = cursor.getInt(0);
                    fail.command = cursor.getInt(1);
                    fail.url = cursor.getString(2);
                    fail.content = cursor.getString(3);
                    fail.protocolVersion = cursor.getString(4);
                    returnList.add(fail);
                }
            }
        } catch (Exception ex) {
            NsLog.i(TAG, "[getRequestFailItems] exception:" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnList;

    }

    /**
     * Creates the instance lazily and checks null again inside the class lock, so two threads that
     * both pass the first check still create only one store.
     */
    public static FailedRequestStore getInstance() {

        if (instance == null) {
            synchronized (FailedRequestStore.class) {
                if (instance == null) {
                    instance = new FailedRequestStore();
                }
            }
        }

        return instance;
    }

    /**
     * A null selection removes every row in the table; a failure is only logged.
     */
    public void deleteAll() {
        try {
            NsLog.d(TAG, "delete all data in databases");
            EmmSdk.appContext.getContentResolver().delete(ProviderUris.requestFailUri, null, null);
        } catch (Exception ex) {
            NsLog.e(TAG, "exception:" + ex);
        }
    }

    /**
     * The check and the set share one lock, so of two concurrent callers only one starts a thread
     * and the other logs and returns. The thread itself is started after the lock is released.
     */
    public void resendRequestFailItems() {
        synchronized (FailedRequestStore.class) {
            if (resending) {
                NsLog.i(TAG, "[resendRequestFailItems] already running..");
                return;
            }

            resending = true;
        }

        new Thread(new RetryTask(this)).start();
    }

    public void insertRequestFail(int cmd, String url,
                                  String body, String protocolVersion) {
        ContentValues values = null;
        try {
            if (IGNORED_COMMANDS.contains(cmd)) {
                //特殊命令，不插入数据库
                return;
            }

            NsLog.d(TAG, "insert request fail content,cmd:" + cmd + ",url:" + url + "，content:" + body);
            //if the server is empty
            if (url.trim().equals("https:///cgi-bin/dynamic_parser.cgi")) {
                NsLog.d(TAG, "server address is empty,return");
                return;
            }
            ContentResolver CR = EmmSdk.appContext.getContentResolver();
            values = new ContentValues();
            values.put("REQUEST_COMMAND", cmd);
            values.put("REQUEST_URL", url);
            values.put("REQUEST_CONTENT", body);
            values.put("REQUEST_PROTOCAL_VERSION", protocolVersion);
            // The column names must match those queried in getRequestFailItems; the provider
            // assigns _id, which sets the retry order.
            CR.insert(ProviderUris.requestFailUri, values);
            values = null;
        } catch (Exception ex) {
            NsLog.e(TAG, "[insertRequestFail] exception:" + ex);
        }
    }
}
