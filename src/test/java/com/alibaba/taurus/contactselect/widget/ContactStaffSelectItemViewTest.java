package com.alibaba.taurus.contactselect.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.ConfigManager3;
import taurus.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactStaffSelectItemViewTest {

    @Before
    public void setUp() {
        // the application's start hands the config and image readers its context first
        ConfigManager3.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        Doraemon.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aReusedRowDropsThePreviousStaffsDomain() {
        ContactStaffSelectItemView row = new ContactStaffSelectItemView(RuntimeEnvironment.getApplication());
        TextView domain = row.findViewById(R.id.tv_domain);
        // Alice is from another bureau, so her row names it.
        row.setDomainTag("North Bureau", "north", "south");
        row.setData(null, "Alice", "", "", "", false);
        assertEquals(View.VISIBLE, domain.getVisibility());
        assertTrue(domain.getText().toString(), domain.getText().toString().contains("North Bureau"));
        // The same row shown again for Bob, of the viewer's own bureau.
        row.setDomainTag("", "south", "south");
        row.setData(null, "Bob", "", "", "", false);
        assertFalse("Bob's row still names " + domain.getText(), domain.getVisibility() == View.VISIBLE);
    }
}
