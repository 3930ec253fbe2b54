/*
 * Stand-in for the SeekArc control, which no registry here serves: an arc of 270 degrees, open
 * at the bottom, whose progress runs clockwise from its lower left end to its lower right end.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private static final float START_ANGLE = 135, SWEEP_ANGLE = 270;

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private final int max;
	private int progress;
	private OnSeekArcChangeListener listener;
	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only max is read from the layout, and from the android namespace, whereas the library
		// reads max, progress and its angles from its own seekArc attributes. A layout that sets
		// only seekArc:max gets 100 here.
		max = attrs.getAttributeIntValue(ANDROID, "max", 100);
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(8);
		track.setColor(Color.GRAY);
		done.set(track);
		done.setColor(Color.rgb(0, 197, 246));
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int value, boolean fromUser) {
		progress = Math.max(0, Math.min(max, value));
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = track.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, track);
		canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * progress / max, false, done);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			// fall through: the touch point sets the progress
		case MotionEvent.ACTION_MOVE:
			updateProgress(progressAt(event.getX(), event.getY()), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/** The progress at a touch point, by its angle about the centre; the gap clamps to the nearer end. */
	private int progressAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
		double fromStart = (angle - START_ANGLE + 720) % 360;
		if (fromStart > SWEEP_ANGLE) {
			fromStart = fromStart > (SWEEP_ANGLE + 360) / 2 ? 0 : SWEEP_ANGLE;
		}
		return (int) Math.round(fromStart / SWEEP_ANGLE * max);
	}
}
