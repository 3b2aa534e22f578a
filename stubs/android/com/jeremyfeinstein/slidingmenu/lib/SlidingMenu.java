// Stand-in for SlidingMenu's SlidingMenu, written for this app: a FrameLayout that slides its content view right to reveal a menu view behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu view behind a content view; showing the menu shifts the content
 * to the right so that only 60dp of it stay visible.
 */
public class SlidingMenu extends FrameLayout {

	/** A swipe starting within the left margin of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe starting anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No swipe opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 48;
	private static final int BEHIND_OFFSET_DP = 60;

	private View menu;
	private View content;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private final int behindOffset;
	private final int marginWidth;
	private final int touchSlop;
	private boolean showing;

	// Gesture state
	private float downX;
	private float downY;
	private boolean gestureActive;
	private boolean canOpen;
	private boolean tapOnContent;
	private boolean draggingOpen;
	private boolean draggingClose;

	/**
	 * Creates an empty sliding menu with the default 60dp behind offset.
	 */
	public SlidingMenu(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		behindOffset = Math.round(BEHIND_OFFSET_DP * density);
		marginWidth = Math.round(MARGIN_DP * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets the view shown behind the content.
	 */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		if (view != null) {
			detach(view);
			addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Sets the view that slides over the menu.
	 */
	public void setContent(View view) {
		if (content != null) {
			content.setTranslationX(0);
			removeView(content);
		}
		content = view;
		if (view != null) {
			detach(view);
			addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			applyState();
		}
	}

	/** Returns the menu view. */
	public View getMenu() {
		return menu;
	}

	/**
	 * Sets which swipes open the menu: {@link #TOUCHMODE_MARGIN},
	 * {@link #TOUCHMODE_FULLSCREEN} or {@link #TOUCHMODE_NONE}.
	 */
	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("Unknown touch mode: " + mode);
		}
		touchModeAbove = mode;
	}

	/** Returns the current touch mode. */
	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** Shows the menu by sliding the content to the right. */
	public void showMenu() {
		showing = true;
		applyState();
	}

	/** Hides the menu by sliding the content back. */
	public void showContent() {
		showing = false;
		applyState();
	}

	/** Shows the menu if hidden, hides it otherwise. */
	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Returns whether the menu is currently showing. */
	public boolean isMenuShowing() {
		return showing;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			// While the menu shows, the visible part of the content only closes it.
			return tapOnContent;
		case MotionEvent.ACTION_MOVE:
			return gestureActive && checkDragStart(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			gestureActive = false;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the event.
			startGesture(ev);
			return canOpen || showing;
		case MotionEvent.ACTION_MOVE:
			if (gestureActive) {
				checkDragStart(ev);
			}
			return gestureActive;
		case MotionEvent.ACTION_UP:
			if (gestureActive) {
				float dx = ev.getX() - downX;
				if (draggingOpen) {
					if (dx > getWidth() / 3f) {
						showMenu();
					}
				} else if (draggingClose) {
					showContent();
				} else if (tapOnContent && Math.abs(dx) <= touchSlop
						&& Math.abs(ev.getY() - downY) <= touchSlop) {
					showContent();
				}
			}
			resetGesture();
			return true;
		case MotionEvent.ACTION_CANCEL:
			resetGesture();
			return true;
		default:
			return gestureActive;
		}
	}

	// ---- private helpers ----

	private void startGesture(MotionEvent ev) {
		resetGesture();
		gestureActive = true;
		downX = ev.getX();
		downY = ev.getY();
		float contentLeft = contentLeft();
		if (showing) {
			tapOnContent = content != null && downX >= contentLeft;
		} else if (content != null) {
			if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
				canOpen = true;
			} else if (touchModeAbove == TOUCHMODE_MARGIN) {
				canOpen = downX >= contentLeft && downX - contentLeft <= marginWidth;
			}
		}
	}

	/** Returns true once the gesture has become a horizontal drag this view handles. */
	private boolean checkDragStart(MotionEvent ev) {
		if (draggingOpen || draggingClose) {
			return true;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (!showing && canOpen && dx > 0) {
			draggingOpen = true;
		} else if (showing && dx < 0) {
			draggingClose = true;
		}
		if (draggingOpen || draggingClose) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
		return false;
	}

	private void resetGesture() {
		gestureActive = false;
		canOpen = false;
		tapOnContent = false;
		draggingOpen = false;
		draggingClose = false;
	}

	private float contentLeft() {
		return content == null ? 0 : content.getLeft() + content.getTranslationX();
	}

	private void applyState() {
		if (content != null) {
			content.setTranslationX(showing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		if (menu != null) {
			menu.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
