/*
 * Builds three equal-width TextViews in a row: minus, the current amount and plus. Both buttons go
 * through changeAmount, which clamps the value to 1..100, ignores a value that has not changed and
 * only then tells the listener. showAmount redraws the number and disables each button at its
 * limit.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number with a minus and a plus button (step 1, kept between MIN_AMOUNT and MAX_AMOUNT). Each
 * change made with the buttons goes to the listener; setAmount only shows a value.
 */
public class AmountView extends LinearLayout {

    public interface OnAmountChangeListener {
        void onAmountChanged(float amount);
    }

    private static final int MIN_AMOUNT = 1;
    private static final int MAX_AMOUNT = 100;

    private TextView minusView;
    private TextView amountView;
    private TextView plusView;
    /**
     * Starts at MIN_AMOUNT, and every write clamps it, so it stays within 1..100.
     */
    private int amount = MIN_AMOUNT;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        super(context);
        initViews();
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = newButton("-");
        amountView = newButton("");
        plusView = newButton("+");
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(amount - 1);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(amount + 1);
            }
        });
        showAmount();
    }

    private TextView newButton(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        // A width of 0 with a weight of 1 splits the row's width evenly among the three views.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the amount (kept within the range) without telling the listener. */
    public void setAmount(int amount) {
        // For example, setAmount(150) shows 100 and setAmount(0) shows 1, and neither calls the
        // listener.
        this.amount = Math.max(MIN_AMOUNT, Math.min(MAX_AMOUNT, amount));
        showAmount();
    }

    public int getAmount() {
        return amount;
    }

    private void changeAmount(int newAmount) {
        int bounded = Math.max(MIN_AMOUNT, Math.min(MAX_AMOUNT, newAmount));
        // A step past a limit, such as 100 + 1 clamped back to 100, equals the current value, so
        // nothing is redrawn or reported.
        if (bounded == amount) {
            return;
        }
        amount = bounded;
        showAmount();
        if (listener != null) {
            // The int amount is widened to the listener's float parameter.
            listener.onAmountChanged(amount);
        }
    }

    private void showAmount() {
        amountView.setText(String.valueOf(amount));
        // Disabling minus at 1 and plus at 100 blocks taps that could not change the value.
        minusView.setEnabled(amount > MIN_AMOUNT);
        plusView.setEnabled(amount < MAX_AMOUNT);
    }
}
