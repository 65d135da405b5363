/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections. The
 * view's height is split into 27 equal cells, and the block of letters is centred in it. onDraw
 * and dispatchTouchEvent share the same cell arithmetic, the selectedIndex that is highlighted,
 * and the touching flag. A press or drag into a new cell reports that letter to the listener, and
 * releasing or cancelling clears the highlight and reports onSelectionCleared. Nothing is shown
 * until updateLetters supplies the letters.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import taurus.DensityUtil;
import taurus.R;

public class AlphabeticIndexBar extends View {
	private Paint paint = new Paint();

	private boolean touching;
	private int textColor;
	private float textSize;
	private int selectedColor;

	/**
	 * A value of -1 means no letter is highlighted; it is set back to -1 on every release or
	 * cancel.
	 */
	private int selectedIndex = -1;
	private String[] letters = new String[0];

	private LetterSelectedListener letterSelectedListener;

	public AlphabeticIndexBar(Context context) {
		this(context, null);
		readAttributes(context, null);
	}

	public AlphabeticIndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		readAttributes(context, attrs);
	}

	public AlphabeticIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AlphabeticIndexBar);

		this.textColor = arr.getColor(R.styleable.AlphabeticIndexBar_bar_text_color,
				getResources().getColor(R.color.taurusColorDarkTrans40));
		this.textSize = arr.getDimensionPixelSize(R.styleable.AlphabeticIndexBar_bar_text_size, DensityUtil.dp2px(context, 10.0F));
		// Unlike text colour and size, the highlight colour is not styleable and always comes from
		// taurusColorDark.
		this.selectedColor = getResources().getColor(R.color.taurusColorDark);
		arr.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!touching) {
			setBackgroundColor(Color.TRANSPARENT);
		}

		int height = getHeight();
		int width = getWidth();
		// the bar is divided into 27 equal cells, letters are centered vertically
		int cellHeight = (int) (height / 27f + 0.5f);
		// Centres the letter block, for example height 540 gives cellHeight 20, and 10 letters
		// then fill 200 px, so top is (540 - 200) / 2 = 170.
		int top = (height - cellHeight * letters.length) >> 1;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(textColor);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);

			if (i == selectedIndex) {
				paint.setColor(selectedColor);
				paint.setFakeBoldText(true);
			}

			float xPos = width / 2.0F - paint.measureText(letters[i]) / 2.0F;
			// The text baseline sits at the bottom edge of cell i, so the glyphs occupy that cell.
			float yPos = top + cellHeight * i + cellHeight;

			canvas.drawText(letters[i], xPos, yPos, paint);
			// The reset clears the colour and fake bold set for a highlighted letter; this is why
			// the colour, anti-aliasing and size are applied again at the top of each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int height = getRealHeight();
		// Matches top in onDraw, so the touch area lines up with the drawn letters.
		int gap = (getHeight() - height) >> 1;
		float y = event.getY();
		boolean touched = y >= gap && y <= (gap + height);
		int oldSelectedIndex = selectedIndex;
		// Maps y to a cell index, for example gap 170, height 200 and 10 letters give y 215 → (45
		// / 200) × 10 = 2.25 → index 2. This local name hides the field, and the field is written
		// explicitly below.
		int selectedIndex = (int) ((y - gap) / height * letters.length);

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Moves outside the letter block, or within the same cell, do nothing, so the
				// listener fires once for each cell change.
				if (!touched || oldSelectedIndex == selectedIndex) {
					break;
				}

				// The bounds check drops y exactly at gap + height, which maps to letters.length.
				// The selection is only recorded and redrawn when a listener is set.
				if (letterSelectedListener != null && selectedIndex > -1 && selectedIndex < letters.length) {
					letterSelectedListener.onLetterSelected(letters[selectedIndex]);
					this.selectedIndex = selectedIndex;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touching = false;
				this.selectedIndex = -1;

				if (letterSelectedListener != null) {
					letterSelectedListener.onSelectionCleared();
				}

				invalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				// touching is set even when the press lands outside the letters, which keeps
				// onDraw from clearing the background during the gesture.
				touching = true;

				if (!touched || oldSelectedIndex == selectedIndex) {
					break;
				}

				if (letterSelectedListener != null && selectedIndex > -1 && selectedIndex < letters.length) {
					letterSelectedListener.onLetterSelected(letters[selectedIndex]);
					this.selectedIndex = selectedIndex;
					invalidate();
				}
				break;
		}

		// Returning true without calling super consumes every event here, so this view's
		// onTouchEvent is never reached.
		return true;
	}

	private int getRealHeight() {
		// Uses the same rounded cell height as onDraw, times the letter count.
		return (int) (getHeight() / 27f + 0.5f) * letters.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnLetterSelectedListener(LetterSelectedListener letterSelectedListener) {
		this.letterSelectedListener = letterSelectedListener;
	}

	public void updateLetters(List<String> letters) {
		// The list is copied into an array, so later changes to the caller's list are not shown
		// until updateLetters is called again.
		this.letters = letters.toArray(new String[0]);
		invalidate();
	}

	public interface LetterSelectedListener {
		void onSelectionCleared();

		void onLetterSelected(String letter);
	}
}
