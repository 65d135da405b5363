package com.obvivex.dingguard.api;

import com.obvivex.dingguard.guard.EmmGuardManagerImp;
import com.obvivex.dingguard.manager.EmmGuardManager;

/**
 * Entry point of the guard SDK: the one manager the app calls.
 */
public class EmmGuardSDK {

    public static EmmGuardManager emmGuardManager = EmmGuardManagerImp.getInstance();

    private EmmGuardSDK() {
    }
}
