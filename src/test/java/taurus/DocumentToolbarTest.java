/*
 * Opens a document link on a 360x640dp xxhdpi screen and follows the editor page it forwards to.
 * It then walks the floating toolbar's children to check that each visible tool shows one distinct
 * glyph in a box large enough to hold it. The tools must sit edge to edge from the left in a
 * single row, and the document view must end where that row begins.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.doc.ui.activity.DocHomeActivity;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolbar.HorizontalToolBarItemView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The document toolbar: a document link opens the editor with its toolbar on a phone's
 * screen: one row of tools, each a box of its own size that shows one glyph.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class DocumentToolbarTest {

    @Test
    public void eachToolShowsOneGlyphInABoxOfItsOwnSizeInOneRow() throws Exception {
        Application app = AgreedStart.start();
        Intent link = new Intent(app, DocHomeActivity.class)
                .setData(Uri.parse("https://docs.example/document/edit?docKey=d1"));
        AgreedStart.open(link);
        // The editor answers the page address the link is dispatched to, as the system resolves it.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The forwarded intent is given the class the package manager resolves it to, and is then
        // opened as the editor.
        ResolveInfo found = app.getPackageManager().resolveActivity(next, 0);
        Activity editor = AgreedStart.open(next.setClassName(app, found.activityInfo.name));

        ViewGroup row = (ViewGroup) editor.findViewById(R.id.ll_floating_toolbar_container);
        java.util.Set<String> glyphs = new java.util.HashSet<>();
        int right = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            HorizontalToolBarItemView tool = (HorizontalToolBarItemView) row.getChildAt(i);
            if (tool.getVisibility() != View.VISIBLE) {
                continue;
            }
            TextView glyph = tool.getIconFontTextView();
            String text = glyph.getText().toString();
            String at = "tool " + i + " '" + text + "' " + tool.getWidth() + "x" + tool.getHeight();
            // Counts code points rather than chars, so a glyph made of a surrogate pair still
            // counts as one.
            assertEquals(at, 1, text.codePointCount(0, text.length()));
            assertTrue(at + ": glyphs side by side differ", glyphs.add(text));
            assertTrue(at, tool.getWidth() >= glyph.getPaint().measureText(text));
            // At xxhdpi, 300 px is 100dp, so a tool stretched toward the screen's height fails
            // here.
            assertTrue(at, tool.getHeight() >= glyph.getLineHeight() && tool.getHeight() < 300);
            // right carries the previous visible tool's right edge, starting at 0, so the tools
            // must touch with no gap or overlap. Hidden tools are skipped and are allowed to leave
            // no gap.
            assertEquals(at, right, tool.getLeft());
            assertEquals(at, 0, tool.getTop());
            right = tool.getRight();
        }
        assertTrue("tools shown: " + glyphs, glyphs.size() >= 5);
        // The document takes the screen above the toolbar.
        View document = editor.findViewById(R.id.doc_webview);
        int[] doc = new int[2];
        int[] bar = new int[2];
        document.getLocationOnScreen(doc);
        row.getLocationOnScreen(bar);
        // In screen coordinates, the document's top plus its height must equal the row's top.
        assertEquals("document " + document.getHeight() + " at " + doc[1], bar[1], doc[1] + document.getHeight());
    }
}
