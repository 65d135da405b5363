package com.obvivex.emmsdk.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvivex.emmsdk.api.PolicyManager;
import com.obvivex.emmsdk.core.policy.PolicyManagerImpl;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A content-filter policy (cmd 122) pushed by the EMM server, as the push service hands it on, is
 * stored and then answers the keyword check of the policy manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensitiveWordsPushTest {

    @Test
    public void pushedWordsAreMatchedUntilTheNextPushOfTheirTypeReplacesThem() {
        Application app = RuntimeEnvironment.getApplication();
        PushCommandManager pushes = PushCommandManager.getInstance(app);
        PolicyManager policies = PolicyManagerImpl.getInstance(app);

        pushes.analyzeJson(push("f-1", "[\"plan.v2\",\"Budget\"]"));

        assertTrue(policies.matchKeywords("the 2026 BUDGET review"));
        assertTrue(policies.matchKeywords("see plan.v2 attached"));
        // a dot in a word stands for itself
        assertFalse(policies.matchKeywords("see planXv2 attached"));
        assertEquals("md5-f-1", new SensitiveWordsProcessor(app).getBodyMd5("SENSITIVE_WORDS"));

        // one stored list per type: the next push of the type replaces the words
        pushes.analyzeJson(push("f-2", "[\"merger\"]"));
        assertFalse(policies.matchKeywords("the 2026 BUDGET review"));
        assertTrue(policies.matchKeywords("merger talks"));

        // every character of a word stands for itself
        pushes.analyzeJson(push("f-3", "[\"$100\"]"));
        assertTrue(policies.matchKeywords("pay $100 now"));
    }

    private static String push(String flowNum, String words) {
        return "{\"header\":{\"cmd\":[\"122\"],\"flownum\":\"" + flowNum + "\",\"version\":\"1\",\"cmdnum\":\"1\","
                + "\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-" + flowNum + "\"},"
                + "\"body\":{\"type\":\"SENSITIVE_WORDS\",\"words\":" + words + "}}";
    }
}
