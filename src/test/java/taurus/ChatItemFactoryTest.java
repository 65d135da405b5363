package taurus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import com.alibaba.doraemon.Doraemon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The chat list makes each combined message's row from the display type its combiner gave it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatItemFactoryTest {

    @Before
    public void setUp() {
        // the application's start hands the config and resource readers its context first
        ConfigManager3.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        Doraemon.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void combinedBoxesGetTheirCardRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);

        DisplayConfig keyword = ChatItemFactory.create(null, new KeywordCombiner.KeywordCombinedBox(new ArrayList<Message>(), 1, "k").getDisplayType());
        DisplayConfig dupText = ChatItemFactory.create(null, new DupTextCombiner.DupTextCombinedBox(new ArrayList<Message>(), "+1").getDisplayType());
        DisplayConfig redPacket = ChatItemFactory.create(null, MsgDisplayType.CombinedRedPacketMsg);

        assertTrue(keyword instanceof CombineKeywordViewHolder);
        assertTrue(dupText instanceof DupTextCombinedMsgViewHolder);
        assertTrue(redPacket instanceof CombineRedPacketViewHolderV2);
        // the adapter inflates each row once; its card views are found in the row's layout
        // each row, on a phone's 1080 px list, is as tall as its card (its time and recall tip start gone)
        for (DisplayConfig holder : new DisplayConfig[] {keyword, dupText, redPacket}) {
            View row = holder.inflate(activity, parent);
            assertNotNull(row);
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            View card = row.findViewById(R.id.combined_card_view);
            assertTrue(holder.getClass().getSimpleName() + "'s row is " + row.getMeasuredHeight() + " px for a "
                    + card.getMeasuredHeight() + " px card", row.getMeasuredHeight() <= card.getMeasuredHeight());
        }
    }

    @Test
    public void otherTypesKeepThePlainTextRow() {
        assertTrue(ChatItemFactory.create(null, MsgDisplayType.ToUnknown) instanceof TextChatItem);
        assertTrue(ChatItemFactory.create(null, null) instanceof TextChatItem);
    }
}
