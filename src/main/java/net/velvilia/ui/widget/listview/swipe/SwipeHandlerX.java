/*
 * Turns horizontal drags on list rows into row scrolls that reveal a row's left or right side
 * view. Touches go to a GestureDetector whose listener sends down, scroll, fling and tap events
 * back here. Drags scroll the touched row directly, while flings and taps settle it with an
 * animated scroll. The shared state is the tracked open row: pressing or tapping elsewhere closes
 * it, and a horizontal drag on another row closes the old one first.
 */
package net.velvilia.ui.widget.listview.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * swipeHandler handles all the swipe functionality
 * 
 */
public class SwipeHandlerX implements View.OnTouchListener {

	private GestureDetector detector;
	private ListView listView;
	/**
	 * The row being dragged or left open, or null when there is none; only handleScroll sets it
	 * and closeItem clears it.
	 */
	XSwipeItemView openItem;

	public SwipeHandlerX(ListView listView) {
		this.listView = listView;
		SwipeGestureListener listener = new SwipeGestureListener();
		listener.handler = this;
		detector = new GestureDetector(listView.getContext(), listener);
	}

	/**
	 * Find the child view that was touched (perform a hit test)
	 */
	private XSwipeItemView findItemAt(float x, float y) {
		int position = listView.pointToPosition((int) x, (int) y);
		if (position >= 0) {
			// pointToPosition returns an adapter position, and subtracting the first visible
			// position turns it into a child index, since getChildAt only covers visible children.
			View view = listView.getChildAt(position
					- listView.getFirstVisiblePosition());
			if (view instanceof XSwipeItemView) {
				return (XSwipeItemView) view;
			}
		}
		return null;
	}

	final XSwipeItemView findItemForEvent(MotionEvent event) {
		return findItemAt(event.getX(), event.getY());
	}

	/* move view smoothly */
	private static void scrollItemTo(final View view, int toX) {
		if (null == view) {
			return;
		}
		int fromX = view.getScrollX();
		if (fromX != toX) {
			// A new MoveHandler is made for each call, and it reads the start scroll in its
			// constructor, so the animation begins from where the view is now.
			new MoveHandler(view, toX).obtainMessage().sendToTarget();
		}
	}

	/**
	 * Runs on fling. If the row was pulled past a quarter of a side view in the fling's direction,
	 * it snaps fully open; otherwise it closes. It returns false, so the fling is not consumed.
	 */
	private boolean settleSwipe(MotionEvent e1, MotionEvent e2) {
		if (null != openItem) {
			float x = e2.getX() - e1.getX();
			int openX = openItem.getScrollX();
			if (openX > 0) {
				if (x < 0) {
					// open from right
					int rightViewWidth = openItem.getRightViewWidth();
					// For example, with a right view 200 px wide the threshold is 50: a scroll of
					// 60 opens to 200 and a scroll of 40 closes.
					if (openX > rightViewWidth / 4) {
						scrollItemTo(openItem, rightViewWidth);
					} else {
						scrollItemTo(openItem, 0);
					}
				} else {
					// close
					scrollItemTo(openItem, 0);
				}
			} else {
				if (x > 0) {
					// open from left
					int leftViewWidth = openItem.getLeftViewWidth();
					// This mirrors the right case with negative scroll: with a left view of 200, a
					// scroll of -60 opens to -200.
					if (-openX > leftViewWidth / 4) {
						scrollItemTo(openItem, -leftViewWidth);
					} else {
						scrollItemTo(openItem, 0);
					}
				} else {
					// close
					scrollItemTo(openItem, 0);
				}
			}
		}
		return false;
	}

	/**
	 * Test if this is a horizontal scroll and if so, handle it appropriately
	 */
	final boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX) {
		// Are we swiping left or right?
		float horzDiff = e2.getX() - e1.getX();
		float vertDiff = e2.getY() - e1.getY();

		// We only want to handle horizontal scrolls
		boolean horizontal = Math.abs(horzDiff) > Math.abs(vertDiff * 2);
		// Horizontal means the x travel is more than twice the y travel: dx 50 with dy 20 passes,
		// dx 30 with dy 20 does not.
		if (!horizontal)
			return false;

		// Cancel ListView scrolling
		MotionEvent cancelEvent = MotionEvent.obtain(e2);
		cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
		// The list gets a cancel event copied from e2, so it stops its own scrolling while the row
		// moves.
		listView.onTouchEvent(cancelEvent);

		// The row comes from the gesture's down event, so the drag stays on the row where it
		// began.
		XSwipeItemView item = findItemForEvent(e1);
		if (item != null) {
			// When the row changes, the previous open row is animated closed (nothing happens if
			// it is null) before the new row becomes openItem.
			if (item != openItem) {
				// close
				scrollItemTo(openItem, 0);
				// do open
				openItem = item;
			}

			/* view draged */
			float destX = openItem.getScrollX() + distanceX;

			// GestureDetector reports distanceX as old x minus new x, so a leftward drag is
			// positive and scrolls toward the right view.
			if (destX > 0) {
				/* open from right part */
				int rightViewWidth = openItem.getRightViewWidth();
				// Clamp: with a right view of 200 and scroll 190, a move of 20 gives 210, so the
				// row is pinned at 200.
				if (destX > rightViewWidth) {

					openItem.scrollTo(rightViewWidth, 0);
					return true;
				}

				// The int cast drops the fractional pixel of each move.
				openItem.scrollBy((int) distanceX, 0);
				return true;

			} else {
				/* open from left part */
				int leftViewWidth = openItem.getLeftViewWidth();
				// The same clamp applies on the left: the scroll cannot go past minus the left
				// view width.
				if (-destX > leftViewWidth) {

					openItem.scrollTo(-leftViewWidth, 0);
					return true;
				}
				openItem.scrollBy((int) distanceX, 0);
				return true;
			}

		}
		return false;
	}

	/**
	 * Animates the open row back to 0 and forgets it; does nothing when no row is open.
	 */
	public void closeItem() {
		if (null != openItem) {
			scrollItemTo(openItem, 0);
			openItem = null;
		}
	}

	/**
	 * Gesture listener that forwards events to the handler
	 */
	static class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * The constructor sets this back reference right after creating the listener, and every
		 * callback depends on it.
		 */
		SwipeHandlerX handler;

		@Override
		public boolean onDown(MotionEvent e) {
			// A press on another row, or on no row, closes the open one; a press on the open row
			// keeps it open so it can be dragged further.
			XSwipeItemView item = handler.findItemForEvent(e);
			if (item != handler.openItem) {
				handler.closeItem();
			}
			// Returning false lets the down event also reach the ListView's own touch handling.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return handler.settleSwipe(e1, e2);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return handler.handleScroll(e1, e2, distanceX);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Any tap closes the open row, including a tap on that row.
			handler.closeItem();
			return false;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Attach this as the ListView's touch listener; a true result keeps the event from the
		// list's own onTouchEvent.
		return detector.onTouchEvent(ev);
	}
}
