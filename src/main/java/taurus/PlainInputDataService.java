/*
 * Shows a single-line text input in a popup anchored to the bottom of the activity, above the soft
 * keyboard, and returns what was typed to the web caller. showPlainInput builds the popup,
 * prefills the hint and text from the request, and hooks two exits: Enter, handled by onEditorKey,
 * and the keyboard closing, reported through KeyboardWatcher. Both exits report through
 * sendInputResult, which sends the text and whether Enter ended input, and then dismiss the popup.
 * A touch interceptor forwards taps outside the popup to touchable views of the page underneath.
 * The lastTouchTime field is shared by every popup this instance opens.
 */
package taurus;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘输入相关
*/
public class PlainInputDataService implements JsApiHandler2 {
    /**
     * Time in milliseconds of the last touch the interceptor saw; any touch closer than 1000 ms to
     * it is swallowed.
     */
    private long lastTouchTime = 0;
    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("showPlainInputUponKeyboard");
        return list;
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if(TextUtils.isEmpty(name)) {
            return false;
        }

        switch (name) {
            case "showPlainInputUponKeyboard":
                showPlainInput(request,callback);
                return true;
            default:
                return false;
        }
    }

    private void showPlainInput(final BridgeRequest request, final WebCallback callback) {
        String placeholder = "", text = "", scene = "";

        if (request.getParams() != null) {
            placeholder = request.getParams().getString("placeholder");
            text = request.getParams().getString("text");
            scene = request.getParams().getString("scene");
        }

        View view = LayoutInflater.from(request.getActivity()).inflate(R.layout.pop_input, null);
        // The final true argument makes the popup focusable so its EditText can take keyboard
        // input. The width spans the parent and the height wraps the layout.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // ADJUST_RESIZE lets the popup's window resize for the keyboard instead of being covered
        // by it.
        popupWindow.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch updates lastTouchTime, and a touch within 1000 ms of the previous one
                // is consumed. With touches at 0, 500 and 1200 ms, the second is 500 ms after the
                // first and the third is 700 ms after the second, so both are swallowed; the
                // window keeps sliding while touches keep coming.
                long ms = System.currentTimeMillis();

                //is the same event
                if (ms - lastTouchTime < 1000) {
                    lastTouchTime = ms;
                    return true;
                }

                lastTouchTime = ms;

                int myHeight = v.getHeight();
                float ay = event.getY();

                // A Y coordinate inside the popup's own height is left to the popup, so typing and
                // selection work normally.
                if (ay > 0 && ay < myHeight) {
                    return false;
                }

                // For a touch outside the popup, the content view's touchables are searched from
                // last to first. The first one under the raw screen point gets a click 200 ms
                // later, and the touch is consumed.
                ViewGroup root = (ViewGroup) request.getActivity().findViewById(android.R.id.content);
                ArrayList<View> v2 = root.getTouchables();
                if (v2 == null) {
                    return false;
                }

                for (int i = v2.size() - 1; i >= 0; i--) {
                    final View v1 = v2.get(i);

                    if (isPointInView(v1, (int) event.getRawX(), (int) event.getRawY())) {
                        v1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //do controller click
                                v1.callOnClick();
                            }
                        }, 200);
                        return true;
                    }
                }

                return false;
            }
        });

        // The field is made focusable and requests focus now, so the delayed showSoftInput2 call
        // has a focused field to open the keyboard for.
        final EditText editText = (EditText) view.findViewById(R.id.ed_pop);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setShowSoftInputOnFocus(true);
        editText.requestFocus();

        if (!TextUtils.isEmpty(placeholder)) {
            editText.setHint(placeholder);
        }

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // The caret goes to the end of the prefilled text, for example after 5 characters for
            // "hello".
            editText.setSelection(text.length());
        }

        final String scene1 = scene;
        editText.setOnKeyListener((v, keyCode, event) -> onEditorKey(editText, callback, popupWindow, scene1, v, keyCode, event));

        if (request != null && request.getActivity() != null) {
            KeyboardWatcher.observeKeyboard(request.getActivity(), new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShown(int keyboardSize, int keyboardHeight) {

                }

                @Override
                public void onKeyboardHidden(int keyboardHeightInLandscape, int keyboardHeightInPortrait) {
                    // After Enter has already reported and dismissed the popup, isShowing is
                    // false, so the keyboard hiding afterwards does not send a second result.
                    if (!popupWindow.isShowing()) {
                        return;
                    }
                    String text = editText.getText().toString();
                    // Closing the keyboard sends the current text with isClickFinishButton false.
                    sendInputResult(text, false, callback);
                    popupWindow.dismiss();
                }
            });
        }
        // The popup is anchored to the first child of the content view, at the bottom edge with no
        // offset.
        popupWindow.showAtLocation((ViewGroup) ((ViewGroup) request.getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);

        // The keyboard is requested 200 ms after showAtLocation, through the EditText's message
        // queue.
        editText.postDelayed(() -> showSoftInput2(request, editText), 200);
    }


    // Sends the input on Enter; an empty input in the "dingComment" scene keeps the popup open
    private boolean onEditorKey(final EditText editText, final WebCallback callback, final PopupWindow popupWindow, final String scene1, View v, int keyCode, KeyEvent event) {
        // Returns true only to swallow Enter on an empty input in the dingComment scene; every
        // other case returns false, so the EditText still handles the key. The isShowing check
        // stops a second Enter event, such as the key-up after dismissal, from reporting again.
        if (keyCode == KeyEvent.KEYCODE_ENTER && popupWindow.isShowing()) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                sendInputResult(text, true, callback);
                popupWindow.dismiss();
            } else {
                if (TextUtils.equals("dingComment", scene1)) {
                    return true;
                } else {
                    //if empty and not dingComment
                    sendInputResult(text, true, callback);
                    popupWindow.dismiss();
                }
            }
        }
        return false;
    }

    private static void showSoftInput2(final BridgeRequest request, final EditText editText) {
        InputMethodManager imm = (InputMethodManager) request.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * A null callback is skipped. Otherwise the reply {"text": ..., "isClickFinishButton": ...} is
     * sent through onSuccess.
     */
    private void sendInputResult(String text, boolean isClickFinishButton, WebCallback callback) {
        if (null != callback) {
            JSONObject data = new JSONObject();
            data.put("text", text);
            data.put("isClickFinishButton", isClickFinishButton);
            callback.onSuccess(data);
        }
    }

    /**
     * Bounds are inclusive and use the measured size at the on-screen location. A view at (10,
     * 100) measuring 50 by 20 accepts x from 10 to 60 and y from 100 to 120.
     */
    private boolean isPointInView(View v, int x, int y) {
        if (v == null) {
            return false;
        }
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        int left = l[0];
        int top = l[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
