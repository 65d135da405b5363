package com.alibaba.android.dingtalk.userbase.idl.namecard;

import taurus.FieldDecoder;

/**
 * The business card a friend or a friend request carries, as the user service sends it. No code
 * reads its fields yet, so every field number is skipped when decoding.
 */
public final class CardProfileModel implements FieldDecoder {

    @Override
    public void decode(int fieldNumber, Object value) {
        // No field of the card is read by the app yet.
    }
}
