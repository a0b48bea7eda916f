/*
 * Declares a start hook and a repeat hook that takes a count and an elapsed time and returns a
 * boolean.
 */
package net.velvilia.util;

public interface IRepeatCallback {
	void onStart();
	boolean onRepeat(int count, long elapse);
}
