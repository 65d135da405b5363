/*
 * Watches the visible display frame of an activity's decor view on every global layout. A shrink
 * of more than 200 pixels is reported as the keyboard showing, and a growth of more than 200
 * pixels as it hiding. attach creates a watcher and sets its listener, and the layout listener
 * stays registered on the view tree.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardHeightWatcher{

    private View decorView;
    private int lastHeight;
    private KeyboardVisibilityListener listener;

    public KeyboardHeightWatcher(Activity activity){
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboard());
    }


    private void checkKeyboard() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        System.out.println(height+"");
        // The first measurement only records a baseline. Changes of 200 or less leave the baseline
        // unchanged, so small steps never add up to a report. For example, a baseline of 1800
        // followed by 1000 gives onKeyboardShown(800, 1000).
        if (lastHeight==0){
            lastHeight = height;
            return;
        }
        if (lastHeight==height){
            return;
        }
        if (lastHeight-height>200){
            if (this.listener!=null){
                listener.onKeyboardShown(lastHeight-height,height);
            }
            lastHeight=height;
            return;
        }
        if (height - lastHeight>200){
            if (this.listener!=null){
                listener.onKeyboardHidden(height - lastHeight,height);
            }
            lastHeight = height;
        }

    }

    private void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }


    public static void attach(Activity activity,KeyboardVisibilityListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }



    public interface KeyboardVisibilityListener {
        void onKeyboardShown(int heightDiff, int visibleHeight);
        void onKeyboardHidden(int heightDiff, int visibleHeight);
    }
}
