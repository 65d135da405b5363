package taurus;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose three calls do nothing until a subclass overrides the ones it needs.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
