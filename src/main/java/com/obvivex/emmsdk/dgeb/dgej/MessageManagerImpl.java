/*
 * Singleton facade that starts a new worker thread for each call: unread count, clear, delete,
 * mark read and list. Only the unread count comes back through the main-looper handler, with
 * what=1 carrying the count and what=2 a failure code. ClearMsgThread and MsgListThread call their
 * listeners from their own threads. Delete and read report nothing.
 */
package com.obvivex.emmsdk.dgeb.dgej;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvivex.emmsdk.api.MessageManager;
import com.obvivex.emmsdk.service.daemon.DaemonNative;

/**
 * 消息管理类
 */
public class MessageManagerImpl implements MessageManager {

    private Context context;
    private static MessageManagerImpl instance;
    private MsgListThread msgListThread;

    /**
     * Runs on the main thread. msg.obj is cast to Integer, which UnReadCountThread supplies; other
     * what values are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (unReadCountListener != null) {
                        unReadCountListener.onSuccess((Integer) msg.obj);
                    }
                    break;
                case 2:
                    if (unReadCountListener != null) {
                        unReadCountListener.onFailure((Integer) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Holds only the latest listener. A second getUnReadMsgCount before the first thread finishes
     * sends both results to the newer listener.
     */
    MessageUnReadCountListener unReadCountListener;

    private MessageManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept. Later calls return the same object whatever context they
     * pass.
     */
    public static MessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageManagerImpl.class) {
                if (instance == null) {
                    instance = new MessageManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void getUnReadMsgCount(MessageUnReadCountListener listener) {
        // Set before the thread starts so the handler finds it when the result arrives.
        unReadCountListener = listener;
        UnReadCountThread thread = new UnReadCountThread(context, handler);
        thread.start();
    }

    @Override
    public void clearMsg(MessageClearListener messageClearListener) {
        ClearMsgThread thread = new ClearMsgThread(context, messageClearListener);
        thread.start();
    }

    @Override
    public void deleteMsg(String uuid) {
        // "10" deletes and "1" marks read; neither request reports a result.
        MessageStatusThread thread = new MessageStatusThread(context, uuid, "10");
        thread.start();
    }

    @Override
    public void readMsg(String uuid) {
        MessageStatusThread thread = new MessageStatusThread(context, uuid, "1");
        thread.start();
    }

    @Override
    public void getMsgList(int minId, int rowNum, MessageListListener listener) {
        // A rejected caller gets -4 synchronously on the calling thread, and no request is made.
        if (!DaemonNative.isValidCaller(context)) {
            listener.onFailure(-4);
            return;
        }

        // Any negative minId becomes -1, e.g. -5 becomes -1.
        if (minId < 0) {
            minId = -1;
        }
        // The earlier list thread gets cancel() before the new one replaces it, so only one
        // instance is held at a time.
        if (null != msgListThread) {
            msgListThread.cancel();
            msgListThread = null;
        }
        msgListThread = new MsgListThread(context, minId, rowNum, listener);
        msgListThread.start();
    }
}
