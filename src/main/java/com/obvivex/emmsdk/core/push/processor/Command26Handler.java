package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

/**
 * Command 26: nothing in the SDK reads a field of its own for it, so it takes the path of
 * PushCommandHandler's codes without a case: nothing is applied and the result stays 0.
 */
public class Command26Handler extends PushCommandHandler {

    public Command26Handler(Context context) {
        super(context, 26);
    }
}
