package taurus

import android.text.Editable
import android.view.KeyEvent

/**
 * Component which takes a KeyEvent and optionally
 * makes changes on the input text.
 */
interface KeyHandler {
    /**
     * @param keyEvent the key event
     * @param text     the text being edited
     * @return true if some key was handled and no default key processing
     * should be used. false if default logic should still proceed.
     */
    fun handleKey(keyEvent: KeyEvent, text: Editable): Boolean
}
