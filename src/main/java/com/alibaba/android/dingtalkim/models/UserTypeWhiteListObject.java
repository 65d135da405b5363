package com.alibaba.android.dingtalkim.models;

import java.util.List;

/**
 * The user types whose messages notify in the optimised way (JSON config).
 */
public class UserTypeWhiteListObject {
    public List<Integer> uerTypes;
}
