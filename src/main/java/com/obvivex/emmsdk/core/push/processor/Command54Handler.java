package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

/**
 * Screenshot upload (cmd=54): handled as the picture upload of cmd 53, under its own type.
 */
public class Command54Handler extends Command53Handler {

    public Command54Handler(Context context) {
        super(context, 54);
    }
}
