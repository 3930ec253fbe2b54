/*
 * Turns the stock SeekBar on its side: sizing and measuring swap width and height, drawing rotates
 * the canvas, and touches are turned into progress here instead of by the parent class.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SeekBar laid out and dragged vertically: the top is the maximum, the bottom zero.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing the sizes swapped makes the parent lay out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The parent measured in its own horizontal terms, so the results are swapped back to
		// report a tall view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and then shifting by the height maps the parent's left end to
		// the bottom edge and its right end to the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Example: with max 100 and height 200, a touch at y 50 gives 100 - (int) (100 * 50 /
			// 200) = 75, and a touch at the bottom edge gives 0.
			setProgress(getMax()
					- (int) (getMax() * event.getY() / getHeight()));
			updateThumb();
			break;
		}
		return true;
	}

	/**
	 * Redraws the thumb at the current progress; call it after setProgress.
	 */
	public void updateThumb() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
