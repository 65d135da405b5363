/*
 * Builds two EventProcessors, sets the page's processor as the picker's dispatch parent, and
 * registers on each a handler that records its own name and the event tag. Dispatching on the
 * picker must report the event handled while only the page's handler has run.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.dinggov.ui.components.events.EventProcessor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventProcessorTest {

    @Test
    public void anEventTheParentHandlesIsNotHandledAgainHere() {
        // A picker's own processor under the page's: the page finishes the selection itself.
        List<String> handled = new ArrayList<>();
        EventProcessor page = new EventProcessor();
        page.registerEventHandler(event -> handled.add("page " + event.tag));
        EventProcessor picker = new EventProcessor();
        picker.registerEventHandler(event -> handled.add("picker " + event.tag));
        picker.setDispatchParent(page);

        // The recorded list shows which handlers ran and in what order; an extra "picker" entry
        // would mean the event was handled twice.
        assertTrue(picker.dispatchEvent(new ItemData<>("EVENT_SELECT_FINISH")));
        assertEquals("[page EVENT_SELECT_FINISH]", handled.toString());
    }
}
