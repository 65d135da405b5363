package com.obvivex.emmsdk.core.push.command;

import com.obvivex.emmsdk.base.model.PushModel;

/**
 * A push command whose policy can be bound to fence rules: apply puts the policy in force, check
 * re-evaluates it against the rules while they are being refreshed. Both report 1 on success.
 */
public interface FenceCommandHandler {

    int apply(PushModel pushModel);

    int check(PushModel pushModel);
}
