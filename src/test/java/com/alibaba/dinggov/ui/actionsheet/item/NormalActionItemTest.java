/*
 * Checks that a NormalActionItem built with an explicit text colour shows that colour on the row
 * it creates.
 */
package com.alibaba.dinggov.ui.actionsheet.item;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.dinggov.ui.actionsheet.layout.LinearActionLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormalActionItemTest {

    @Test
    public void whiteTextColourIsShownAsWhite() {
        NormalActionItem item = new NormalActionItem.NormalActionItemBuilder("g")
                .content("Delete").textColor(Color.WHITE).build();
        // The created view is the row's TextView itself, built with a null parent at position 0.
        TextView row = (TextView) item.onCreateView(RuntimeEnvironment.getApplication(), null,
                new LinearActionLayoutManager(), 0);
        // Color.WHITE packs to the int -1, so this requires that value to reach the TextView
        // unchanged.
        assertEquals(Color.WHITE, row.getCurrentTextColor());
    }
}
