/*
 * An Animation that, on every frame, first gives the interpolated time to an optional listener. It
 * then builds a Y-axis rotation with a Camera, turns it about the given center, and writes it into
 * the frame's matrix. The Camera is created in initialize, which the animation framework calls
 * before the first frame.
 */
package music.equalizer.bassbooster;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view in 3D about the vertical axis through (centerX, centerY). The view turns edge-on
 * at half time, when the caller swaps its faces; the second half turns the new face in the right
 * way round. reverse turns the other way, for the flip back.
 */
public class RotateAnimation extends Animation {
	private static final long DURATION = 800;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX, centerY;
	private final boolean reverse;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// Example: time 0.25 gives 45 degrees and 0.5 gives 90, edge-on. Time 0.75 gives 135 - 180
		// = -45, and time 1 gives 0.
		float degrees = 180 * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			// the new face: from edge-on back to flat, not mirrored
			degrees -= 180;
		}
		if (reverse) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		// save and restore keep one frame's rotation from adding onto the camera state of the
		// frames after it.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the center to the origin before the rotation and back after it makes the view
		// turn about (centerX, centerY) instead of its corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
