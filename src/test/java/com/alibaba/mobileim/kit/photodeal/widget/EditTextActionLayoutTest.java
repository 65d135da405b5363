package com.alibaba.mobileim.kit.photodeal.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The photo editor's text entry: the keyboard offers its done key, which hands the text on,
 * rather than an enter key that only starts a new line.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class EditTextActionLayoutTest {

    @Test
    public void theKeyboardOffersTheDoneKey() {
        EditTextActionLayout entry = new EditTextActionLayout(RuntimeEnvironment.getApplication());
        entry.onBeginAddText(Color.RED);
        EditorInfo keyboard = new EditorInfo();
        ((EditText) entry.getChildAt(0)).onCreateInputConnection(keyboard);
        assertEquals(EditorInfo.IME_ACTION_DONE, keyboard.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
    }
}
