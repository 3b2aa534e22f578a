package com.zenbefen.android.factory.ui.views.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A half-turn flip of a view about the vertical axis through a given centre. The first half turns
 * the view from flat to edge-on and the second half from edge-on back to flat, so the view ends
 * unmirrored; callers swap what the view shows once the interpolated time passes 0.5. The view
 * also sinks away from the viewer towards the middle of the flip.
 */
public class RotateAnimation extends Animation {

	/** Duration in ms set by the constructor; setDuration changes it. */
	public static final long DEFAULT_DURATION = 600L;
	/** How far the view sinks at the middle of the flip, in camera units. */
	private static final float DEPTH_Z = 310f;

	private final float mCenterX;
	private final float mCenterY;
	private final boolean mForward;
	private Camera mCamera;
	private InterpolatedTimeListener mInterpolatedTimeListener;

	/**
	 * Told the interpolated time, from 0 to 1, on each frame of the animation.
	 */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	/**
	 * @param centerX x of the rotation axis, in the view's pixels
	 * @param centerY y of the centre, in the view's pixels
	 * @param forward direction of the flip: true turns by positive angles about the Y axis (as
	 *            Camera.rotateY counts them), false by negative ones
	 */
	public RotateAnimation(float centerX, float centerY, boolean forward) {
		mCenterX = centerX;
		mCenterY = centerY;
		mForward = forward;
		setDuration(DEFAULT_DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mInterpolatedTimeListener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mInterpolatedTimeListener != null) {
			mInterpolatedTimeListener.interpolatedTime(interpolatedTime);
		}
		if (mCamera == null) {
			mCamera = new Camera();
		}
		// 0 to 90 degrees in the first half, then -90 to 0: edge-on at the middle, flat at the end.
		float degrees = interpolatedTime <= 0.5f ? 180f * interpolatedTime
				: 180f * interpolatedTime - 180f;
		if (!mForward) {
			degrees = -degrees;
		}
		float depth = DEPTH_Z * (float) Math.sin(Math.PI * interpolatedTime);

		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Rotate about the given centre instead of the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
