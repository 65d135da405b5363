/*
 * Serialises host request builders through AMSDKJsonUtilsKt.json into fastjson objects and checks
 * their exact key sets. A member's permission flags nest under memberPrivilege beside memberUUID,
 * while a lock request holds a single flag.
 */
package com.obravex.meeting.impl.host;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.obravex.meeting.api.host.AMSDKClientPermission;
import com.obravex.meeting.impl.utils.AMSDKJsonUtilsKt;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class HostRequestBuildersTest {

    @Test
    public void permissionRequestsNestTheirFlagsUnderTheMember() {
        JSONObject member = AMSDKJsonUtilsKt.json(
                new ClientPermissionBuilder("uuid-1", new AMSDKClientPermission(true, false, true)));
        // Comparing whole key sets catches any extra field, not just a missing one.
        assertEquals(new HashSet<>(Arrays.asList("memberUUID", "memberPrivilege")), member.keySet());
        JSONObject privilege = member.getJSONObject("memberPrivilege");
        assertEquals(new HashSet<>(Arrays.asList("unAudioMute", "unVideoMute", "share")), privilege.keySet());
        // The first two constructor flags come back as unAudioMute true and unVideoMute false.
        assertEquals(true, privilege.getBoolean("unAudioMute"));
        assertEquals(false, privilege.getBoolean("unVideoMute"));

        // One operation's grant holds only that operation's key.
        JSONObject single = AMSDKJsonUtilsKt.json(new ClientPermissionPrivilegeBuilder("uuid-2", "share", false));
        assertEquals("uuid-2", single.getString("memberUUID"));
        // A size of 1 shows that the other two flags are left out rather than sent with default
        // values.
        assertEquals(1, single.getJSONObject("memberPrivilege").size());
        assertEquals(false, single.getJSONObject("memberPrivilege").getBoolean("share"));
    }

    @Test
    public void lockRequestCarriesOnlyTheLockFlag() {
        JSONObject lock = AMSDKJsonUtilsKt.json(new LockFlagBuilder(true));
        // The lock flag is the only key, so nothing else is added to the request.
        assertEquals(1, lock.size());
        assertEquals(true, lock.getBoolean("appointmentLockFlag"));
    }
}
