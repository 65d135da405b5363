/*
 * Pins down how DisplayNames picks among a group alias, a remark and the real name, passed in that
 * order, for each display situation or name scheme. The remark comes first, then the alias, then
 * the name. Group settings skip the remark, and mentions and notifications always use the real
 * name.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.NAME_SCHEME;
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayNamesTest {

    @Test
    public void singleChatShowsTheRemarkBeforeAliasAndName() {
        assertEquals("Boss", DisplayNames.displayNameForScheme(NAME_SCHEME.CHAT_SINGLE, "Zhang (group)", "Boss", "Zhang San"));
    }

    @Test
    public void remarkFirstFallsBackToAliasThenName() {
        assertEquals("Zhang (group)", DisplayNames.displayName(ImUserDisplaySituation.CHAT_GROUP_NORMAL, "Zhang (group)", "", "Zhang San"));
        // Empty and null both count as missing: an empty remark falls back to the alias, and a
        // null alias and remark fall back to the name.
        assertEquals("Zhang San", DisplayNames.displayName(ImUserDisplaySituation.CHAT_GROUP_NORMAL, null, null, "Zhang San"));
        // A scheme without its own situation (DEFAULT) is remark-first as well.
        assertEquals("Boss", DisplayNames.displayNameForScheme(NAME_SCHEME.DEFAULT, "Zhang (group)", "Boss", "Zhang San"));
    }

    @Test
    public void groupSettingsIgnoreTheRemark() {
        assertEquals("Zhang (group)", DisplayNames.displayName(ImUserDisplaySituation.CHAT_GROUP_SETTING, "Zhang (group)", "Boss", "Zhang San"));
        // An empty alias falls back to the name, even though a remark is given.
        assertEquals("Zhang San", DisplayNames.displayName(ImUserDisplaySituation.CHAT_GROUP_SETTING, "", "Boss", "Zhang San"));
    }

    @Test
    public void mentionsSystemMessagesAndNotificationsShowTheRealName() {
        assertEquals("Zhang San", DisplayNames.displayNameForScheme(NAME_SCHEME.AT_CONTENT_GROUP_NORMAL, "Zhang (group)", "Boss", "Zhang San"));
        assertEquals("Zhang San", DisplayNames.displayNameForScheme(NAME_SCHEME.NOTIFICATION_GROUP_NORMAL, "Zhang (group)", "Boss", "Zhang San"));
    }
}
