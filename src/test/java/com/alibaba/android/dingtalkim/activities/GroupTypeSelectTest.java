/*
 * Signs Alice in and builds a group organisations object in which only the department service
 * organisation is set, naming the bureau. The GroupIService proxy's invocation handler is then
 * called directly with the queryOrgIds method and a one-element argument array holding that
 * object. Next the group type page is opened with a cid extra. The test waits until the department
 * service type's title appears among the page's texts, then checks that its description is there
 * as well.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.dingtalkim.models.GroupOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.rpc.idl.GroupIService;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.laiwang.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;

import server.Records;
import taurus.R;
import taurus.ServiceCallback;

/** The group type page of an existing group: the types the group's organisations allow it, each with its description. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupTypeSelectTest {

    /**
     * Runs after every test, so the server is stopped even when an assertion fails.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aGroupOfADepartmentShowsTheDepartmentServiceTypeWithItsDescription() throws Throwable {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Application app = AgreedStart.signIn(records, alice);
        // The group's organisations as the group service holds them: a department service
        // organisation, no owner's or members' organisations (no cooperative type).
        GroupOrgIdsObject orgIds = new GroupOrgIdsObject();
        // Only the department service field is filled; the owner's and members' organisation
        // fields keep their defaults, so no cooperative type applies.
        orgIds.deptServiceOrgId = new OrgIdNameObject();
        // bureau.id is a string, and parseLong throws NumberFormatException if it is not a plain
        // decimal number.
        orgIds.deptServiceOrgId.orgId = Long.parseLong(bureau.id);
        orgIds.deptServiceOrgId.orgName = "Example Bureau";
        GroupIService service = ServiceFactory.get(GroupIService.class);
        // The handler receives the queryOrgIds Method object itself, so the lookup must match that
        // method's exact String and ServiceCallback parameter types.
        Proxy.getInvocationHandler(service).invoke(service,
                GroupIService.class.getMethod("queryOrgIds", String.class, ServiceCallback.class), new Object[]{orgIds});

        Activity page = AgreedStart.open(new Intent(app, GroupTypeSelectActivity.class).putExtra("cid", "1:2"));
        // The types arrive asynchronously, so the test polls the concatenated texts of the whole
        // window until the department service title shows up.
        AgreedStart.waitUntil(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains(app.getString(R.string.dt_im_group_type_dept_service)));

        String texts = AgreedStart.texts(page.getWindow().getDecorView());
        // The message carries all texts on the page, so a failing run shows what was listed
        // instead.
        assertTrue(texts, texts.contains(app.getString(R.string.dt_im_group_type_dept_service_desc)));
    }
}
