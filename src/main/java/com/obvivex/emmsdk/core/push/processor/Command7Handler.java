package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

/**
 * Command 7: nothing in the SDK reads a field of its own for it, so it takes the path of
 * PushCommandHandler's codes without a case: nothing is applied and the result stays 0.
 */
public class Command7Handler extends PushCommandHandler {

    public Command7Handler(Context context) {
        super(context, 7);
    }
}
