/*
 * A runnable reports remaining to the listener, decrements it and reposts itself every second
 * until it goes negative, then drops the listener; remaining starts at -1.
 */
package net.velvilia.util;

public class CountDownSeconds {

	private int remaining = -1;
	private CountDownListener listener;

	private Runnable tick = new Runnable() {

		@Override
		public void run() {
			if (remaining >= 0) {
				listener.onTick(remaining);
			}
			--remaining;
			if (remaining >= 0) {
				TaskUtil.postDelayed(1000,this);
			} else {
				listener = null;
			}
		}
	};

	public interface CountDownListener {
		void onTick(int remaining);
	}
}
