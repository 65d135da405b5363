package android.sec.clipboard;

import android.content.Context;
import android.os.Handler;
import android.sec.clipboard.data.ClipboardData;
import android.text.ClipboardManager;

import java.util.ArrayList;

/**
 * Every method keeps no state and returns a fixed value (false, 0 or null), and void methods do
 * nothing. Callers must expect null from getText, getData and getClipedStrings.
 */
public class ClipboardExManager extends ClipboardManager {
    /**
     * The context and handler are not kept.
     */
    public ClipboardExManager(Context context, Handler handler) {
    }

    /**
     * Returns false without storing the listener, so it is never called back.
     */
    public boolean AddClipboardFormatListener(IClipboardFormatListener listener) {
        return false;
    }

    public boolean RemoveClipboardFormatListener(IClipboardFormatListener listener) {
        return false;
    }

    public boolean RegistClipboardWorkingFormUiInterface(IClipboardWorkingFormUiInterface uiInterface) {
        return false;
    }

    @Override
    public boolean hasText() {
        return false;
    }

    @Override
    public void setText(CharSequence text) {
    }

    @Override
    public CharSequence getText() {
        return null;
    }

    public ClipboardData getData(Context context, int format) {
        return null;
    }

    public boolean setData(Context context, ClipboardData data) {
        return false;
    }

    public boolean hasData(Context context, int format) {
        return false;
    }

    /**
     * The boolean getData overloads always report false and never invoke the paste event.
     */
    public boolean getData(Context context, int format, IClipboardDataPasteEvent event) {
        return false;
    }

    public boolean getData(IClipboardDataPasteEvent event) {
        return false;
    }

    public int getDataListSize() {
        return 0;
    }

    public boolean hasDataOf(int format) {
        return false;
    }

    public void setPasteFrozen(IClipboardDataPasteEvent event) {
    }

    public void setThawPaste() {
    }

    public ArrayList getClipedStrings() {
        return null;
    }

    public boolean getFrozenState() {
        return false;
    }

    public boolean isShowing() {
        return false;
    }

    public void showUIDataDialog() {
    }

    public void dismissUIDataDialog() {
    }

    public void callPasteMenuFromApp(int index) {
    }

    public void callPasteApplication(ClipboardData data) {
    }
}
