/*
 * Checks that ContactSelectData keeps both contacts that a background thread adds. The loader
 * thread is joined before the main looper is idled, so both additions finish before any
 * main-thread work they posted runs. The assertions then require two entries, with the first one
 * added still first.
 */
package com.alibaba.taurus.contactselect.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.taurus.user.interfaze.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSelectDataTest {

    @Test
    public void twoContactsChosenOffTheMainThreadAreBothKept() throws Exception {
        ContactSelectData chosen = new ContactSelectData();
        // A loader's thread picks two people before the main thread takes the first post.
        Thread loader = new Thread(() -> {
            chosen.addContact(new ContactSelectModel(user("1001")));
            chosen.addContact(new ContactSelectModel(user("1002")));
        });
        loader.start();
        loader.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, chosen.getValue().size());
        assertEquals("1001", chosen.getValue().get(0).getContactSelectObject().getUserId());
    }

    /**
     * Only accountId is set; the assertion reads it back through getUserId.
     */
    private static User user(String accountId) {
        User user = new User();
        user.accountId = accountId;
        return user;
    }
}
