/*
 * Checks that HashUtil.hashToHex returns the SM3 digest of "abc" as 64 upper-case hex digits.
 */
package com.obvivex.dingguard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HashUtilTest {

    @Test
    public void hashesTextToUpperCaseHexOfItsSm3Digest() {
        // The published SM3 example for "abc".
        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0",
                HashUtil.hashToHex("abc"));
    }
}
