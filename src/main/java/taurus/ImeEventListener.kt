/*
 * Base listener whose hooks do nothing, so subclasses override only what they need.
 */
package taurus

import android.os.Bundle
import android.view.inputmethod.EditorInfo

open class ImeEventListener {
    open fun onEditorInfo(editorInfo: EditorInfo?) {}

    open fun onEvent(event: String?, params: Bundle?) {}
}
