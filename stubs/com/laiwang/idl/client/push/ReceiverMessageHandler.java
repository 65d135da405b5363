// Stand-in for the Laiwang IDL client's push receiver: a handler for one push type, told each
// pushed message of that type, decoded into its model class. No push server is here, so nothing
// pushes; the context of a message logs the answer the handler gives to it.
package com.laiwang.idl.client.push;

import android.util.Log;

public abstract class ReceiverMessageHandler<T> {

    private final String type;
    private final Class<T> modelType;

    protected ReceiverMessageHandler(String type, Class<T> modelType) {
        this.type = type;
        this.modelType = modelType;
    }

    public String getType() {
        return type;
    }

    public Class<T> getModelType() {
        return modelType;
    }

    /** One pushed message of this handler's type, with the context to answer it through. */
    public abstract void onReceived(T model, a_2 ctx);

    /**
     * Told how handling a pushed message ended.
     */
    public interface Callback {
        void onSuccess(Object result);

        void onFailed(String reason);
    }

    /**
     * The context of one pushed message: the handler's answer to the server goes through it.
     */
    public static class a_2 implements Callback {

        @Override
        public void onSuccess(Object result) {
            Log.i("ReceiverMessageHandler", "push handled");
        }

        @Override
        public void onFailed(String reason) {
            Log.w("ReceiverMessageHandler", "push failed: " + reason);
        }
    }
}
