package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.todo.kit.view.TodoTabChooseView;
import com.alibaba.taurus.todo.kit.view.unprocessview.TodoUnProcessRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoKitViewsTest {

    @Test
    public void theToDoCardsDrawWhenTheListStartsAtALaterCard() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the two-argument constructor with a null attribute set and full-width cards. Each
        // card fills the list, so after scrolling the first child is expected to be the card at
        // position 5.
        TodoUnProcessRecycleView list = cards(new TodoUnProcessRecycleView(page, null), ViewGroup.LayoutParams.MATCH_PARENT);
        list.scrollToPosition(5);
        page.setContentView(list);
        ShadowLooper.idleMainLooper();
        // The bitmap is kept at least one pixel high because Bitmap.createBitmap rejects a zero
        // height. Drawing after the scroll is the step the test checks.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), Math.max(1, list.getHeight()), Bitmap.Config.ARGB_8888)));
        assertEquals("Task 5", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void aListBuiltInCodeMovesToTheNextCardOnASwipe() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the one-argument constructor, with cards fixed at 300 pixels wide.
        TodoUnProcessRecycleView list = cards(new TodoUnProcessRecycleView(page), 300);
        List<Integer> shown = new ArrayList<>();
        list.setOnItemViewChangeListener(shown::add);
        page.setContentView(list);
        ShadowLooper.idleMainLooper();
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), Math.max(1, list.getHeight()), Bitmap.Config.ARGB_8888)));
        // A leftward drag from x 500 to x 100 at the same y, released 100 ms of event time later.
        // The listener should then report only position 1, the card after the first.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals("[1]", shown.toString());
    }

    @Test
    public void theChosenTabTitleIsGivenToTheCaller() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Both are set up from this activity before the tab view is built, unlike in the card
        // tests.
        TaurusManager.init(page.getApplication(), null);
        ResourceUtils.init(page);
        TodoTabChooseView tabs = new TodoTabChooseView(page, Arrays.asList("App", "SMS", "Phone"));
        // Index 1 of App, SMS, Phone is the second title, so the view hands back SMS.
        tabs.selectTab(1);
        assertEquals("SMS", tabs.getCurrentSelectedTabTitle());
    }

    private static TodoUnProcessRecycleView cards(TodoUnProcessRecycleView list, int width) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView card = new TextView(parent.getContext());
                // Each card takes the width the caller passes and a fixed 100 pixels of height.
                card.setLayoutParams(new RecyclerView.LayoutParams(width, 100));
                return new RecyclerView.ViewHolder(card) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Task " + position);
            }

            @Override
            public int getItemCount() {
                // Ten cards, positions 0 to 9, which read Task 0 to Task 9 once bound. The first
                // test's scroll to position 5 lies within them.
                return 10;
            }
        });
        return list;
    }
}
