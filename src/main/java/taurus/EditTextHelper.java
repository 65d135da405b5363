/*
 * Removes the paste action from an edit text by installing one action mode callback that deletes
 * the paste item whenever the selection menu is built or refreshed. On API 23 and up the same
 * callback also covers the insertion menu.
 */
package taurus;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Helpers for edit texts.
 */
public final class EditTextHelper {

    private EditTextHelper() {
    }

    /** Takes paste out of the edit text's text selection menu. */
    public static void disablePaste(EditText editText) {
        if (editText == null) {
            return;
        }
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.removeItem(android.R.id.paste);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Removing the item again here covers a menu that is rebuilt after creation,
                // because prepare runs each time the mode is invalidated.
                menu.removeItem(android.R.id.paste);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning false leaves every other item's click to the default handling.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setCustomSelectionActionModeCallback(callback);
        // The insertion callback, for the menu shown at a bare cursor where paste also appears,
        // exists only from API 23.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            editText.setCustomInsertionActionModeCallback(callback);
        }
    }
}
