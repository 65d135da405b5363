package taurus;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A text watcher on one edit text that tells its listener the new text after every change.
 */
public class TextChangeWatcher implements TextWatcher {

    /** Hears the text of an edit text after it changed. */
    public interface OnTextChangedListener {
        void onTextChanged(EditText editText, String text);
    }

    private final EditText mEditText;
    private final OnTextChangedListener mListener;

    public TextChangeWatcher(EditText editText, OnTextChangedListener listener) {
        mEditText = editText;
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null) {
            mListener.onTextChanged(mEditText, s != null ? s.toString() : "");
        }
    }
}
