/*
 * Sizes and fills a MsgView badge from a count: a bare dot for zero or less, an 18dp circle for
 * one digit, and a wrapping pill for larger counts, capped at "99+".
 */
package taurus;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.taurus.todo.kit.widget.tablayout.MsgView;

public class BadgeHelper {


    public static void updateBadge(MsgView mView, int num){
        if(mView == null){
            return;
        }
        // The cast requires the badge to sit in a RelativeLayout; any other params type throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
        mView.setVisibility(View.VISIBLE);

        // Zero or negative shows a plain dot 8 * density px square, with no stroke and no text; at
        // density 3 that is 24 px.
        if (num <= 0) {
            mView.setStrokeWidth(0);
            mView.setText("");
            lp.width = (int) (8 * metrics.density);
            lp.height = (int) (8 * metrics.density);
            mView.setLayoutParams(lp);
        }else {
            lp.height = (int) (18 * metrics.density);
            if (num > 0 && num < 10) {
                lp.width = (int) (18 * metrics.density);
                mView.setText(num + "");
            } else if (num > 9 && num < 100){
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mView.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);
                mView.setText(num + "");
            } else {
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mView.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);
                mView.setText("99+");
            }
            mView.setLayoutParams(lp);
        }
    }
}
