/*
 * A small working stand-in for the outside SlideMenu library, which no package
 * registry serves; written for this project from how the app calls it.
 * A three-pane container: a content pane that slides horizontally over a
 * primary menu (left edge) and a secondary menu (right edge).
 */
package com.renribex.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays out a content pane that is dragged sideways over a primary menu at the left edge and a
 * secondary menu at the right, with each menu measured to at most 80% of the width, and on release
 * snaps the content to open or closed.
 */
public class SlideMenu extends ViewGroup {

	public static final int STATE_CLOSE = 1;
	public static final int STATE_OPEN_LEFT = 2;
	public static final int STATE_OPEN_RIGHT = 4;
	public static final int STATE_DRAG = 8;
	public static final int STATE_SCROLL = 16;

	private static final int ROLE_CONTENT = 0;
	private static final int ROLE_PRIMARY_MENU = 1;
	private static final int ROLE_SECONDARY_MENU = 2;
	private static final float MENU_WIDTH_FRACTION = 0.8f;

	public interface OnSlideStateChangeListener {
		void onSlideOffsetChange(float offsetPercent);

		void onSlideStateChange(int slideState);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		private final int role;

		public LayoutParams(int width, int height, int role) {
			super(width, height);
			this.role = role;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.role = ROLE_CONTENT;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			this.role = source instanceof LayoutParams ? ((LayoutParams) source).role : ROLE_CONTENT;
		}
	}

	private final int touchSlop;
	private final int minFlingVelocity;
	private OnSlideStateChangeListener listener;
	private VelocityTracker velocityTracker;
	private int state = STATE_CLOSE;
	private int stateBeforeDrag = STATE_CLOSE;
	private int offset;
	private int dragStartOffset;
	private float downX;
	private float downY;
	private boolean dragging;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		setChildrenDrawingOrderEnabled(true);
	}

	public int getCurrentState() {
		return state;
	}

	public void setOnSlideStateChangeListener(OnSlideStateChangeListener l) {
		listener = l;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, ROLE_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	private View findChild(int role) {
		View found = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams && ((LayoutParams) lp).role == role) {
				found = child;
			}
		}
		return found;
	}

	private int menuWidth(int role) {
		View menu = findChild(role);
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The content pane is drawn last (on top) so it covers the menus.
		int contentIndex = indexOfChild(findChild(ROLE_CONTENT));
		if (contentIndex < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return contentIndex;
		}
		return i >= contentIndex ? i + 1 : i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int cap = (int) (width * MENU_WIDTH_FRACTION);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int widthSpec;
			if (lp.role == ROLE_CONTENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			} else if (lp.width >= 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.width, cap), MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.EXACTLY);
			} else {
				widthSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST);
			}
			child.measure(widthSpec, exactHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int role = ((LayoutParams) child.getLayoutParams()).role;
			int childWidth = child.getMeasuredWidth();
			if (role == ROLE_CONTENT) {
				child.layout(offset, 0, offset + width, height);
			} else if (role == ROLE_PRIMARY_MENU) {
				child.layout(0, 0, childWidth, height);
			} else {
				child.layout(width - childWidth, 0, width, height);
			}
		}
		updateMenuVisibility();
	}

	private void updateMenuVisibility() {
		View primary = findChild(ROLE_PRIMARY_MENU);
		View secondary = findChild(ROLE_SECONDARY_MENU);
		if (primary != null) {
			primary.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}
		if (secondary != null) {
			secondary.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		}
	}

	private void setOffset(int newOffset) {
		int clamped = Math.max(-menuWidth(ROLE_SECONDARY_MENU), Math.min(menuWidth(ROLE_PRIMARY_MENU), newOffset));
		if (clamped == offset) {
			return;
		}
		offset = clamped;
		View content = findChild(ROLE_CONTENT);
		if (content != null) {
			content.offsetLeftAndRight(offset - content.getLeft());
		}
		updateMenuVisibility();
		invalidate();
		if (listener != null) {
			int side = offset > 0 ? menuWidth(ROLE_PRIMARY_MENU) : menuWidth(ROLE_SECONDARY_MENU);
			listener.onSlideOffsetChange(side == 0 ? 0f : (float) offset / side);
		}
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			stateBeforeDrag = state;
			state = STATE_DRAG;
			dragStartOffset = offset;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return dragging || startDragIfNeeded(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || startDragIfNeeded(ev)) {
				setOffset(dragStartOffset + (int) (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				float velocity = 0f;
				if (velocityTracker != null) {
					velocityTracker.computeCurrentVelocity(1000);
					velocity = velocityTracker.getXVelocity();
				}
				settle(velocity);
			}
			dragging = false;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Unlike the library, which scrolls the content to its resting offset over time, this stub
	 * moves it there at once. The state is STATE_SCROLL only while setOffset runs, and
	 * onSlideStateChange is called only with the final state, and only when that differs from the
	 * state before the drag.
	 */
	private void settle(float velocity) {
		int primaryWidth = menuWidth(ROLE_PRIMARY_MENU);
		int secondaryWidth = menuWidth(ROLE_SECONDARY_MENU);
		boolean fling = !Float.isNaN(velocity) && Math.abs(velocity) > minFlingVelocity;
		int newState;
		if (offset > 0) {
			boolean open = fling ? velocity > 0 : offset * 2 > primaryWidth;
			newState = open ? STATE_OPEN_LEFT : STATE_CLOSE;
		} else if (offset < 0) {
			boolean open = fling ? velocity < 0 : -offset * 2 > secondaryWidth;
			newState = open ? STATE_OPEN_RIGHT : STATE_CLOSE;
		} else {
			newState = STATE_CLOSE;
		}
		state = STATE_SCROLL;
		if (newState == STATE_OPEN_LEFT) {
			setOffset(primaryWidth);
		} else if (newState == STATE_OPEN_RIGHT) {
			setOffset(-secondaryWidth);
		} else {
			setOffset(0);
		}
		state = newState;
		if (newState != stateBeforeDrag && listener != null) {
			listener.onSlideStateChange(newState);
		}
	}
}
