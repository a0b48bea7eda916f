/*
 * Animates a view's horizontal scroll toward a target: each message moves one fixed step and
 * re-posts itself after 10 ms until the remaining distance fits within one step, then snaps to the
 * target.
 */
package net.velvilia.ui.widget.listview.swipe;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MoveHandler extends Handler {

	int step = 0;
	int position = 0;
	int target = 0;
	View view;

	public MoveHandler(View view, int target) {
		this.view = view;
		this.position = view.getScrollX();
		this.target = target;
		// The step is a tenth of the starting distance, e.g. a scroll from 0 to 300 moves 30 per
		// message.
		this.step = (int) (10 * (this.target - this.position) * 1.0 / 100);
	}

	@Override
	public void handleMessage(Message msg) {
		int speed = 10;
		int step = Math.max(Math.abs(this.step), speed);
		// The snap window is at least 10 px, so a step of 0 or a short distance still ends in one
		// jump instead of looping.
		if (Math.abs(target - position) <= step) {
			view.scrollTo(target, 0);
		} else {
			position += this.step;
			view.scrollTo(position, 0);
			sendEmptyMessageDelayed(0, speed);
		}
	}
}
