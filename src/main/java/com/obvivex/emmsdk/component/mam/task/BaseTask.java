package com.obvivex.emmsdk.component.mam.task;

import android.content.Context;

/**
 * A background task of the SDK: a thread that keeps the context it works with. Subclasses put
 * their work in run() and are started with start().
 */
public class BaseTask extends Thread {
    protected Context context;

    public BaseTask(Context context) {
        super("EmmTask");
        this.context = context;
    }
}
