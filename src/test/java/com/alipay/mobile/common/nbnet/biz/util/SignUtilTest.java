/*
 * Checks SignUtil.genSignature against a fixed HMAC-SHA1 value. For an empty app key it checks
 * both the empty signature and the reason that SecuritySigner.sign reports in its color field.
 */
package com.alipay.mobile.common.nbnet.biz.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.SecuritySigner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignUtilTest {

    @Test
    public void contentIsSignedWithTheHmacSha1OfTheAppKey() {
        // The well-known HMAC-SHA1 of this message keyed by "key".
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                SignUtil.genSignature("key", "The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void anEmptyKeyLeavesTheContentUnsignedAndTellsWhy() {
        // With no key the call returns an empty signature rather than throwing.
        assertEquals("", SignUtil.genSignature("", "payload"));

        SignRequest request = new SignRequest();
        request.appkey = "";
        request.content = "payload";
        // The result's color field carries the reason the content was left unsigned.
        assertEquals("no_appkey", SecuritySigner.sign(request).color);
    }
}
