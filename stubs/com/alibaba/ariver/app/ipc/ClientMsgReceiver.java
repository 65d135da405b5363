// Stand-in for the mini-app engine's (Ariver) IPC receiver of an app's process, which keeps the
// handlers of the engine's messages by app start token. No engine process sends messages here, so
// no handler is registered and unregistering has nothing to remove.
package com.alibaba.ariver.app.ipc;

public class ClientMsgReceiver {
    private static final ClientMsgReceiver INSTANCE = new ClientMsgReceiver();

    public static ClientMsgReceiver getInstance() {
        return INSTANCE;
    }

    public void unRegisterAppHandler(long startToken) {
    }
}
