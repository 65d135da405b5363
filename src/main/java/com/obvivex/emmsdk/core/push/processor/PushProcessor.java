/*
 * Declares the two steps a push processor implements, check and handle, each returning an int
 * code.
 */
package com.obvivex.emmsdk.core.push.processor;

import com.obvivex.emmsdk.base.model.PushModel;

public interface PushProcessor {

    /**
     * check push
     *
     */
    int check(PushModel pushModel);

    /**
     * 执行push
     *
     */
    int handle(PushModel pushModel);
}
