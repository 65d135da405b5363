/*
 * Draws a vertical A–Z index and reports which letter the user touches or drags over.
 * onSizeChanged splits the measured height into 26 equal rows; onDraw and onTouchEvent both depend
 * on that row height. Each in-range row change during a touch calls the registered listener and
 * redraws, and onDraw paints the selected row in the highlight colour. Lifting the finger clears
 * the selection and background.
 */
package com.alibaba.taurus.user.kit.widget.stickyview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import taurus.ResourceIds9;

public class IndexBar extends View {

	/**
	 * Drawn top to bottom, one per row; the row count in onSizeChanged is fixed at 26, matching
	 * this array's length.
	 */
	private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private Paint		paint;
	/**
	 * -1 means nothing is highlighted; it can also hold an out-of-range touch row, which matches
	 * no drawn letter.
	 */
	private int			selectedIndex	= -1;			//选中字母
	private Context		context;
	private float		itemHeight;
	private int			touchIndex;
	private int			viewWidth;
	private float		letterSize;						//字体大小

	public IndexBar(Context context) {
		super(context);
		this.context = context;
		loadAttributes(null);
		initPaint();
	}

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadAttributes(attrs);
		initPaint();
	}

	public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		loadAttributes(attrs);
		initPaint();
	}

	private void loadAttributes(AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds9.Styleables.IndexBar);
		// The fallback of 30 is in pixels and is used when the layout gives no letter_size.
		letterSize = typedArray.getDimension(ResourceIds9.Styleables.IndexBar_letter_size, 30);
		typedArray.recycle();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(letterSize);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getMeasuredWidth();
		Log.e("tag", viewWidth + "xxx");
		// Example: a measured height of 520 gives rows of 20 px each.
		itemHeight = getMeasuredHeight() * 1.0f / 26;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = viewWidth / 2;
		for (int i = 0; i < letters.length; i++) {
			float lHeight = measureTextHeight(letters[i]);
			// y is the text baseline: the row centre plus half the glyph height, so the glyph sits
			// roughly centred in its row. Example: itemHeight 20, glyph height 14, i = 2 gives 10
			// + 7 + 40 = 57.
			float y = itemHeight / 2.0f + lHeight / 2.0f + itemHeight * i;
			paint.setColor(selectedIndex == i ? context.getResources().getColor(ResourceIds9.Colors.color_index_selected) : Color.BLACK);
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	private float measureTextHeight(String result) {
		Rect rect = new Rect();
		paint.getTextBounds(result, 0, result.length(), rect);
		return rect.height();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Shows the pressed background, then falls through so the first touched letter is
				// reported as well.
				setBackground(context.getResources().getDrawable(ResourceIds9.Drawables.user_index_selected_bg));
				// falls through to track the touched letter
			case MotionEvent.ACTION_MOVE:
				// Example: y = 45 with itemHeight 20 gives row 2, "C". The int cast truncates
				// toward zero, so a y between -20 and 0 still maps to row 0.
				touchIndex = (int) (event.getY() / itemHeight);
				// Only an in-range row that differs from the current one is reported, so dragging
				// within one letter calls the listener once.
				if (touchIndex >= 0 && touchIndex < letters.length && selectedIndex != touchIndex) {
					if (listener != null) {
						listener.onLetterSelected(letters[touchIndex]);
					}
				}
				selectedIndex = touchIndex;
				invalidate();
				break;
			// Other actions, such as cancel, reach default and only redraw, leaving the background
			// and selection as they are.
			case MotionEvent.ACTION_UP:

				setBackgroundColor(Color.TRANSPARENT);
				selectedIndex = -1;
				invalidate();
				break;
			default:
				invalidate();
		}

		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	private OnLetterTouchListener listener;

	public void setonTouchListener(OnLetterTouchListener listener) {
		this.listener = listener;
	}

	public interface OnLetterTouchListener{
		void onLetterSelected(String letter);
	}
}
