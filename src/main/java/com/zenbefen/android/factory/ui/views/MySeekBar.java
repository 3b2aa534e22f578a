package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A vertical seek bar. The bottom of the track is 0 and the top is max. It draws a grey track, the
 * filled part from the bottom up to the progress, and a round thumb at the progress.
 * <p>
 * setProgress from code does not call the listener; only a touch drag does. VideoViewLayout
 * relies on this, because it writes the stream volume back to the bar every 100 ms and its
 * listener sets the volume and clears the mute.
 */
public class MySeekBar extends View {
	private static final int TRACK_COLOR = 0x66FFFFFF;
	private static final int FILL_COLOR = 0xFF3CA0F0;
	private static final int THUMB_COLOR = Color.WHITE;
	/** Sizes in dp. */
	private static final float TRACK_WIDTH_DP = 4f;
	private static final float THUMB_RADIUS_DP = 8f;
	private static final float DEFAULT_HEIGHT_DP = 120f;

	private int mMax = 100;
	private int mProgress = 0;
	private boolean mTracking = false;
	private OnSeekBarChangeListener mListener;

	private Paint mTrackPaint;
	private Paint mFillPaint;
	private Paint mThumbPaint;
	private final RectF mRect = new RectF();
	private float mTrackWidth;
	private float mThumbRadius;
	private float mDensity;

	/**
	 * Receives a touch drag: start on DOWN, progress on every change, stop on UP or CANCEL.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(MySeekBar VerticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(MySeekBar VerticalSeekBar);

		void onStopTrackingTouch(MySeekBar VerticalSeekBar);
	}

	public MySeekBar(Context context) {
		super(context);
		init(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mTrackWidth = TRACK_WIDTH_DP * mDensity;
		mThumbRadius = THUMB_RADIUS_DP * mDensity;
		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(TRACK_COLOR);
		mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFillPaint.setColor(FILL_COLOR);
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(THUMB_COLOR);
		setFocusable(true);
		setClickable(true);
	}

	/**
	 * Sets the top value. A negative max becomes 0, and the progress is clamped into the new range.
	 */
	public void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		mMax = max;
		if (mProgress > max) {
			mProgress = max;
		}
		invalidate();
	}

	/**
	 * Sets the progress, clamped to 0..max. Does not call the listener.
	 */
	public void setProgress(int progress) {
		setProgressInternal(progress, false);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	private void setProgressInternal(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > mMax) {
			progress = mMax;
		}
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (fromUser && mListener != null) {
			mListener.onProgressChanged(this, progress, true);
		}
	}

	/** Top of the usable track; the thumb's centre never goes above it. */
	private float trackTop() {
		return getPaddingTop() + mThumbRadius;
	}

	/** Bottom of the usable track. */
	private float trackBottom() {
		return getHeight() - getPaddingBottom() - mThumbRadius;
	}

	/** y of the progress on the track: trackBottom at 0, trackTop at max. */
	private float progressY() {
		float top = trackTop();
		float bottom = trackBottom();
		if (mMax <= 0 || bottom <= top) {
			return bottom;
		}
		return bottom - (bottom - top) * mProgress / mMax;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantWidth = (int) Math.ceil(mThumbRadius * 2) + getPaddingLeft() + getPaddingRight();
		int wantHeight = (int) (DEFAULT_HEIGHT_DP * mDensity) + getPaddingTop() + getPaddingBottom();
		wantWidth = Math.max(wantWidth, getSuggestedMinimumWidth());
		wantHeight = Math.max(wantHeight, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
				resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = trackTop();
		float bottom = trackBottom();
		if (bottom < top) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float half = mTrackWidth / 2f;
		// Whole track.
		mRect.set(cx - half, top, cx + half, bottom);
		canvas.drawRoundRect(mRect, half, half, mTrackPaint);
		// Filled part from the bottom up to the progress.
		float y = progressY();
		mRect.set(cx - half, y, cx + half, bottom);
		canvas.drawRoundRect(mRect, half, half, mFillPaint);
		// Thumb.
		canvas.drawCircle(cx, y, mThumbRadius, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			// Keeps a scrolling parent from taking the drag over.
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			mTracking = true;
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				trackTouch(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				trackTouch(event);
			}
			stopTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Maps the touch's y to a progress: the track bottom gives 0 and the track top gives max,
	 * rounded to the nearest step. Touches outside the track are clamped.
	 */
	private void trackTouch(MotionEvent event) {
		float top = trackTop();
		float bottom = trackBottom();
		int progress;
		if (bottom <= top) {
			progress = 0;
		} else {
			float y = event.getY();
			float scale = (bottom - y) / (bottom - top);
			if (scale < 0f) {
				scale = 0f;
			} else if (scale > 1f) {
				scale = 1f;
			}
			progress = Math.round(scale * mMax);
		}
		setProgressInternal(progress, true);
	}

	private void stopTracking() {
		setPressed(false);
		if (mTracking) {
			mTracking = false;
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
		}
	}
}
