package com.alibaba.android.dingtalk.userbase.idl;

import taurus.FieldDecoder;

/**
 * A user's profile as the user service sends it inside friend, friend-request and org-apply
 * models. No code reads its fields yet, so every field number is skipped when decoding.
 */
public final class UserProfileModel implements FieldDecoder {

    @Override
    public void decode(int fieldNumber, Object value) {
        // No field of the profile is read by the app yet.
    }
}
