/*
 * Checks that the icon view takes its glyph from layout attributes. A Robolectric activity hosts a
 * view built from a synthetic attribute set. The test then captures whatever text the inner
 * image's drawable draws onto a canvas and expects exactly the symbol given in the layout.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.taurus.user.kit.profile.widget.ComplexIconFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The icon on an organisation card, styled from its layout attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComplexIconFontTest {

    @Test
    public void theIconDrawsTheSymbolFromTheLayout() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.taurus_icon_font_color, "#ff0000")
                .addAttribute(R.attr.taurus_SettingItem_indicate_icon_font_symbol, "+")
                .build();
        ComplexIconFont view = new ComplexIconFont(page, attrs);

        // The icon is looked up inside the custom view, so the view must hold a child with this
        // id; otherwise getDrawable fails with a null pointer.
        ImageView icon = view.findViewById(AppResources4.id.icon);
        StringBuilder drawn = new StringBuilder();
        // The anonymous Canvas overrides only drawText, so shapes or bitmaps the drawable paints
        // never reach the buffer; if the symbol were drawn in several calls, the pieces would be
        // joined in order.
        icon.getDrawable().draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        // An empty buffer here means the drawable drew no text at all, not that it drew a wrong
        // symbol.
        assertEquals("+", drawn.toString());
    }
}
