/*
 * Enters a study room at version 5 with member 1, then feeds join and quit notices to their
 * handlers. The tests read the same room object's member list after each notice. A join at version
 * 6 adds members 2 and 3 and a quit at version 7 removes 2, while a join at version 4, older than
 * the room, leaves the members unchanged.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum;
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomMemberObject;
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject;
import com.alibaba.dingtalk.interactiveroom.idl.model.InteractiveRoomMemberModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.JoinRoomNoticeModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomNoticeModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Join and quit sync notices change the members of the study room kept in memory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyRoomNoticeTest {

    /**
     * The assertions read this object's members, so they pass only if the handlers update the very
     * room entered in setUp.
     */
    private InteractiveRoomObject room;

    @Before
    public void setUp() {
        // Initialised with the test application before the locator registration and the room entry
        // below.
        Doraemon.init(RuntimeEnvironment.getApplication());
        // The light-app runtime hands out the "studyroom" channel the notices are published on.
        ServiceLocator.getInstance().register(LightAppRuntimeReverseInterface.class.getName(),
                new LightAppRuntimeReverseInterfaceImpl());
        room = new InteractiveRoomObject();
        room.setEntityId("e1");
        room.setRoomId("r1");
        room.setRoomVersion(5);
        // A mutable ArrayList, since a join adds members and a quit removes them from this list;
        // the singleton list alone could not be changed.
        room.setMembers(new ArrayList<>(Collections.singletonList(member(1L))));
        RoomManager.INSTANCE.getRoomHandler(RoomTypeEnum.StudyRoom).enterRoom(room);
    }

    @Test
    public void joinAddsMembersAndQuitRemovesThem() {
        JoinRoomNoticeModel join = new JoinRoomNoticeModel();
        join.entityId = "e1";
        join.roomId = "r1";
        // Version 6 is newer than the room's 5, so the notice applies, and members 2 and 3 follow
        // 1 in order.
        join.roomVersion = 6L;
        join.members = List.of(memberModel(2L), memberModel(3L));
        new JoinRoomNoticeHandler().onReceived(Collections.singletonList(join), null);
        assertEquals(List.of(1L, 2L, 3L), uids(room.getMembers()));

        QuitRoomNoticeModel quit = new QuitRoomNoticeModel();
        quit.entityId = "e1";
        quit.roomId = "r1";
        // Version 7 follows the join's 6.
        quit.roomVersion = 7L;
        quit.members = List.of(memberModel(2L));
        new QuitRoomSyncHandler().onReceived(Collections.singletonList(quit), null);
        assertEquals(List.of(1L, 3L), uids(room.getMembers()));
    }

    @Test
    public void joinOlderThanTheRoomIsDropped() {
        JoinRoomNoticeModel join = new JoinRoomNoticeModel();
        join.entityId = "e1";
        join.roomId = "r1";
        // Version 4 is older than the room's 5, so the notice is dropped and the members stay [1].
        join.roomVersion = 4L;
        join.members = List.of(memberModel(2L));
        new JoinRoomNoticeHandler().onReceived(Collections.singletonList(join), null);
        assertEquals(List.of(1L), uids(room.getMembers()));
    }

    private static InteractiveRoomMemberObject member(long uid) {
        InteractiveRoomMemberObject member = new InteractiveRoomMemberObject();
        member.setUid(uid);
        return member;
    }

    private static InteractiveRoomMemberModel memberModel(long uid) {
        InteractiveRoomMemberModel model = new InteractiveRoomMemberModel();
        model.uid = uid;
        return model;
    }

    /**
     * Keeps list order, so the assertions check member order as well as membership.
     */
    private static List<Long> uids(List<InteractiveRoomMemberObject> members) {
        List<Long> uids = new ArrayList<>();
        for (InteractiveRoomMemberObject member : members) {
            uids.add(member.getUid());
        }
        return uids;
    }
}
