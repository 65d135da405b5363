/*
 * Puts "hello world" in a NoteEditText on a set-up activity, selects the first five characters and
 * inserts a 40x30 bitmap with a file URI through addMedia. It then checks that getPostContent
 * still holds both words and an img tag.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A note's text with an image put in; the saved content keeps the text around it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteEditTextTest {

    @Test
    public void anImageInsertedWithAWordSelectedKeepsTheWordInTheSavedNote() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditText note = new NoteEditText(activity);
        activity.setContentView(note);
        note.setText("hello world");
        // Measuring and laying out the view at 1000x800 before addMedia gives it a real size when
        // the image goes in.
        note.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        note.layout(0, 0, 1000, 800);
        // Selection 0 to 5 covers exactly "hello", the word the insertion must not drop.
        note.setSelection(0, 5);

        assertTrue(note.addMedia(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                Uri.parse("file:///sdcard/photo.jpg"), null, activity));

        String saved = note.getPostContent();
        assertTrue("the saved note keeps the selected word: " + saved, saved.contains("hello"));
        assertTrue("and the rest: " + saved, saved.contains("world"));
        assertTrue("and the image: " + saved, saved.contains("<img"));
    }
}
